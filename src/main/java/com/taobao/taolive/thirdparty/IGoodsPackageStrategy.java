package com.taobao.taolive.thirdparty;

import android.view.View;

import com.taobao.taolive.ui.model.Product;

/**
 * What the host app does with a product of the live goods package.
 */
public interface IGoodsPackageStrategy {
    void addToCart(View view, Product product);

    void goToDetail(View view, Product product);
}
