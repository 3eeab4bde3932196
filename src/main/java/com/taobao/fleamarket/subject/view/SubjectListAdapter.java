/*
 * Backs the subject list with a list of models, each drawn by a data-binding layout chosen from
 * the model's vType through ImViewType. getView inflates a row's binding or reuses it from the
 * view tag, creates a view model through ViewModelFactory, and passes it to the binding's
 * setViewModel method, found by reflection. setData, addLast and addFirst change the list under
 * the adapter's lock and notify observers.
 */
package com.taobao.fleamarket.subject.view;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.im.ImViewType;
import com.taobao.fleamarket.subject.model.BaseModel;
import com.taobao.fleamarket.subject.viewmodel.IViewModel;
import com.taobao.fleamarket.subject.viewmodel.ViewModelFactory;
import com.taobao.fleamarket.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
    /**
     * getSubjectList returns this list itself, so callers such as the fragment's filterBlockItem
     * change it in place and must call notifyDataSetChanged themselves.
     */
    List<BaseModel<?>> subjectList = new ArrayList<>();
    private Method setViewModelMethod;

    public List<BaseModel<?>> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<BaseModel<?>> subjectList) {
        this.subjectList = subjectList;
    }

    @Override
    public int getCount() {
        return subjectList.size();
    }

    @Override
    public BaseModel getItem(int position) {
        // Returns null for positions out of range; getView and getItemViewType read vType from the
        // result without a null check, so they depend on valid positions.
        return position < subjectList.size() && position >= 0 ? subjectList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long start = System.currentTimeMillis();
        final BaseModel data = getItem(position);
        final ImViewType deliveryType = ImViewType.getLayoutId(data.vType);
        ViewDataBinding binding;
        //使用缓存convertView,而且tag(binding)不为空时，不再创建binding
        if (convertView == null){
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), deliveryType.rid,parent,false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        }else{
            binding = (ViewDataBinding) convertView.getTag();
        }

        if (binding != null){
			try{
				Class viewModel = deliveryType.viewModel;
				final IViewModel vm = ViewModelFactory.create(viewModel, data, binding, parent.getContext());
				viewModel.newInstance();

                // The setter is looked up by reflection and cached, and looked up again whenever
                // a row's binding class differs from the cached setter's class.
                if (setViewModelMethod == null || setViewModelMethod.getDeclaringClass() != binding.getClass()){
                    Class<? extends ViewDataBinding> clz = binding.getClass();
                    Method[] methods = clz.getDeclaredMethods();
                    for (Method method : methods){
                        if ("setViewModel".equalsIgnoreCase(method.getName())){
                            setViewModelMethod = method;
                            break;
                        }
                    }
                }
                // Called through reflection because the binding's static type is ViewDataBinding.
                // Running pending bindings at once makes the row show its data before it is
                // returned.
                setViewModelMethod.invoke(binding,vm);
                if (binding.hasPendingBindings()) {
                    binding.executePendingBindings();
                }
			}catch (Exception e){
				e.printStackTrace();
			}
        }
        LogUtil.debug("jdoe","use time = " + (System.currentTimeMillis() - start));
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the enum ordinal as the view type. It lies between 0 and values().length - 1, the
        // range getViewTypeCount declares.
        return ImViewType.getLayoutId(getItem(position).vType).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ImViewType.values().length;
    }

    /**
     * Ignores null input; otherwise empties the list and refills it through addLast, which
     * notifies.
     */
    public synchronized void setData(List<BaseModel<?>> data) {
        if (data != null) {
            subjectList.clear();
            addLast(data);
        }
    }

    public synchronized void addLast(List<? extends BaseModel<?>> data) {
        if (data != null) {
            subjectList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Null input leaves the current items untouched.
     */
    public synchronized void addFirst(List<? extends BaseModel<?>> data) {
        if (data != null) {
            // Replaces the current items with the new list.
            subjectList.clear();
            subjectList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public synchronized void clear() {
        notifyDataSetChanged();
    }
}
