/*
 * Builds a FrameLayout view whose layout comes from an XContentView annotation on the concrete
 * class and whose content is filled from data bound from outside. Construction inflates and
 * attaches the root view. Later, bindingData converts the raw object to the subclass's type
 * argument, passes it to setData, and then calls fillView once both a root view and data exist.
 * The raw bound object (mData) and the target class (mClazz) are shared with subclasses.
 */
package com.taobao.fleamarket.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.model.util.ModelUtils;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;

/**
 * 基类
 * 实现了外部数据注入功能
 *
 */
public abstract class IBViewGroup<D> extends FrameLayout{

    protected Object mData;
    protected Class mClazz;

    protected View rootView;

    /**
     * 需要子类去实现如何填充数据
     */
    public abstract void fillView();

    public abstract void setData(D data);

    public void clearData(){
        this.mData = null;
    }

    private void setViewData(D d) {
        setData(d);
        fillViewData();
    }

    public IBViewGroup(Context context) {
        super(context);
        init();
    }

    public IBViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IBViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        onCreateView();
        fillViewData();
    }

    /**
     * 注入rootView
     */
    public void onCreateView(){
        int rid = getResourceId(this);
        // With no annotation the id is 0: debug builds fail at once, and other builds leave
        // rootView null, so fillView is never called.
        if(rid > 0){
            rootView = LayoutInflater.from(getContext()).inflate(rid, null);
            XUtil.inject(this, rootView);
            if(rootView!=null){
                addView(rootView);
            }
        }else if(EnvConfig.instance.getDebug()){
            throw new RuntimeException("not found resourceId!");
        }
    }

    /**
     * 数据注入
     */
    protected void fillViewData() {
        if(rootView!=null && mData!=null){
            fillView();
        }
    }

    /**
     * 外部数据填充
     */
    public final void bindingData(Object data) {

        // Compared by reference, so binding the same object again does nothing, even if its
        // contents changed.
        if(mData!=data){

            mData = data;

            try {
                // Resolved once from the direct superclass's first type argument; for example,
                // FooView extends IViewGroup<FooBean> gives FooBean. A null result makes convert
                // return the data unchanged.
                if(mClazz == null)
                    mClazz = ModelUtils.getGenericClass(this.getClass());
                setViewData((D) com.taobao.fleamarket.model.util.ModelUtils.convert(data, mClazz));
            } catch (Throwable e) {
                // Conversion or fill failures are rethrown with the data's text in debug builds
                // and only logged otherwise; in both cases mData already holds the new object.
                if(EnvConfig.instance.getDebug()){
                    throw new RuntimeException(String.valueOf(data), e);
                }else{
                    TbsUtil.logThrowable("model.bindingData",e);
                }
            }
        }
    }

    /**
     * 读取类上 XContentView 注解中的布局 id，没有时返回 0
     */
    private static int getResourceId(Object object){
        try {
            XContentView contentView = object.getClass().getAnnotation(XContentView.class);
            if(contentView != null){
                return contentView.value();
            }
        }catch (Throwable e){
        }
        return 0;
    }


}
