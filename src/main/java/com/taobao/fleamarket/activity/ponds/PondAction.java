/*
 * Performs join, quit and admin sign-up for one pond whose data is supplied through
 * updatePondData. Joining and the confirmed quit both go through the private join(boolean), which
 * calls the service's follow and logs a click event. When the server reports success it updates
 * isAlreadyLike, and it passes the result to onJoin or onQuit of the registered callback.
 * updatePondData must run before doAction, tryToSignUpAdmin or join, since they read the pond info
 * directly.
 */
package com.taobao.fleamarket.activity.ponds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.ponds.DataManager.IPondService;
import com.taobao.fleamarket.activity.ponds.DataManager.PondServiceImpl;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.net.URLEncoder;

public class PondAction {

    /**
     * Receives the outcome of a follow request; by the time either method runs, likeResult is
     * never null.
     */
    public interface PondActionCallback {
        public void onJoin(IPondService.JoinResponse.ResultData resultData);

        public void onQuit(IPondService.JoinResponse.ResultData resultData);
    }

    /**
     * The constructor hands this object to AnnotationUtil.enterAnnotation, and nothing else here
     * assigns it.
     */
    @DataManager(PondServiceImpl.class)
    private IPondService mPondService;
    private FishPondInfo mFishPondInfo;
    /**
     * Used for dialogs, login and the web page, and cast to Activity for the service callback, so
     * it must be an Activity.
     */
    private Context mContext;

    private PondActionCallback mPondActionCallback;

    public PondAction(Context context) {
        this.mContext = context;
        AnnotationUtil.enterAnnotation(this);
    }

    /**
     * False until pond data has been supplied.
     */
    public boolean hasAdmin() {
        if (mFishPondInfo == null) {
            return false;
        } else {
            return mFishPondInfo.existAdmin;
        }
    }

    public void setPondActionCallback(PondActionCallback pondActionCallback) {
        this.mPondActionCallback = pondActionCallback;
    }

    /**
     * A null argument is ignored, keeping the previous pond info.
     */
    public void updatePondData(FishPondInfo fishPondInfo) {
        if (fishPondInfo != null)
            this.mFishPondInfo = fishPondInfo;
    }

    public void join() {
        join(true);
    }

    /**
     * Offers the quit label only to a member who is not the admin; otherwise it returns an empty
     * string.
     */
    public String getAvailableAction() {
        if (mFishPondInfo != null && mFishPondInfo.isAlreadyLike && !mFishPondInfo.isAdmin()) {
            return "退出鱼塘";
        } else {
            return "";
        }
    }

    /**
     * Only a member gets the quit confirmation; for anyone else nothing happens.
     */
    public void doAction() {
        if (mFishPondInfo.isAlreadyLike) {
            quit();
        }
    }

    /**
     * Does nothing unless canSignUp allows it; otherwise the sign-up page opens only after a
     * successful login.
     */
    public void tryToSignUpAdmin() {
        if (mFishPondInfo.canSignUp()) {
            FishLogin.login(new FishLoginCallBack(mContext) {
                @Override
                public void onSuccess() {
                    gotoAdminSignUp();
                }
            });
        }
    }

    /**
     * Confirming sends join(false); cancelling only dismisses the dialog.
     */
    private void quit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String msg = "确定要退出此鱼塘吗？";
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                join(false);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the page address from the pond id and the URL-encoded pond name, with the title taken
     * from resources.
     */
    private void gotoAdminSignUp() {
        String title = mContext.getResources().getString(R.string.pond_admin_sign_up);
        String url = "http://h5.shop.example/2shou/fishsign.html?id=" + mFishPondInfo.id + "&name="
                + URLEncoder.encode(mFishPondInfo.poolName);
        WebHybridLauncher.startWithTitle(mContext, url, title);
    }

    /**
     * joinOrQuit true follows the pond, false unfollows it; the result goes to the callback only
     * if one is registered.
     */
    private void join(final boolean joinOrQuit) {
        mPondService.follow(mFishPondInfo.id.toString(), joinOrQuit,
                new CallBack<IPondService.JoinResponse>((Activity) mContext) {
                    @Override
                    public void callBack(IPondService.JoinResponse responseParameter) {
                        if (mPondActionCallback != null) {
                            IPondService.JoinResponse.ResultData resultData;
                            // With no response or no data, a failing ResultData is built that
                            // carries the response message, or an empty string when there is no
                            // response.
                            if (responseParameter == null || responseParameter.data == null) {
                                resultData = new IPondService.JoinResponse.ResultData();
                                resultData.likeResult = false;
                                resultData.msg = responseParameter == null ? "" : responseParameter.getMsg();
                            } else {
                                resultData = responseParameter.data;
                                // A missing likeResult counts as failure, and only success changes
                                // isAlreadyLike; for example, a successful quit sets it to false.
                                resultData.likeResult = resultData.likeResult == null ?
                                        Boolean.FALSE :
                                        resultData.likeResult;
                                if (resultData.likeResult)
                                    mFishPondInfo.isAlreadyLike = joinOrQuit;
                            }

                            if (joinOrQuit)
                                mPondActionCallback.onJoin(resultData);
                            else
                                mPondActionCallback.onQuit(resultData);
                        }
                    }
                });
        // The click event is logged as soon as the request is sent, not when it returns, with the
        // pond id in its argument.
        if (joinOrQuit)
            TBS.Adv.ctrlClicked(CT.Button, "Follow", "Fish_Pool_id=" + mFishPondInfo.id);
        else
            TBS.Adv.ctrlClicked(CT.Button, "Cancel-Follow", "Fish_Pool_id=" + mFishPondInfo.id);
    }

}
