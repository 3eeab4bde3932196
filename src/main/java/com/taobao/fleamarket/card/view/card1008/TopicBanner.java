/*
 * Shows a topic banner from a TopicBean. setData stores the bean, and fillView loads the picture
 * at full screen width. When loading completes, the image view is resized so its height keeps the
 * image's aspect ratio at screen width. fillView then fills in the name and introduction, and
 * shows the visitor label and count only when the count is positive.
 */
package com.taobao.fleamarket.card.view.card1008;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1008_main)
public class TopicBanner extends IViewGroup<TopicBean> {

    public TopicBanner(Context context) {
        super(context);
    }

    public TopicBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @XView(R.id.card_pic)
    private FishNetworkImageView cardImageView ;

    @XView(R.id.card_back_name)
    private FishTextView cardBackName ;

    @XView(R.id.card_introduce)
    private FishTextView cardIntroduce ;

    @XView(R.id.card_visitors)
    private FishTextView cardVisitors ;

    @XView(R.id.card_visitors_count)
    private FishTextView cardVisitorsCount ;

    /**
     * Set by setData and read only by fillView. fillView returns early while it is null.
     */
    private TopicBean topicBean ;

    @Override
    public void setData(TopicBean topicBean) {
        this.topicBean = topicBean;
    }

    @Override
    public void fillView() {
        // cardVisitorsCount is the only view checked here. If it is bound and a bean is set, the
        // other views are used without further checks.
        if (cardVisitorsCount == null || topicBean == null)
            return;
        cardImageView.setImageUrl(topicBean.pictUrl, ImageSize.FULL_SCREEN_WIDTH, new ImageViewLoaderListener() {
            @Override
            public void onLoadingStart(FishNetworkImageView view) {

            }

            @Override
            public void onLoadingComplete(FishNetworkImageView view, int width, int height) {
                int screenWidth = DisplayUtil.getScreenSize(getContext())[0];
                // The multiplication comes before the division so integer math keeps precision.
                // For example, a 1080-pixel-wide screen and a 750×500 image give 1080 × 500 / 750
                // = 720 pixels of height.
                int newHeight = screenWidth * height / width;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardImageView
                        .getLayoutParams();
                // Existing params are reused and resized in place. Only a view without params gets
                // new RelativeLayout params of the computed size, and setLayoutParams applies
                // either one.
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(screenWidth,
                            newHeight);
                } else {
                    params.width = screenWidth;
                    params.height = newHeight;
                }

                cardImageView.setLayoutParams(params);
            }

            @Override
            public void onLoadingFailed(FishNetworkImageView view, Throwable throwable) {

            }
        });

        // An empty name or introduction leaves the view's earlier text in place.
        if (!StringUtil.isEmpty(topicBean.name)) {
            cardBackName.setText(topicBean.name);
        }
        if (!StringUtil.isEmpty(topicBean.introduce)) {
            cardIntroduce.setText(topicBean.introduce);
        }
        // INVISIBLE rather than GONE keeps the visitor views' space reserved, so the layout does
        // not shift between topics with and without visitors.
        if (topicBean.browserCount > 0) {
            cardVisitors.setVisibility(View.VISIBLE);
            cardVisitorsCount.setVisibility(View.VISIBLE);
            cardVisitorsCount.setText(String.valueOf(topicBean.browserCount));
        } else {
            cardVisitors.setVisibility(View.INVISIBLE);
            cardVisitorsCount.setVisibility(View.INVISIBLE);
        }
    }
}
