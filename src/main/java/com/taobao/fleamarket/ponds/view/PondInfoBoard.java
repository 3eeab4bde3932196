/*
 * Lists a pond's announcements as a column of InfoItemView rows, one row per announcement, and
 * hides itself when there are none. updateBillboard first sizes the rows through initView and then
 * fills each row in order.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.ponds.model.AnnouncementItem;

public class PondInfoBoard extends LinearLayout {

    public PondInfoBoard(Context context) {
        super(context);
    }

    public PondInfoBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PondInfoBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rows are rebuilt only when the count changes, so a refresh with the same number of
     * announcements reuses the existing views. The last row has its divider hidden.
     */
    private void initView(int itemsCount) {
        if (getChildCount() != itemsCount) {
            removeAllViews();
            for (int i = 0; i < itemsCount; i++) {
                InfoItemView infoItemView = new InfoItemView(getContext());
                infoItemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                addView(infoItemView);

                if (i == itemsCount - 1) {
                    infoItemView.hideDivider();
                }
            }
        }
    }

    public void updateBillboard(FishPondInfo fishPondInfo) {
        // A null pond, a null list or an empty list all hide the board.
        if (fishPondInfo == null || fishPondInfo.announcementList == null || fishPondInfo.announcementList.size() == 0) {
            Log.d("pondtrace", "1");
            setVisibility(GONE);
        } else {
            Log.d("pondtrace", "2");
            setVisibility(VISIBLE);
            int size = fishPondInfo.announcementList.size();
            initView(size);
            for (int i = 0; i < size; i++) {
                // Children that are not InfoItemView are skipped and keep their content.
                if (getChildAt(i) != null && getChildAt(i) instanceof InfoItemView) {
                    InfoItemView infoItemView = (InfoItemView)getChildAt(i);
                    FishPondInfo.BillboardItemInfo billboardItemInfo = fishPondInfo.announcementList.get(i);
                    // Each announcement is passed on as an AnnouncementItem built from 1 and its
                    // icon URL, title and link URL.
                    infoItemView.update(new AnnouncementItem(1, billboardItemInfo.annoCatIconUrl, billboardItemInfo.annoucnementTitle, billboardItemInfo.annoucnementUrl));
                }
            }
        }
    }



}
