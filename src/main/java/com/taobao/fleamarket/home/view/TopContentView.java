/*
 * One entry cell on the home screen, showing an icon, a title and an optional subtitle.
 * setViewModel binds a HotInfo to these views and decides whether the cell is clickable. A click
 * records a tracking event and then jumps to the model's link.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.home.model.HotInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class TopContentView extends RelativeLayout {
    @XView(R.id.icon) private FishNetworkImageView mIcon;
    @XView(R.id.name) private FishTextView mName;
    @XView(R.id.notice) private FishTextView mNotice;

    public TopContentView(Context context) {
        super(context);
        initView(context);
    }

    public TopContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_top_category, this, true);

        XUtil.inject(this, this);
    }

    public void setViewModel(final HotInfo viewModel){
        if(viewModel == null){
            return;
        }

        // A local resource id above 0 takes priority over a picture URL; if neither is set, the
        // icon is left unchanged.
        if(viewModel.iconResourceId > 0){
            mIcon.setImage(viewModel.iconResourceId);
        }else if(StringUtil.isNotBlank(viewModel.picUrl)){
            // The placeholder is removed before loading, so nothing is drawn in the icon until the
            // remote picture arrives.
            mIcon.getHierarchy().setPlaceholderImage(null);
            mIcon.setImageUrl(viewModel.picUrl);
        }

        mName.setText(StringUtil.nullToEmpty(viewModel.name));

        if(StringUtil.isNotBlank(viewModel.subName)){
            mNotice.setVisibility(View.VISIBLE);
            mNotice.setText(viewModel.subName);
        }else{
            // GONE rather than INVISIBLE, so a blank subtitle takes no space.
            mNotice.setVisibility(View.GONE);
        }

        // The listener is set only for a non-blank link. A model without a link clears it, so no
        // earlier click behaviour remains.
        if(StringUtil.isNotBlank(viewModel.link)){
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name comes from the cell position: index 0 gives "Entrance1", and
                    // a null index gives plain "Entrance". The captured model is read when the
                    // click happens, not when it is bound.
                    if (viewModel.index!=null) {
                        ArchiveTracker.track(getContext(), "Entrance" + (viewModel.index+1), new String[]{"name=" + viewModel.name});
                    }else {
                        ArchiveTracker.track(getContext(), "Entrance", new String[]{"name=" + viewModel.name});
                    }
                    JumpUtil.jump(getContext(), viewModel.link);
                }
            });
        }else{
            setOnClickListener(null);
        }
    }
}
