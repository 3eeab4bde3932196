/*
 * Shows one topic page by placing a TopicFragment in the body container and handing it the
 * intent's extras as its arguments. Two entry paths write those extras under the fragment's
 * argument keys. parseSchemeIntent reads a deep-link URI query into a TopicBean and copies its
 * link and numeric id. startActivity builds the same two extras directly. The activity also
 * receives the title bar's clicks: the left one closes the page and the right one asks the
 * fragment to show the topic rules.
 */
package com.taobao.fleamarket.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.bean.TopicBean;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.StringUtil;

/**
 * 专题
 */
@PageType("feeds")
public class TopicActivity extends BaseFragmentActivity {


    /**
     * Kept so that onBarRightClick can reach the fragment created in loadMainFragment.
     */
    private TopicFragment topicFragment ;
    private FishTitleBar mTitleBar;

    @Override
    public void parseSchemeIntent(Intent intent) {
        String query = intent.getData().getQuery();
        // Only a non-empty query is parsed; otherwise the intent's extras are left unchanged.
        if(!StringUtil.isEmptyOrNullStr(query)){
            TopicBean topicBean = (TopicBean) StringUtil.htmlParamToObject(query, TopicBean.class);
            if (topicBean != null) {
                // The existing extras are extended rather than replaced, so other keys set by the
                // caller survive putExtras.
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString(TopicFragment.ARGUMENT_THEME_NAME, topicBean.getLink());
                try {
                    // The id arrives as text, so a query id of "123" becomes the long 123.
                    bundle.putLong(TopicFragment.ARGUMENT_THEME_ID, Long.parseLong(topicBean.getId()));
                } catch (NumberFormatException e) {
                    // No numeric id in the link; the id key stays unset.
                }
                intent.putExtras(bundle);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.topic_layout);

        mTitleBar = ((FishTitleBar) findViewById(R.id.title_bar));
        // The activity handles the bar's clicks itself through onBarLeftClick and onBarRightClick.
        mTitleBar.setBarClickInterface(this);
        loadMainFragment();
    }

    public void loadMainFragment() {
        topicFragment = new TopicFragment();
        // The fragment sets its own title through this bar, so it has to be handed over before the
        // fragment is added.
        topicFragment.setTitleBar(mTitleBar);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle arguments = intent.getExtras();
            // The fragment reads the theme name and id from these extras; a null bundle leaves its
            // arguments null.
            topicFragment.setArguments(arguments);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.body, topicFragment).commit();
    }
    @Override
    public void onBarLeftClick() {
        finish();
    }

    @Override
    public void onBarRightClick() {
         topicFragment.showRules();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the same two keys that parseSchemeIntent fills, so the fragment reads both entry
     * paths the same way.
     */
    private static Intent createIntent(Context context,String themeName,Long themeId){
        Intent intent = new Intent(context, TopicActivity.class);
        Bundle arguments = new Bundle();
        arguments.putString(TopicFragment.ARGUMENT_THEME_NAME, themeName);
        arguments.putLong(TopicFragment.ARGUMENT_THEME_ID,themeId);
        intent.putExtras(arguments);
        return intent;
    }

    /**
     * 启动topic activity
     *
     * @param context 启动者环境
     * @param themeName 主题的代码名
     * @param themeId 主题的id
     */
    public static void startActivity(Context context,String themeName,Long themeId){
        Intent intent = createIntent(context, themeName, themeId);
        context.startActivity(intent);
    }

}
