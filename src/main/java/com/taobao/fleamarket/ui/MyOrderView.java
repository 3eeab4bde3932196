/*
 * Shows one order row: it inflates order_item, looks up its image, title, price and time views,
 * and fills them from a MyOrderAdapter.Order. The constructor that takes an order fills the row at
 * creation. The XML constructors leave the row empty until setValue supplies an order. The
 * inflated container is this group's only child, and its measured size becomes this view's size.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.push.MyOrderAdapter;
import com.taobao.fleamarket.util.ImageUtil;

public class MyOrderView extends ViewGroup {
    private Context mContext;
    private MyOrderAdapter.Order order;
    private LayoutInflater inflater;
    private View mContainer;
    private ImageView itemImg;
    private TextView title;
    private TextView price;
    private TextView time;
    private Button resaleButton;


    /**
     * The order is stored before init, so show() inside init already sees it.
     */
    public MyOrderView(Context context, MyOrderAdapter.Order order) {
        super(context);
        mContext = context;
        this.order = order;
        init();
    }
    public MyOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MyOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own params are not applied.
        mContainer = inflater.inflate(R.layout.order_item, null);
        itemImg = (ImageView) mContainer.findViewById(R.id.item_img);
        title = (TextView) mContainer.findViewById(R.id.title);
        price = (TextView) mContainer.findViewById(R.id.price);
        time = (TextView) mContainer.findViewById(R.id.time);
        resaleButton = (Button) mContainer.findViewById(R.id.resale_button);
        show();
        addView(mContainer);
    }

    private void show() {
        if (order != null) {
            // "_90x90.jpg" is appended to picUrl, and orderInfo must be non-null whenever an order
            // is given.
            ImageUtil.loadImage(order.orderInfo.picUrl + "_90x90.jpg", itemImg);
            title.setText(order.orderInfo.title);
            price.setText(String.valueOf(order.orderInfo.price));
            time.setText(order.endTime);
            if(order.isMarginTop){

            }
        }

    }

    /**
     * Every constructor sets mContainer through init, so each call refills the same views. A null
     * order leaves them as they were.
     */
    public void setValue(MyOrderAdapter.Order order) {
        this.order = order;
        if (mContainer != null) {
            show();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        // The container fills this view, which takes the container's measured size.
        mContainer.layout(0, 0, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mContainer.measure(widthMeasureSpec, heightMeasureSpec);
        // The row takes the container's measured size, so a list that measures rows without a
        // height limit still gets the row's full height.
        setMeasuredDimension(mContainer.getMeasuredWidth(), mContainer.getMeasuredHeight());
    }
}
