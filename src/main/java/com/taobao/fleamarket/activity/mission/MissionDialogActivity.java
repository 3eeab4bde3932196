/*
 * Shows a full-screen mission popup for the Mission that createIntent packs under the "data"
 * extra. onCreate reads that extra back and passes the mission to MissionManager. It then picks
 * one of three layouts by mission type and wires that layout's buttons. A missing intent, a
 * missing mission or any other type leaves the activity with no content view. Every button path
 * closes the popup, either directly or through doFinish. The service field carries @DataManager
 * and is never assigned in this class; it is used only after AnnotationUtil.enterAnnotation(this)
 * has run.
 */
package com.taobao.fleamarket.activity.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.Mission;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.BaseCallBack;
import com.taobao.fleamarket.datamanage.mission.IMissionService;
import com.taobao.fleamarket.datamanage.mission.MissionManager;
import com.taobao.fleamarket.datamanage.mission.impl.MissionServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.webview.WebHybridLauncher;

/**
 * 任务弹窗页面
 */
@PageName("Mission")
public class MissionDialogActivity extends Activity {

    /**
     * Used only in the login branch: once to report the mission, and once from the go button to
     * request the awards mission with a callback that ignores both outcomes.
     */
    @DataManager(MissionServiceImpl.class)
    private IMissionService mMissionService;

    private Mission mMission;

    /**
     * The "data" key here is the same key onCreate reads back, so the two must change together.
     */
    public static Intent createIntent(Context fromActivity, Mission mMission){
        Intent intent = new Intent(fromActivity,MissionDialogActivity.class);
        intent.putExtra("data", mMission);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any use of mMissionService, which has no other assignment in this class.
        AnnotationUtil.enterAnnotation(this);
        if (getIntent()!=null){
            mMission = (Mission) IntentUtils.getSerializableExtra(getIntent(),"data");
            if (mMission!=null){
                // Called for every received mission before its type is checked, so even a type
                // with no branch below is passed to complete.
                MissionManager.getMissionManager().complete(mMission);
                if (mMission.getMissionType().equals(Mission.MissionType.LoginMission)) {
                    setContentView(R.layout.home_mission_dialog);
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.whole);
                    // Stretches the root to the screen height reported by DensityUtil, so the
                    // popup covers the whole screen whatever the layout file declares.
                    ViewGroup.LayoutParams lp =relativeLayout.getLayoutParams();
                    lp.height = DensityUtil.getScreenWidthHeight(this)[1];
                    relativeLayout.requestLayout();
                    //拦截点击，避免穿透到下层
                    findViewById(R.id.body).setOnClickListener(null);
                    ((TextView) findViewById(R.id.first_line)).setText(Html.fromHtml(mMission.getFirstContent()));
                    ((TextView) findViewById(R.id.second_line)).setText(Html.fromHtml(mMission.getSecondContent()));
                    FishNetworkImageView guideImg = (FishNetworkImageView) findViewById(R.id.guide_img);
                    guideImg.setImageUrl(mMission.getFirstPictUrl(),ImageSize.JPG_DIP_200);
                    //弹窗去逛逛
                    findViewById(R.id.go_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the fixed H5 page first, then asks the service for the awards
                            // mission and closes this popup; the request's result is never used.
                            WebHybridLauncher.startWithTitle(MissionDialogActivity.this,"http://h5.market.example/2shou/shoufa.html","一件转卖");
                            mMissionService.loadMission(Api.mission_awards, new BaseCallBack<BaseInfo>() {
                                @Override
                                public void onSuccess(BaseInfo baseInfo) {
                                }
                                @Override
                                public void onFailed(BaseInfo baseInfo) {
                                }
                            });
                            // finish only schedules the close, so the tracking call after it still
                            // has a usable Context.
                            finish();
                            TBSUtil.ctrlClicked(MissionDialogActivity.this,  "H5Mission");
                        }
                    });
                    // Reports the mission through the service each time this branch runs, in
                    // addition to the MissionManager call made before the type check.
                    mMissionService.completeMission(mMission);//每次登陆发给服务端

                    // Each branch passes its own tag to ctrlClicked, naming the branch that was
                    // shown.
                    TBSUtil.ctrlClicked(this, "LoginMission");
                }else if (mMission.getMissionType().equals(Mission.MissionType.PublishMission)){
                    // The publish popup only shows the image and a close button; it makes no
                    // service call.
                    setContentView(R.layout.first_publish_mission_dialog);
                    FishNetworkImageView guideImg = (FishNetworkImageView) findViewById(R.id.guide_img);
                    guideImg.setImageUrl(mMission.getFirstPictUrl(),ImageSize.JPG_DIP_200);
                    Button btnClose = (Button) findViewById(R.id.btn_close);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doFinish(view);
                        }
                    });

                    TBSUtil.ctrlClicked(this, "PublishMission");
                }else if (mMission.getMissionType().equals(Mission.MissionType.AwardsMission)) {
                    setContentView(R.layout.first_awards_mission_dialog);
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.whole);
                    ViewGroup.LayoutParams lp =relativeLayout.getLayoutParams();
                    // Unlike the login branch, both width and height are set to the screen size.
                    lp.height = DensityUtil.getScreenWidthHeight(this)[1];
                    lp.width = DensityUtil.getScreenWidthHeight(this)[0];
                    relativeLayout.requestLayout();
                    TextView tvContext = (TextView) findViewById(R.id.tv_content);
                    // Content is rendered as HTML, so its markup becomes styled spans in the
                    // TextView.
                    tvContext.setText(Html.fromHtml(mMission.getContent()));
                    //解决无法对html中a标签点击响应问题
                    tvContext.setMovementMethod(new LinkMovementMethod(){});
                    Button btnResell = (Button) findViewById(R.id.btn_resell);
                    // Button text and target link both come from the mission, unlike the fixed
                    // page opened in the login branch.
                    btnResell.setText(mMission.getBtnTitle());
                    btnResell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebHybridLauncher.startWithTitle(MissionDialogActivity.this, mMission.getBtnLink(), "一件转卖");
                            finish();
                        }
                    });
                    Button btnClose = (Button) findViewById(R.id.btn_close);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doFinish(v);
                        }
                    });

                    TBSUtil.ctrlClicked(this, "AwardsMission");
                }

            }
        }
    }


    /**
     * Shared close handler for the publish and awards close buttons; the View argument is not
     * read.
     */
    public void doFinish(View view) {

        finish();

    }
}
