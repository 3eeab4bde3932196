/*
 * Loads home feed pages and pushes them into the HomeViewController held in viewController, which
 * must be set before requestData runs. newResponseParameter resets to page 1 and loadNextPage
 * moves one page on; both go through requestData. onSuccess turns the raw response into card
 * beans. onSuccessData then records whether another page exists, replaces or appends the adapter
 * data, sets refresh state 0 and stores extra fields. canLoadMore acts as a lock: checkLoadMore
 * takes it, a success releases it 500 ms later, and a failure releases it at once.
 */
package com.taobao.fleamarket.home.v1;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.viewtype.CardListParser;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.init.PoplayerInitConfig;
import com.taobao.fleamarket.model.impl.BaseDataModel;
import com.taobao.fleamarket.util.AppContextHolder;

import java.util.List;
import java.util.Map;

public class HomeDataLoader extends BaseDataModel<HomeResponseParameter> {
    public HomeViewController viewController;

    /**
     * Taken from the nextPage field of the last successful response. It stays false until one
     * arrives, so checkLoadMore only hides the back layer before that.
     */
    private boolean hasMore = false;
    private boolean canLoadMore = true;
    /**
     * Message code 1 releases the load-more lock; onSuccessData sends it with a delay.
     */
    private android.os.Handler unlockHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                canLoadMore = true;
            }
        }
    };

    public void newResponseParameter() {
        if (viewController != null) {
            // Page 1 makes applyData replace the adapter contents instead of appending.
            viewController.requestParameter.pageNumber = 1;
            requestData();
        }
    }

    public HomeDataLoader(Activity activity) {
        super(activity);
        api(Api.com_taobao_idle_home_alldata);
    }

    public void loadNextPage() {
        if (viewController != null) {
            TbsUtil.trackButtonClick("LoadMore");
            // The number is raised before the request; a failed request lowers it again.
            viewController.requestParameter.pageNumber++;
            requestData();
        }
    }

    public void requestData() {
        // The full-page loading state appears only when the list is empty; a list that already has
        // cards keeps showing them during the request.
        if (viewController.adapter != null && viewController.adapter.getCount() <= 0) {
            viewController.pageStateView.setPageLoading();
        }
        // Each request gets a new response object, so card lists from earlier pages do not carry
        // over.
        responseParameter(new HomeResponseParameter())
                .requestParameter(viewController.requestParameter)
                .startRequest();
    }

    public void checkLoadMore() {
        if (hasMore) {
            // Clearing the lock first makes repeat calls during an in-flight page do nothing until
            // success or failure releases it.
            if (canLoadMore) {
                canLoadMore = false;
                viewController.setBackLayerVisible(true);
                loadNextPage();
            }
        } else {
            viewController.setBackLayerVisible(false);
        }
    }

    @Override
    public void onSuccess(HomeResponseParameter mResponseParameter, Object data) {
        if (mResponseParameter != null && mResponseParameter.data != null) {
            // dataVariety stays null when the response has no data.
            List<CardBean> dataVariety = CardListParser.buildCardList(mResponseParameter);
            mResponseParameter.dataVariety = dataVariety;
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (viewController != null) {
            viewController.showError(code, msg);
            // A failure while a next-page load holds the lock sets refresh state 1 and releases
            // the lock; the next scroll to the end asks for the same page again.
            if (!canLoadMore) {
                viewController.setRefreshState(1);
                if (viewController.requestParameter.pageNumber > 1) {
                    viewController.requestParameter.pageNumber--;
                }
                canLoadMore = true;
            }
        }
    }


    @Override
    public void onSuccessData(HomeResponseParameter mResponseParameter, Map data) {
        if (viewController != null) {
            parseHasNextPage(data);
            applyData(mResponseParameter, data);
            //数据加载完毕之后更新状态
            onDataLoaded(mResponseParameter);
            //部分额外字段的处理
            handleExtraData(data);
            // Release is delayed 500 ms, so checkLoadMore calls in that window still find the lock
            // held and load nothing.
            if (!canLoadMore) {
                unlockHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    private void handleExtraData(Map data) {
        // A gifUrl field hands its text to the refresh view as the marketing picture.
        Object o = data.get("gifUrl");
        if (o != null) {
            viewController.refreshView.setMarketingPicUrl(String.valueOf(o));
        }
        o = data.get("poplayerInfos");
        // List entries are joined with commas and the trailing comma is removed, so [a, b] is
        // stored as "a,b" and an empty list as "". The key ends with the user id, so each user
        // keeps a separate value.
        if (o != null && null!=o && o instanceof List) {//弹层信息存入全局变量
            StringBuilder poplayerInfos = new StringBuilder();
            for (Object info : (List) o) {
                poplayerInfos.append(info);
                poplayerInfos.append(",");
            }
            if (poplayerInfos.length() > 0) {
                poplayerInfos.deleteCharAt(poplayerInfos.length() - 1);
            }
            PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    .edit().putString("popInfos" + UserLoginInfo.getInstance().getUserId(), poplayerInfos.toString())
                    .apply();
            PoplayerInitConfig.getInstance().setPopInfos((List) o);
        }
    }

    private void onDataLoaded(HomeResponseParameter mResponseParameter) {
        viewController.setRefreshState(0);
    }

    private void applyData(HomeResponseParameter mResponseParameter, Map data) {
        if (viewController.adapter != null) {
            // Example: after loadNextPage moves from page 1 to 2, the cards are appended; a reset
            // to page 1 replaces them.
            if (viewController.requestParameter.pageNumber <= 1) {
                viewController.adapter.setData(mResponseParameter.dataVariety);
            } else {
                viewController.adapter.addLast(mResponseParameter.dataVariety);
            }
        }
        viewController.applyExtraData(data);
    }

    private void parseHasNextPage(Map data) {
        Object o = data.get("nextPage");
        // Only the string "true" counts; any other value, including a missing field, means no next
        // page.
        if ("true".equals(o)) {
            hasMore = true;
        } else {
            hasMore = false;
        }
    }
}
