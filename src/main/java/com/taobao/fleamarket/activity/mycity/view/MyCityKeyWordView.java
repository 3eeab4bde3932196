/*
 * Lays out a fixed grid of eight keyword cells, four per row, each a quarter of the screen wide
 * and 39dp tall, placed inside a RelativeLayout by left and top margins. The cells are built once
 * in the constructor. setData later fills each cell's text and stores its link as the view tag,
 * and the shared click listener reads that tag to log the click with the current city and open the
 * link through JumpUtil.
 */
package com.taobao.fleamarket.activity.mycity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.mycity.RequireCity;
import com.taobao.fleamarket.activity.mycity.model.MyCityKeyword;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

public class MyCityKeyWordView extends RelativeLayout {

    /**
     * Together with TOTAL_COUNT this gives two rows of four cells.
     */
    public static final int COUNT_PER_ROW   = 4;
    public static final int TOTAL_COUNT     = 8;

    public MyCityKeyWordView(Context context) {
        this(context, null);
    }

    public MyCityKeyWordView(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    /**
     * Runs from the constructor after field initializers, so mKeywordClickListener is already set
     * when each cell is given it.
     */
    private void initView(Context context) {
        for (int i = 0; i < TOTAL_COUNT; i++) {
            FrameLayout itemView = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.keyword_item, this, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtil.getScreenWidth(context) / COUNT_PER_ROW,
                    DensityUtil.dip2px(context, 39));
            // Cell i goes to column i % 4 and row i / 4; on a 1080px-wide screen, cell 5 gets a
            // left margin of 270 and a top margin of one cell height.
            int margin_left = (i % COUNT_PER_ROW)
                    * DensityUtil.getScreenWidth(context) / COUNT_PER_ROW;
            int margin_top = (i / COUNT_PER_ROW) * DensityUtil.dip2px(context, 39);
            layoutParams.setMargins(margin_left, margin_top, 0, 0);
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(mKeywordClickListener);
            this.addView(itemView);
        }
    }

    public void setData(List<MyCityKeyword> keywordList) {
        if (keywordList != null) {
            for (int i = 0; i < TOTAL_COUNT; i++) {
                // Cells past the end of the list or with a null entry keep their previous text and
                // tag, and list entries beyond the eighth are ignored.
                if (this.getChildAt(i) != null && i < keywordList.size() && keywordList.get(i) != null) {
                    ((TextView) getChildAt(i).findViewById(R.id.keyword_tv)).setText(keywordList.get(i)
                            .getKeyWordTitle());
                    getChildAt(i).setTag(keywordList.get(i).getKeyWordLink());
                }
            }
        }
    }

    private View.OnClickListener mKeywordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cells that never got data have no tag, so clicking them does nothing; the click log
            // records the tag, which holds the link.
            if (v.getTag() != null && v.getTag() instanceof String) {
                TBS.Adv
                        .ctrlClicked(CT.Button, "Hotwords", "keyword_name = "
                                + v.getTag().toString(), "city="
                                + RequireCity.getInstance().getCurrentCity());
                String url = ((String) v.getTag());
                JumpUtil.jump(MyCityKeyWordView.this.getContext(), url);
            }
        }
    };
}
