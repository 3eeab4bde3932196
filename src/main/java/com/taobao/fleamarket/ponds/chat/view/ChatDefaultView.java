/*
 * Plain-text chat row. It keeps the base init, which adds its text layout directly with no avatar
 * or time frame, and it shows the bean's content as text.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ui.widget.FishTextView;

public class ChatDefaultView extends BaseChatView {
    public ChatDefaultView(Context context) {
        super(context);
    }

    public ChatDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatDefaultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private FishTextView content;

    @Override
    protected View initView(Context context) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_default_view, null);
        content = (FishTextView) mView.findViewById(R.id.pond_chat_default_content);
        return mView;
    }

    @Override
    protected void initData(PondsChatBean pondsChatBean) {
        if(pondsChatBean!=null&&pondsChatBean.content!=null) {
            content.setText(pondsChatBean.content);
        }else{
            content.setText("请更新到最新版本");
        }
    }

    @Override
    public void setData(PondsChatBean pondsChatBean) {
        initData(pondsChatBean);
    }
}
