package com.taobao.uikit.feature.view;

public class TImageView {
}
