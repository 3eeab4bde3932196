package com.taobao.uikit.feature.features;

public class DragToRefreshFeature {
}
