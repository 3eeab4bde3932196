/*
 * Shows one theme card with a title, description, on-sale count, picture and a row of user
 * avatars, and opens the theme's topic page on tap. initView inflates the layout and injects
 * fields from the theme root. setData stores the ThemeInfo, fills the text and immediately calls
 * loadImage. loadImage loads the picture and passes the split nickname list to AvatarView.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.ThemeInfo;
import com.taobao.fleamarket.activity.topic.TopicActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.Arrays;

public class ThemeItemView extends LinearLayout implements
        View.OnClickListener,LoadImageInterface {
    @XView(R.id.title)
    private TextView mTitle;
    @XView(R.id.desc)
    private TextView mDesc;
    @XView(R.id.on_sale_items)
    private TextView mCount;
    @XView(R.id.theme_avatar_view)
    private AvatarView mAvatars;
    @XView(R.id.pic)
    private FishNetworkImageView mPic;
    private ThemeInfo mData;

    public ThemeItemView(Context context) {
        super(context);
        initView(context);
    }

    public ThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThemeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View page = LayoutInflater.from(context).inflate(R.layout.home_select_item, this);

        // Injection and the click listener both use the home_theme_root child rather than the
        // inflated page, so the annotated views are looked up under that root.
        View root = page.findViewById(R.id.home_theme_root);
        root.setOnClickListener(this);
        XUtil.inject(this, root);
    }

    public void setData(ThemeInfo data) {
        mData = data;
        if (mData != null) {
            mTitle.setText(mData.name);
            mDesc.setText(mData.introduce);
            // The count shows only when it is present and not "0"; otherwise mCount is
            // cleared.
            if (mData.themeItemCount != null && !"0".equals(mData.themeItemCount)) {
                mCount.setText(mData.themeItemCount + "个宝贝正在出售");
            } else {
                mCount.setText("");
            }
            loadImage();
        }
    }

	@Override
	public void loadImage() {
		 try {
             // The picture load is wrapped so a failure there is printed and the avatar step below
             // still runs.
             mPic.setImageUrl(mData.pictUrl, ImageSize.FISH_SMALL_CARD);
         } catch (Exception e) {
             e.printStackTrace();
         }
         if (mData != null && !StringUtil.isEmptyOrNullStr(mData.userNicks)) {
             // Nicknames are semicolon-separated; "a;b;c" yields three avatars, and AvatarView
             // uses at most the first six.
             String[] nicksArray = mData.userNicks.split(";");
             mAvatars.loadAvatar(Arrays.asList(nicksArray));
         }
		
	}

    @Override
    public void onClick(View v) {
        // A tap needs a tab id; the log uses the theme name, and the topic page gets both the link
        // and the tab id.
        if (mData != null && mData.themeTabId != null) {
            TBSUtil.ctrlClicked(getContext(), "Selection", new String[]{"Selection_name=" +mData.name});
            TopicActivity.startActivity(getContext(), mData.link, mData.themeTabId);
        }
    }
}
