/*
 * Performs a user's actions on one pond: joining it, quitting it after a confirmation dialog, and
 * opening the admin sign-up page after login. The constructor fills mPondService through
 * AnnotationUtil, and the pond itself is supplied through updatePondData. join, doAction and
 * tryToSignUpAdmin read mFishPondInfo, so a pond must be set before they are called. Join and quit
 * both send a follow request and report the outcome to the optional PondActionCallback through
 * onJoin or onQuit. The stored pond's isAlreadyLike changes only when the server reports success.
 */
package com.taobao.fleamarket.ponds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.net.URLEncoder;

public class PondAction {

    private Context mContext;
    private FishPondInfo mFishPondInfo;
    private PondActionCallback mPondActionCallback;
    @DataManager(PondServiceImpl.class)
    private IPondService mPondService;

    public PondAction(Context context) {
        mContext = context;
        // Fills the DataManager-annotated service field, which join depends on.
        AnnotationUtil.enterAnnotation(this);
    }

    public boolean hasAdmin() {
        // Having no pond yet counts as having no admin.
        return mFishPondInfo == null ? false : mFishPondInfo.existAdmin;
    }

    public void setPondActionCallback(PondActionCallback pondActionCallback) {
        mPondActionCallback = pondActionCallback;
    }

    public void updatePondData(FishPondInfo fishPondInfo) {
        // A null pond is ignored and the previous one is kept.
        if (fishPondInfo != null) {
            mFishPondInfo = fishPondInfo;
        }
    }

    /**
     * 动作执行
     * 主动加入鱼塘
     */
    public void join() {
        join(true);
    }

    /**
     * 当前鱼塘可执行的action
     */
    public String getAvailableAction() {
        // Offers quitting only to a member who is not this pond's admin; otherwise returns an
        // empty string, never null.
        return null != mFishPondInfo && mFishPondInfo.isAlreadyLike && !mFishPondInfo.isAdmin() ? "退出鱼塘" : "";
    }

    /**
     * 动作执行
     * 主动退出鱼塘
     */
    public void doAction() {
        // Acts only for a member, and the quit itself waits for the dialog's confirm button.
        if (mFishPondInfo.isAlreadyLike) {
            quit();
        }
    }

    /**
     * 尝试去成为管理员
     * 前置要求：对当前鱼塘有发布权限
     * 客户端逻辑：跳转到报名页面
     */
    public void tryToSignUpAdmin() {
        // Nothing happens without publish permission; with it, the sign-up page opens only after a
        // successful login.
        if (mFishPondInfo.isAllowPublish) {
            FishLogin.login(new FishLoginCallBack(mContext) {
                @Override
                public void onSuccess() {
                    gotoAdminSignUp();
                }
            });
        }

    }

    private void quit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定要退出此鱼塘吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                join(false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    private void gotoAdminSignUp() {
        String PoolToAdminTitle = mContext.getResources().getString(R.string.pond_admin_sign_up);
        WebHybridLauncher.startWithTitle(mContext, "http://h5.pond-market.example/2shou/fp-intro.html?id=" + mFishPondInfo.id + "&name=" + URLEncoder.encode(mFishPondInfo.poolName), PoolToAdminTitle);
    }

    private void join(final boolean isJoin) {
        // The context is cast to Activity for the callback, so PondAction must be built with an
        // Activity. isJoin chooses between following and unfollowing.
        mPondService.follow(mFishPondInfo.id.toString(), isJoin, new CallBack<IPondService.JoinResponse>((Activity) mContext) {
            @Override
            public void callBack(IPondService.JoinResponse parameter) {

                if (mPondActionCallback != null) {
                    IPondService.JoinResponse.ResultData resultData;
                    if (parameter != null && parameter.data != null) {
                        resultData = parameter.data;
                        // A null likeResult is treated as failure, so the check below never
                        // unboxes null.
                        resultData.likeResult = resultData.likeResult == null ? false : resultData.likeResult;
                        if (resultData.likeResult) {
                            // For a quit, isJoin is false, so success sets isAlreadyLike to false.
                            mFishPondInfo.isAlreadyLike = isJoin;
                        }
                    } else {
                        // When there is no response data, a failed result is built that carries
                        // the response message, or an empty string when the response itself is
                        // null.
                        resultData = new IPondService.JoinResponse.ResultData();
                        resultData.likeResult = false;
                        resultData.msg = parameter == null ? "" : parameter.getMsg();
                    }
                    if (isJoin) {
                        mPondActionCallback.onJoin(resultData);
                    } else {
                        mPondActionCallback.onQuit(resultData);
                    }

                }
            }
        });

        // The click is tracked as soon as the request is sent, whatever its outcome.
        if (isJoin) {
            TBS.Adv.ctrlClicked(CT.Button, "Follow", "Fish_Pool_id=" + mFishPondInfo.id);
        } else {
            TBS.Adv.ctrlClicked(CT.Button, "Cancel-Follow", "Fish_Pool_id=" + mFishPondInfo.id);
        }
    }

    public interface PondActionCallback {

        public void onJoin(IPondService.JoinResponse.ResultData resultData);

        public void onQuit(IPondService.JoinResponse.ResultData resultData);
    }
}
