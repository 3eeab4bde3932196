/*
 * Card telling the user that GPS is off, with an open button. Its two text fields are injected
 * through XView annotations. fillView styles them with the app typeface and makes this view the
 * button's click listener. onClick then checks GPS on each tap: it opens the system GPS settings
 * if GPS is off, or shows a toast saying location service is already on. setData ignores its
 * argument, since nothing here depends on data.
 */
package com.taobao.fleamarket.card.view.card1052;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.location.site.LocationServiceUtil;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.FontUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

/**
 * 没有打开GPS  提示
 */
@XContentView(R.layout.card_1052_main)
public class CardView1052 extends IViewGroup {

    @XView(R.id.open_gps)
    private FishTextView tvOpen ;

    @XView(R.id.content)
    private FishTextView tvContent ;

    public CardView1052(Context context) {
        super(context);
    }

    public CardView1052(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1052(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    @Override
    public void fillView() {
        // Styling and click wiring are skipped while tvOpen has not been injected.
        if(tvOpen!=null){
            FontUtil.applyTypeface(tvOpen);
            FontUtil.applyTypeface(tvContent);
            tvOpen.setOnClickListener(this);
        }
    }


    @Override
    public void setData(Object data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_gps:
                if(!LocationServiceUtil.isGpsEnabled(getContext())){
                    LocationServiceUtil.openGpsSettings(getContext());
                } else {
                    ToastUtil.show(getContext(), "定位服务已经开启");
                }
                break;
            default:
                break;
        }
    }
}
