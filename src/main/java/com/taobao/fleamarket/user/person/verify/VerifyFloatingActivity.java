/*
 * Shows a floating layer about verification, with a close button that finishes the activity and a
 * link that opens the logged-in user's profile. On creation it injects its views and posts a
 * verify_notific notification carrying status 1. When the refresh action runs, it asks the user
 * service for the verification status. It then either fills the title and content with a
 * congratulation message or closes itself.
 */
package com.taobao.fleamarket.user.person.verify;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.notificationcenter.NotificationMessage;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.user.service.IUserService;
import com.taobao.fleamarket.user.service.UserServiceImpl;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@XContentView(R.layout.verify_floating_layer)
public class VerifyFloatingActivity extends BaseFragmentActivity implements CommonPageStateView.ActionExecutor {

    @XView(R.id.title)
    private TextView titleView;

    @XView(R.id.content)
    private TextView contentView;

    @XView(R.id.goXianyuHao)
    private TextView goXianyuHaoView;

    @XView(R.id.close)
    private ImageView closeView;

    /**
     * Built through DataManagerProxy from the interface and its implementation class;
     * requestRealVerify is its only caller here.
     */
    private IUserService userService = DataManagerProxy.createProxy(IUserService.class, UserServiceImpl.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @XView fields from the layout; the listener setup below dereferences closeView
        // and goXianyuHaoView, so this call has to come first.
        XUtil.injectActivity(this);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goXianyuHaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo();
            }
        });
        // Posts status 1 as soon as the layer is created, before and independent of any server
        // check.
        notifyVerifyStatus(1);
    }

    private void requestRealVerify(){
        userService.securityRealVerify(new CallBack(this) {
            @Override
            public void callBack(ResponseParameter response) {
                handleVerifyResponse((IUserService.SecurityRealVerifyResponse)response);
            }

            public void handleVerifyResponse(IUserService.SecurityRealVerifyResponse responseParameter) {
                IUserService.SecurityRealVerify securityRealVerify = responseParameter.data;
                // A response without data leaves the layer unchanged; only a present data block
                // can change the text or close the activity.
                if (securityRealVerify != null) {
                    LogUtil.e("VerifyFloatingActivity",  ""+securityRealVerify.verifyStatus);
                    // Status 1 keeps the layer open with congratulation text; any other value,
                    // such as 0, closes it.
                    if ( securityRealVerify.verifyStatus == 1) {

                        titleView .setText("恭喜开通闲鱼号");
                        contentView.setText("你已经完成闲鱼号的认证,也同步开通闲鱼号哦");
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    private void notifyVerifyStatus(final int verifyStatus) {
        NotificationCenter.getInstance().post(new NotificationMessage("verify_notific") {
            @Override
            @NotNull
            public Map<Object, Object> userInfo() {
                Map<Object, Object> map = new HashMap<>();
                // The int is boxed to an Integer under the key verifyStatus; with the call in
                // onCreate, listeners receive 1.
                map.put("verifyStatus", verifyStatus);
                return map;
            }
        });
    }

    private void openUserInfo(){
        // When no user is logged in, the tap does nothing and the layer stays open.
        if(UserLoginInfo.getInstance().isLogin()){
            String userId = UserLoginInfo.getInstance().getUserId();
            String nick =  UserLoginInfo.getInstance().getNick();
            startActivity(UserInfoActivity.createIntentWithNickAndId(getActivity(), nick,userId));

        }
    }

    @Override
    public void onActionRefresh() {
        // Refresh re-queries the verification status; the layer's text changes only when that
        // response arrives.
        requestRealVerify();
    }
}
