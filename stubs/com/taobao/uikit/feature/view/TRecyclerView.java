package com.taobao.uikit.feature.view;

public interface TRecyclerView {
}
