/*
 * A callback pair that a caller uses to show and hide a loading indicator.
 */
package com.taobao.fleamarket.activity.person.adapter;

public interface LoadingListener {

    public void showLoading();

    public void hideLoading();

}
