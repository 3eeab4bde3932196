/*
 * Contract for view models that receive their generated data binding object.
 */
package com.taobao.fleamarket.subject.viewmodel;

import android.databinding.ViewDataBinding;

public interface IViewModelBinding {
    void setBinding(ViewDataBinding data);
}
