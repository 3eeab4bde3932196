/*
 * Shows a user's orders as list rows and turns a tapped order into resale post data. addItemTop
 * replaces the rows and addItemLast appends to them. Both flatten each order group into one Order
 * per inner order, copying the group's archive flag and end time into it. getView binds each row
 * through a ViewHolder and stores the row's Order on its resale button, so the one click listener
 * made per inflated view always resells the order now bound. reSellItem builds an ItemPostDO, then
 * either starts a forwarded target intent or returns the data as this activity's result, and
 * finishes the activity in both cases.
 */
package com.taobao.fleamarket.post.resale;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.bean.MyOrderBean;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ResaleOrderAdapter extends BaseAdapter
{

    /**
     * Flattened rows in display order; getCount, getItem and getView all index into this list.
     */
    private ArrayList<Order> list;
    private BaseActivity mActivity;
    private LayoutInflater inflater;
    /**
     * Any touch on a row hides the soft keyboard, and returning false lets the touch go on to the
     * row's normal handling, such as the button click.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (mActivity != null)
            {
                mActivity.hideSoftKeyBoard();
            }
            return false;
        }
    };

    /**
     * With a null activity the inflater stays unset, and getView later builds one from the parent
     * view's context.
     */
    public ResaleOrderAdapter(BaseActivity activity)
    {
        list = new ArrayList<Order>();
        this.mActivity = activity;
        if (mActivity != null)
        {
            inflater = LayoutInflater.from(mActivity.getBaseContext());
        }
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        Order order = list.get(position);
        // A new view is inflated only when there is none to recycle; a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            if (inflater == null)
            {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.order_item, null);
            convertView.setOnTouchListener(onTouchListener);

            viewHolder.itemImg = (FishNetworkImageView)convertView.findViewById(R.id.item_img);
            viewHolder.title = (TextView)convertView.findViewById(R.id.title);
            viewHolder.price = (TextView)convertView.findViewById(R.id.price);
            viewHolder.time = (TextView)convertView.findViewById(R.id.time);
            viewHolder.resaleButton = (Button)convertView.findViewById(R.id.resale_button);
            // The listener is attached once per inflated view, so it reads the order from the
            // button tag instead of capturing this row's order.
            viewHolder.resaleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Order order = (Order)v.getTag();
                    reSellItem(order);
                }
            });
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Resetting the tag on every bind keeps a recycled view's button tied to the row it now
        // shows.
        viewHolder.resaleButton.setTag(order);
        viewHolder.itemImg.setImageUrl(order.orderInfo.picUrl, ImageSize.JPG_DIP_150);
        viewHolder.title.setText(order.orderInfo.title);
        viewHolder.price.setText(StringUtil.doubleToString(Double.valueOf(order.orderInfo.price)));

        // Only the text before the first space is shown, so "A B" shows "A". An empty or null end
        // time clears the field, so a recycled view keeps no old value.
        String time = order.endTime;
        if (!StringUtil.isEmptyOrNullStr(time))
        {
            String[] arr = time.split(" ");
            viewHolder.time.setText(arr[0]);
        }
        else
        {
            viewHolder.time.setText("");
        }

        // Status 1 gets the disabled label and background, and any other status gets the enabled
        // look, which recycled views need restored as well.
        if (order.orderInfo.status == 1)
        {
            viewHolder.resaleButton.setText("正在转卖");
            viewHolder.resaleButton.setBackgroundResource(R.drawable.resale_selected_button);
            viewHolder.resaleButton.setEnabled(false);
        }
        else
        {
            viewHolder.resaleButton.setText("一键转卖");
            viewHolder.resaleButton.setBackgroundResource(R.drawable.resale_button);
            viewHolder.resaleButton.setEnabled(true);
        }

        return convertView;
    }

    /**
     * A null list leaves the rows untouched.
     */
    public void addItemLast(List<MyOrderBean.OrdersInfo> datas)
    {
        if (datas != null)
        {
            addData(datas);
        }
    }

    /**
     * The old rows are cleared only when a non-null list arrives, so a null refresh keeps the
     * current rows.
     */
    public void addItemTop(List<MyOrderBean.OrdersInfo> datas)
    {
        if (datas != null)
        {
            list.clear();
            addData(datas);
        }
    }

    /**
     * Each order in a group becomes its own row, and every order after the first in its group gets
     * isMarginTop. Groups of 3 and 1 orders add 4 rows, with the flag set on the second and third.
     * A group with a null order list adds nothing. The appending runs while holding the adapter's
     * lock.
     */
    private synchronized void addData(List<MyOrderBean.OrdersInfo> datas)
    {
        for (MyOrderBean.OrdersInfo bean : datas)
        {
            if (bean.orders == null)
            {
                continue;
            }
            for (int i = 0; i < bean.orders.size(); i++)
            {
                Order order = new Order();
                order.orderInfo = bean.orders.get(i);
                order.archive = bean.archive;
                order.endTime = bean.endTime;
                if (i > 0)
                {
                    order.isMarginTop = true;
                }
                list.add(order);
            }
        }
    }

    private void reSellItem(Order order)
    {
        ItemPostDO itemPostDO = new ItemPostDO();
        itemPostDO.setMainPic(new String[] { order.orderInfo.picUrl });
        // The original price is scaled by 100 and rounded to the nearest long, so 19.99, whose
        // product lands just under 1999, still gives 1999.
        itemPostDO.setOriginalPrice(Math.round(order.orderInfo.oriPrice * 100.0));
        // The title is the resale_title string resource followed by the order's own title.
        itemPostDO.setTitle(mActivity.getString(R.string.resale_title) + order.orderInfo.title);
        itemPostDO.setResell(true);
        itemPostDO.setOrderId(order.orderInfo.id);
        itemPostDO.setArchive(order.archive);

        Intent intent = mActivity.getIntent();
        Intent targetIntent = null;
        if (intent != null)
        {
            // A "target_intent" parcelable on the launching intent means another screen is opened
            // with the post data.
            targetIntent = (Intent)IntentUtils.getParcelableExtra(intent, "target_intent");
        }
        if (targetIntent != null)
        {
            // Pond fields from a post object already on the target are copied over, so they
            // survive when the new object replaces it under the same key.
            if (targetIntent.hasExtra("ITEM_POST_DO"))
            {
                ItemPostDO prePostDO = (ItemPostDO)targetIntent.getSerializableExtra("ITEM_POST_DO");
                if (prePostDO != null)
                {
                    itemPostDO.setFishPoolId(prePostDO.getFishPoolId());
                    itemPostDO.setFishPoolName(prePostDO.getFishPoolName());
                    itemPostDO.setFromPond(prePostDO.isFromPond());
                }
            }
            targetIntent.putExtra("ITEM_POST_DO", itemPostDO);
            mActivity.startActivity(targetIntent);
            mActivity.finish();
        }
        else
        {
            // Without a target, the post data goes back to the caller as an OK result on the
            // launching intent.
            intent.putExtra("ITEM_POST_DO", itemPostDO);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * One list row: an order, plus the archive flag and end time copied from its group.
     */
    public class Order
    {
        public MyOrderBean.OrderInfo orderInfo;
        public boolean isMarginTop = false;
        public boolean archive = false;
        public String endTime;
    }

    public class ViewHolder
    {
        FishNetworkImageView itemImg;
        TextView title;
        TextView price;
        TextView time;
        Button resaleButton;
    }
}
