/*
 * Shows one full image card. Tapping it jumps to the bean's redirectUrl and records a "Banner"
 * tracking event. setData stores the bean. fillView shows or hides the image depending on whether
 * a bean is set, and it installs the tap listener in both cases.
 */
package com.taobao.fleamarket.card.view.card1037;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1037_main)
public class CardView1037 extends IViewGroup<CardBean1037> {

    private CardBean1037 cardBean1037;

    @XView(R.id.root)
    private FrameLayout root;

    @XView(R.id.card_pic)
    private FishNetworkImageView imageView;

    public CardView1037(Context context) {
        super(context);
    }

    public CardView1037(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1037(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        // A null bean hides the image with GONE instead of leaving an earlier picture on screen.
        if (cardBean1037 == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(cardBean1037.image, ImageSize.ORIG_JPS);
        }

        // The listener is installed even when the bean is null, and it checks again at tap time
        // because it reads the field only then. A null bean or an empty redirectUrl makes the tap
        // do nothing. Tracking runs only after a jump has been requested.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardBean1037 != null && !TextUtils.isEmpty(cardBean1037.redirectUrl)){
                    JumpUtil.jump(v.getContext(), cardBean1037.redirectUrl);
                    ArchiveTracker.track(v.getContext(), "Banner");
                }
            }
        });
    }

    @Override
    public void setData(CardBean1037 cardBean1037) {
        this.cardBean1037 = cardBean1037;
    }

}
