/*
 * Builds a share card with a background template, avatar, mini picture, share text and a mood
 * input box, and caps the input at 90 characters. initView injects the annotated views, sizes the
 * card from the screen width and attaches the text watcher. setData then fills the card from a
 * PersonalShareConfig. Every constructor takes the screen width, because the card's size is
 * computed from it rather than from the layout.
 */
package com.taobao.fleamarket.activity.person.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.person.datamanager.PersonalShareConfig;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class FlauntItemView extends LinearLayout {

    @XView(R.id.ivAvatar)
    private FishAvatarImageView ivAvatar;
    
    @XView(R.id.ivBgpic)
    private FishNetworkImageView ivBgpic;

    @XView(R.id.ivMiniPic)
    private FishNetworkImageView ivMiniPic;
    
    @XView(R.id.rlFlaunt)
    private RelativeLayout rlFlaunt;

    @XView(R.id.etInputInfo)
    private EditText etInputInfo;

    @XView(R.id.tvShareInfo)
    private TextView tvShareInfo;

    @XView(R.id.llFlauntShare)
    private LinearLayout llFlauntShare;
    
    /**
     * Kept so the watcher can show the length-limit toast.
     */
    private Context mContext;

    public FlauntItemView(Context context, int screenWidth) {
        super(context);
        initView(context, screenWidth);
    }

    public FlauntItemView(Context context, AttributeSet attrs, int screenWidth) {
        super(context, attrs);
        initView(context, screenWidth);
    }

    public FlauntItemView(Context context, AttributeSet attrs, int defStyle,
            int screenWidth) {
        super(context, attrs, defStyle);
        initView(context, screenWidth);
    }

    private void initView(Context context, int screenWidth) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.flaunt_item_view, this);
        XUtil.inject(this, rootView);
        
        // The card is 40dp narrower than the screen and keeps a 542:630 width-to-height ratio;
        // multiplying before dividing keeps integer precision. For a 1080px screen at density 3,
        // width is 960 and height is 960*630/542 = 1115.
        int leftdp = DisplayUtil.dipToPx(context, 40.0F);
        int height = ((screenWidth - leftdp) * 630) / 542;
        LinearLayout.LayoutParams layountPara = new LayoutParams(screenWidth - leftdp, height);
        rlFlaunt.setLayoutParams(layountPara);
        
        mContext = context;
        
        // Attached only after injection has filled the annotated fields.
        etInputInfo.addTextChangedListener(mTextWatcher);
    }

    public void setData(PersonalShareConfig personalShareConfig, String shareInfo, String amount) {
        ivBgpic.setImageUrl(personalShareConfig.getMouldUrl());
        ivAvatar.setUserId(UserLoginInfo.getInstance().getUserId());
        // The amount is appended directly, followed by a yuan suffix, so shareInfo must carry its
        // own separator.
        tvShareInfo.setText(shareInfo + amount + "元");
        etInputInfo.setHint("点击写下你的心情...");
        // The config is stored as the input box's tag, so code holding only the EditText can reach
        // it.
        etInputInfo.setTag(personalShareConfig);
        ivMiniPic.setImageUrl(personalShareConfig.getMiniPicUrl());
    }
    
    TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence previousText;

        private int selectionStart;

        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = etInputInfo.getSelectionStart();
            selectionEnd = etInputInfo.getSelectionEnd();

            // Over the limit, the text from one character before the cursor up to the selection
            // end is removed. For example, typing so the cursor lands at 91 drops the character
            // just typed.
            if (previousText.length() > 90) {
                Toast.makeText(mContext, "您输入的字数不能超过90个！", Toast.LENGTH_SHORT)
                        .show();
                s.delete(selectionStart - 1, selectionEnd);

                int tempSelection = selectionStart;
                // setText moves the cursor and runs this watcher again on the shortened text, so
                // the saved start is restored afterwards.
                etInputInfo.setText(s);
                etInputInfo.setSelection(tempSelection);
            }

        }
    };
}
