/*
 * Shows one item with a swipeable image pager: it inflates R.layout.item into a FrameLayout child,
 * lays a row of page dots over it, and fills voice, images and prices through setData. Each
 * setData with a url list builds a fresh ImageView per url and hands the list to the pager
 * adapter. The dots are rebuilt to match, and page changes recolor them so the current page's dot
 * is white. Taps on a page go to the external listener with the page position and the whole view
 * list. The view's height wraps the container within the parent's limits.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemViewGroup extends ViewGroup {
    private Context mContext;
    private VoiceViewGroup itemVoice;
    private LayoutInflater inflater;
    private FrameLayout mContainer;
    private ViewPager mViewPager;
    ImageViewPager imageVIewPager;
    private TextView priceView;
    private TextView oldPriceView;
    private String priceTxt;
    private String oldPriceTxt;
    private static final String PRICE_FLAG = "{0}";
    private OnClickListener onClickListener;
    private LinearLayout mNavDot;//一图一点, 当前页高亮

    public ItemViewGroup(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        priceTxt = mContext.getString(R.string.itv_price);
        oldPriceTxt = mContext.getString(R.string.itv_old_price);
        mContainer = new FrameLayout(getContext());
        setView(R.layout.item);
        addView(mContainer);
    }

    /**
     * 数据对象
     */
    public class ItemData {
        public String voiceDataSourceUrl;//语音数据nurl
        /**
         * "_300x300.jpg" is appended to each url before loading. A null list keeps the pages
         * already shown.
         */
        public List<String> viewPagerUrls;//viewpage里面的图片url
        public String userName;//联系人名字
        public Long userId;//联系人userid
        public String site;//地址
        public Double price;//价格
        public Double oldPrice;//原价
        public String favoriteNumber;//收藏数
        public Integer voiceTime;//语音时间
        public String auctionType;//出售方式, ItemInfo.AuctionType
        public String draftCondition;//帖子的条件
    }

    /**
     * @param id
     */
    private void setView(int id) {
        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(inflater.inflate(id, null));
        mViewPager = (ViewPager) mContainer.findViewById(R.id.img_pager);
        // Fixes the pager height to the cached width value before the first layout, overriding the
        // inflated height.
        mViewPager.getLayoutParams().height = ApplicationUtil.getFleamarketContextCache().getWidth();
        itemVoice = (VoiceViewGroup) mContainer.findViewById(R.id.item_voice);
        // The adapter is created once per setView. setImageUrls only swaps the list it holds.
        imageVIewPager = new ImageViewPager();
        mViewPager.setAdapter(imageVIewPager);
        priceView = (TextView) mContainer.findViewById(R.id.item_price);
        oldPriceView = (TextView) mContainer.findViewById(R.id.old_price);
        oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mNavDot = new LinearLayout(mContext);
        // The dots are added after the inflated layout, so they are drawn above it, centred at the
        // top.
        mContainer.addView(mNavDot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Keeps the dots in step with swipes, replacing any earlier page listener.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectNavDot(position);
            }
        });
    }

    /** 隐藏图片的页码点(有语音时) */
    public void hideNavDot() {
        // Nothing makes the dots visible again, and setImageUrls rebuilds them without touching
        // their visibility.
        mNavDot.setVisibility(GONE);
    }

    /**
     * Dot i is white when it equals position and gray otherwise. With 3 dots and position 1 they
     * read gray, white, gray, and a position past the last dot leaves all of them gray.
     */
    private void selectNavDot(int position) {
        for (int i = 0; i < mNavDot.getChildCount(); i++) {
            mNavDot.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }


    /**
     * 设置图到viewpage中
     *
     * @param imgUrls
     */
    private void setImageUrls(List<String> imgUrls) {
        // A null list leaves pages and dots unchanged. An empty list gives zero pages and zero
        // dots.
        if (imgUrls != null) {
            List<View> viewList = buildView(imgUrls);
            imageVIewPager.setViews(viewList);
            imageVIewPager.notifyDataSetChanged();
            mNavDot.removeAllViews();
            // 6 dp in pixels. At density 2.0 that is 12 px dots with 6 px side margins and 12 px
            // top and bottom margins.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < imgUrls.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 2, size, size / 2, size);
                mNavDot.addView(new View(mContext), params);
            }
            // The dot is set directly because setCurrentItem(0) may not fire onPageSelected when
            // the pager is already on page 0.
            selectNavDot(0);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * 设置数据到View
     *
     * @param itemData
     */
    public void setData(ItemData itemData) {
        // A null item leaves every view as it was.
        if (itemData != null) {
            setVoiceSourcePath(itemData.voiceDataSourceUrl, itemData.voiceTime);
            setImageUrls(itemData.viewPagerUrls);
            setPrice(itemData.price, itemData.oldPrice);
        }
    }

    private void setFavorite(String favorite) {

    }

    /**
     * 设置价格和老价格
     *
     * @param price
     * @param oldPrice
     */
    private void setPrice(Double price, Double oldPrice) {
        if (price != null && price != 0) {
            priceView.setText(priceTxt.replace(PRICE_FLAG, StringUtil.doubleToString(price)));
        } else {
            priceView.setText("");
        }
        if (oldPrice != null && oldPrice != 0) {
            oldPriceView.setText(oldPriceTxt.replace(PRICE_FLAG, StringUtil.doubleToString(oldPrice)));
        } else {
            oldPriceView.setText("");
        }
    }

    /**
     * 设置声音的地址
     *
     * @param source
     */
    private void setVoiceSourcePath(String source, Integer time) {
        if (source == null) {
            itemVoice.setVisibility(GONE);
        } else {
            itemVoice.setVisibility(VISIBLE);
            itemVoice.setVoiceDataSource(source, time);
        }
    }

    /**
     * 设置viewpage里面view
     *
     * @param imgUrls
     */
    private List<View> buildView(List<String> imgUrls) {
        // One LayoutParams instance is shared by all page views.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        List<View> viewList = new ArrayList<>();
        for (String url : imgUrls) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(mParams);
            ImageUtil.loadImage(url + "_300x300.jpg", imageView);
            viewList.add(imageView);
        }
        return viewList;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        mContainer.layout(0, 0, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mContainer.measure(widthMeasureSpec, heightMeasureSpec);
        // Width keeps the value from super.onMeasure. Height is the container's measured height
        // resolved against the spec: the spec size under EXACTLY, the smaller of the two under
        // AT_MOST, and the container height under UNSPECIFIED.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(mContainer.getMeasuredHeight(), heightMeasureSpec));
    }


    /**
     * viewpage的适配器
     */
    class ImageViewPager extends PagerAdapter {
        private List<View> listView;

        public void setViews(List<View> listView) {
            this.listView = listView;
        }

        @Override
        public int getCount() {
            // Zero pages until setViews gives it a list.
            return listView == null ? 0 : listView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity check, because instantiateItem returns the page view itself as the page
            // key.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ((ViewPager) container).addView(listView.get(position));
            // A new listener is set each time the page is created, replacing the previous one. The
            // captured position is the one the pager asked for.
            listView.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ItemViewGroup.this.onClickListener != null) {
                        ItemViewGroup.this.onClickListener.onClick(v,position,listView);
                    }
                }
            });
            return listView.get(position);
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Overloads View.setOnClickListener with the custom interface, so only image page taps reach
     * it.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the tapped page, its index and the adapter's full view list.
     */
    public interface OnClickListener{
        public void onClick(View v,int position,List<View> listView);
    }
}
