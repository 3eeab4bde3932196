/*
 * General title bar with a left button, a center title and a right side that shows a text button,
 * the more and extra images, or a network icon. Every constructor inflates the layout and, when
 * XML attributes are given, styles it from barAttrs by attribute index. Taps on the left area,
 * right text, right icon, more and extra images go through onClick, which maps view ids to
 * BarClickInterface calls. Once setShare is called, the share image bypasses that and uses its own
 * listener. Public setters switch the right side between its modes by toggling visibility.
 */
package com.taobao.fleamarket.ui.bar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.monitor.BarClickInterface;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;

public class FishTitleBar extends RelativeLayout implements View.OnClickListener {

    @XView(R.id.bar_left)
    private RelativeLayout mLeft;
    @XView(R.id.left_image)
    private ImageView mLeftImage;

    @XView(R.id.bar_right)
    private RelativeLayout mRight;
    @XView(R.id.right_icon)
    private FishNetworkImageView mRightIcon;
    @XView(R.id.right_text)
    private TextView mRightText;
    @XView(R.id.right_image_more)
    private ImageView mRightImageMore;
    @XView(R.id.right_image_extra)
    private ImageView mRightImageExtra;
    @XView(R.id.center_text)
    private TextView mCenterText;
    @XView(R.id.right_image_share)
    private ImageView mShare;
    private View mRoot;
    private AlertDialog mAlertDialog;
    private boolean mHasMoreMenu;
    private View.OnClickListener mShareAction;

    public FishTitleBar(Context context) {
        super(context);
        initView(null);
    }

    public FishTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FishTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.fish_title_bar, this);
        XUtil.inject(this, mRoot);
        mLeft.setOnClickListener(this);
        mRightImageExtra.setOnClickListener(this);
        mRightImageMore.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        // Views built from code pass null attrs and keep the layout's own defaults.
        if (attrs != null) {
            // Values are read by index, so the indexes 0 to 6 must match the order of the
            // attributes declared in barAttrs.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.barAttrs);
            String rightText = a.getString(0);
            mHasMoreMenu = a.getBoolean(1, false);
            Drawable leftImage = a.getDrawable(2);
            Drawable rightImageMore = a.getDrawable(3);
            Drawable rightImageExtra = a.getDrawable(4);
            String title = a.getString(5);
            boolean wbg = a.getBoolean(6, false);
            // The TypedArray is recycled only after every value has been copied out, and it is not
            // read after this point.
            a.recycle();
            mRightText.setText(rightText);
            // Sets the starting right side: the more-menu flag shows both images, otherwise only
            // the text shows.
            if (mHasMoreMenu) {
                mRightText.setVisibility(View.GONE);
                mRightImageMore.setVisibility(View.VISIBLE);
                mRightImageExtra.setVisibility(View.VISIBLE);
            } else {
                mRightText.setVisibility(View.VISIBLE);
                mRightImageMore.setVisibility(View.GONE);
                mRightImageExtra.setVisibility(View.GONE);
            }
            mCenterText.setText(title);
            if (leftImage != null) {
                mLeftImage.setImageDrawable(leftImage);
                mLeftImage.setBackgroundResource(R.drawable.transparent);
            }
            // A drawable for the more image overrides the text mode chosen above, even when the
            // more-menu flag is false.
            if (rightImageMore != null) {
                mRightText.setVisibility(View.GONE);
                mRightImageMore.setVisibility(View.VISIBLE);

                mRightImageMore.setImageDrawable(rightImageMore);
            }
            // An extra drawable shows both images, so with only the extra attribute set, the more
            // image appears with its layout default.
            if (rightImageExtra != null) {
                mRightText.setVisibility(View.GONE);
                mRightImageMore.setVisibility(View.VISIBLE);
                mRightImageExtra.setVisibility(View.VISIBLE);

                if (rightImageMore != null) {
                    mRightImageMore.setImageDrawable(rightImageMore);
                }
                mRightImageExtra.setImageDrawable(rightImageExtra);
            }
            if (wbg) {
                // wbg swaps in the title_bar_background drawable for the title_root view.
                mRoot.findViewById(R.id.title_root).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.title_bar_background));
            }
        }
    }

    /**
     * The share listener is attached directly, so share taps never reach onClick or the
     * BarClickInterface.
     */
    public void setShare(OnClickListener listener) {
        mShare.setVisibility(View.VISIBLE);
        mShareAction = listener;
        mShare.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // Without a callback, every tap handled here is ignored.
        if (mClickInterface == null) {
            return;
        }
        int viewId = view.getId();
        switch (viewId) {
            case R.id.bar_left:
                mClickInterface.onBarLeftClick();
                break;
            case R.id.right_image_more:
                mClickInterface.onBarMoreClick();
                break;
            case R.id.right_text:
                mClickInterface.onBarRightClick();
                break;
            case R.id.right_image_extra:
                mClickInterface.onBarRightExtraClick();
                break;
            // The right text and the right network icon both report onBarRightClick, so callers
            // cannot tell them apart.
            case R.id.right_icon:
                mClickInterface.onBarRightClick();
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        mCenterText.setText(title);
    }

    /**
     * Returns to text mode and clears the more-menu flag; the extra image keeps its current
     * visibility.
     */
    public void setRightText(String rightText) {
        mRightText.setVisibility(View.VISIBLE);
        mRightImageMore.setVisibility(View.GONE);
        mHasMoreMenu = false;
        mRightText.setText(rightText);
    }

    /**
     * Exposes the view so callers can style or change it directly.
     */
    public TextView getRightText() {
        return mRightText;
    }

    public void hideRight() {
        mRight.setVisibility(View.GONE);
    }

    public void hideLeft() {
        mLeft.setVisibility(View.GONE);
    }

    public void showLeft() {
        mLeft.setVisibility(View.VISIBLE);
    }

    public void showMore() {
        mRightImageMore.setVisibility(View.VISIBLE);
    }

    public void hideMore() {
        mRightImageMore.setVisibility(View.GONE);
    }

    /**
     * Switches to image mode: text hidden, more and extra images shown.
     */
    public void setRightMoreEnable() {
        mRightText.setVisibility(View.GONE);
        mRightImageMore.setVisibility(View.VISIBLE);
        mRightImageExtra.setVisibility(View.VISIBLE);

        mHasMoreMenu = true;
    }

    public void popMoreDialog(ArrayList<String> optionList, DialogInterface.OnClickListener listener) {
        // Makes the right side show the more and extra images before the dialog opens.
        setRightMoreEnable();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setItems(optionList.toArray(new String[optionList.size()]),
                listener);

        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
    }

    /**
     * Removes every child of title_root before adding the given view, so only centerView remains
     * there.
     */
    public void setCenterView(View centerView) {
        RelativeLayout rl = ((RelativeLayout) findViewById(R.id.title_root));
        rl.removeAllViews();
        rl.addView(centerView);
    }

    public void setLeftImage(int rid) {
        // Any Throwable from these two calls is caught and ignored.
        try {
            mLeftImage.setImageResource(rid);
            mLeftImage.setBackgroundResource(R.drawable.transparent);
        } catch (Throwable e) {

        }
    }

    /**
     * Loads the icon from url into mRightIcon and hides the text and more image; the extra image
     * is not touched, and any Throwable is ignored.
     */
    public void setRightImageExtra(String url) {
        try {
            mRightText.setVisibility(View.GONE);
            mRightImageMore.setVisibility(View.GONE);
            mRightIcon.setVisibility(View.VISIBLE);
            mRightIcon.setImageUrl(url);
        } catch (Throwable e) {

        }
    }

    /**
     * Hides only the network icon; the other right-side views keep their current visibility.
     */
    public void hideRightImageExtra() {
        mRightIcon.setVisibility(View.GONE);
    }

    private BarClickInterface mClickInterface;

    public void setBarClickInterface(BarClickInterface clickInterface) {
        mClickInterface = clickInterface;
    }
}
