/*
 * Shows one topic as a card list. onCreate binds the views and reads a TopicBean from the
 * launching intent, and it finishes at once if none is present. Otherwise loadTopic sets up the
 * title bar and runs the list controller, sending the topic link and the current user id as the
 * request. dataModelListener then swaps the placeholder title for the "name" value in the first
 * response item. The title bar's more button opens a two-item menu: one item shares the topic, the
 * other opens a sign-up page for this topic id, with the host chosen by the current environment.
 */
package com.taobao.fleamarket.topic.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.annotation.type.PageType;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.card.listview.IListViewController;
import com.taobao.fleamarket.card.listview.type1.CardListView;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Map;

@PageName("SelectionItems")
@PageType("feeds")
@XContentView(R.layout.topic_layout)
public class TopicActivity extends BaseFragmentActivity {
    @XView(R.id.title_bar)
    private FishTitleBar titleBar;

    @XView(R.id.listview)
    private CardListView listView;

    /**
     * Set only by readTopicFromIntent; when it is null, onCreate finishes before loadTopic runs.
     */
    private TopicBean topicBean;

    /**
     * 监听器
     */
    private IListViewController.DataModelListener dataModelListener = new IListViewController.DataModelListener() {

        @Override
        @SuppressWarnings("rawtypes")
        public void onSuccess(DefaultResponseParameter mResponseParameter) {
            // Any exception here is swallowed, so a malformed response just leaves the placeholder
            // title in place.
            try{
                // A missing or empty response returns early and keeps the placeholder title.
                if(mResponseParameter == null || mResponseParameter.dataVariety == null || mResponseParameter
                        .dataVariety.size() <= 0)
                    return;
                Object data = mResponseParameter.dataVariety.get(0).getData();

                // The first item's data must be a Map holding a "name" entry; instanceof is also
                // false for null.
                if(data == null || !(data instanceof Map)){
                    return;
                }
                // String.valueOf never returns null, so a missing key gives the text "null" rather
                // than null.
                String name = String.valueOf(((Map)data).get("name"));
                if(!StringUtil.isEmpty(name)){
                    titleBar.setTitle(name);
                }
            }catch(Throwable e){}
        }

        @Override
        public void onError(String errorCode, String errorInfo) {
        }

        @Override
        public void process(DefaultResponseParameter respParameter) {
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so this
        // call comes before the injection step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // loadTopic uses titleBar and listView, so injection has to happen before it.
        XUtil.injectActivity(this);

        readTopicFromIntent();

        if (topicBean == null) {
            finish();
        } else {
            loadTopic();
        }
    }

    /**
     * 将专题跳转到列表中
     */
    private void loadTopic() {
        titleBar.setBarClickInterface(this);
        titleBar.setRightMoreEnable();
        // Placeholder title, replaced in onSuccess when the response carries a non-empty name.
        titleBar.setTitle("专题");

        TopicRequestParameter requestParameter = new TopicRequestParameter();
        // The request name is the topic's link, not its id.
        requestParameter.name = topicBean.getLink();

        requestParameter.userId = UserLoginInfo.getInstance().getUserIdByLong();

        // The listener is attached before run() so that the response reaches dataModelListener.
        listView.getViewController()
                .setApi(Api.com_taobao_idle_fish_get_theme_data).setRequestParameter
                (requestParameter).setDataModelListener
                (dataModelListener).run();
    }

    private void readTopicFromIntent() {
        topicBean = NavigationHelper.parseIntent(getIntent(), TopicBean.class);
    }

    /**
     * The left bar button closes the page.
     */
    @Override
    public void onBarLeftClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击更多按钮
     */
    @Override
    public void onBarMoreClick() {
        AlertDialogUtil.builderItemsSelect(this, null, new String[]{"分享", "我要报名"}, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, String name, int which) {
                // which is the index of the tapped item: 0 shares and 1 opens the sign-up page;
                // any other value does nothing.
                switch (which){
                    case 0:
                        shareTopic();
                        break;
                    case 1:
                        MtopEnv env =  EnvConfig.SesameUrlProvider.getEnv();
                        String url;
                        // Daily and PreRelease each get their own host, and any other environment,
                        // including null, gets the https page.
                        if(env == MtopEnv.Daily)
                            url = "http://h5.waptest.market.example/2shou/itemApply/index.html?id=";
                        else if(env == MtopEnv.PreRelease)
                            url = "http://h5.wapa.market.example/2shou/itemApply/index.html?id=";
                        else
                            url = "https://h5.m.market.example/2shou/itemApply/index.html?id=";

                        // The topic id is appended to the id= query; for example, id 42 ends the
                        // URL with "?id=42".
                        JumpUtil.jump(TopicActivity.this,url + topicBean.getId());
                        break;
                }
            }
        });
    }

    /**
     * 分享专题
     */
    private void shareTopic() {
        if (topicBean != null) {
            ShareParam shareParam = new ShareParam();
            shareParam.setTitle("发现一个好有趣的专题！！");
            String url = "https://h5.m.market.example/2shou/scheme.html?id=6003&params=";
            // The JSON is built by hand with id and link inserted as they are; for example, id 7
            // and link "abc" give {"id":"7","link":"abc"}.
            String params = "{\"id\":\"" + topicBean.getId() + "\",\"link\":\"" + topicBean.getLink() + "\"}";
            shareParam.setUrl(url + params);
            TBS.a.a(CT.Button, "Share");
            // Appending "" turns the id into the String that getInstance takes.
            ShareSDK.getInstance(this, "theme", topicBean.getId() + "", shareParam).addLink(topicBean.getLink()).show();
        }
    }
}
