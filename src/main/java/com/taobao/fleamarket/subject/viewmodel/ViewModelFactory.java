package com.taobao.fleamarket.subject.viewmodel;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.taobao.fleamarket.subject.model.BaseModel;

import java.lang.reflect.Constructor;

/**
 * Makes the view model of a list row: through its (Context, model) constructor where it has one
 * that takes this model, else through its empty one; then hands it the model and the binding.
 */
public class ViewModelFactory {

    public static IViewModel create(Class viewModelClass, BaseModel data, ViewDataBinding binding, Context context)
            throws Exception {
        IViewModel viewModel = null;
        for (Constructor constructor : viewModelClass.getConstructors()) {
            Class[] types = constructor.getParameterTypes();
            if (types.length == 2 && types[0].isAssignableFrom(Context.class)
                    && data != null && types[1].isInstance(data)) {
                viewModel = (IViewModel) constructor.newInstance(context, data);
                break;
            }
        }
        if (viewModel == null) {
            viewModel = (IViewModel) viewModelClass.newInstance();
        }
        viewModel.setData(data);
        if (viewModel instanceof IViewModelBinding) {
            ((IViewModelBinding) viewModel).setBinding(binding);
        }
        return viewModel;
    }
}
