/*
 * Home screen top bar. It inflates its own layout and sends taps on the left, right and
 * search-text views to the QR scanner, the category search and the search-history screen. Each tap
 * logs a click event before the screen opens. A long press on the search text opens an environment
 * switcher, but only when the current environment config is switchable. getLeftView gives outside
 * code the left view, which a tap disables.
 */
package com.taobao.fleamarket.home.v1;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.CategorySearchActivity;
import com.taobao.fleamarket.activity.search.HistoryAndSuggestActivity;
import com.taobao.fleamarket.activity.search.SearchType;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.envconfig.EnvSwitcher;
import com.taobao.fleamarket.envconfig.SwitchableEnvConfig;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.zxing.activity.QrCaptureActivity;

public class ActionBar extends RelativeLayout implements OnClickListener {

    /**
     * Set once in init; onClick does nothing while it is null.
     */
    private Context mContext;
    private View mLeft;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true puts the layout's children
     * inside this view and returns this view, so the lookups below search this bar's own children.
     */
    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_v1_action_bar, this, true);

        mLeft = rootView.findViewById(R.id.action_bar_left);
        mLeft.setOnClickListener(this);

        View mRight = rootView.findViewById(R.id.action_bar_right);
        mRight.setOnClickListener(this);

        RelativeLayout mTextBar = (RelativeLayout) rootView.findViewById(R.id.search_bar_text);
        mTextBar.setOnClickListener(this);

        mTextBar.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so when the environment is not
                // switchable the view can still treat the press as an ordinary tap.
                boolean handle = false;
                if (EnvConfig.current instanceof SwitchableEnvConfig) {
                    handle = true;
                    new EnvSwitcher(getContext()).show();
                }
                return handle;
            }});

    }

    @Override
    public void onClick(View view) {
        if (mContext == null) {
            return;
        }
        // Only the three ids registered in init are matched; clicks from any other view fall
        // through with no effect.
        switch (view.getId()) {
            case R.id.action_bar_right:
                TbsUtil.trackClick(mContext, "Category");
                CategorySearchActivity.startActivity(mContext);
                break;
            case R.id.search_bar_text:
                TbsUtil.trackClick(mContext, "Search");
                SearchRequestParameter parameter = new SearchRequestParameter();
                // Marks the search as started from home before the history screen opens with this
                // parameter.
                parameter.mType.mFrom = SearchType.from.fromHome;
                HistoryAndSuggestActivity.startHistoryActivity(getContext(), parameter, "");
                break;
            case R.id.action_bar_left:
                TbsUtil.trackClick(mContext, "QRCode");
                // The view stays disabled after this, so further taps cannot open a second
                // scanner. This class never re-enables it; getLeftView gives other code access to
                // the view.
                mLeft.setEnabled(false);
                Intent in = new Intent(mContext, QrCaptureActivity.class);
                mContext.startActivity(in);
                break;
        }
    }

    public View getLeftView(){
        return mLeft;
    }

}
