/*
 * Screen for recommending one item into a topic. It is started through createIntent, which passes
 * the item and the recommendation data as extras; onCreate binds the views and initDate reads
 * those extras back. initDate fills in the item row, the linked rules text and the remaining
 * quota. Tapping the topic row opens a list dialog, and picking an entry stores mTopic and enables
 * the join button. Tapping join sends the recommendation to the theme service and, on success,
 * opens the topic and closes this screen.
 */
package com.taobao.fleamarket.topic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.topic.TopicActivity;
import com.taobao.fleamarket.annotation.AnnotationUtil;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IThemeService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.ThemeServiceImpl;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.text.FishURLSpan;
import com.taobao.fleamarket.util.Toast;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 添入主题
 */
@NeedLogin
public class AddIntoTopicActivity extends Activity {
    /**
     * The extra keys written here must match the ones initDate reads with getSerializableExtra.
     */
    public static Intent createIntent(@NotNull Context context, @NotNull ItemDetailDO itemDetailDO, @NotNull IThemeService.FishpoolRecommendResponse.FishpoolRecommend fishpoolRecommend) {
        Intent intent = new Intent(context, AddIntoTopicActivity.class);
        intent.putExtra("item_detail", itemDetailDO);
        intent.putExtra("fishpool_recommend", fishpoolRecommend);
        return intent;
    }

    private ItemDetailDO mItemDetailDO;
    private IThemeService.FishpoolRecommendResponse.FishpoolRecommend mFishpoolRecommend;
    /**
     * Holds the topic picked in the dialog. It stays null until a real entry is chosen, and the
     * join button does nothing while it is null.
     */
    private IThemeService.FishpoolRecommendResponse.FishpoolRecommend.Topic mTopic;

    private FishNetworkImageView itemPic;
    private TextView itemDesc;
    private TextView tvRule;
    private TextView tvLevel;
    private TextView tvTopic;
    private Button btnJoin;

    /**
     * Service used by the join button to submit the recommendation.
     */
    private IThemeService themeService = DataManagerProxy
            .createProxy(IThemeService.class, ThemeServiceImpl.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnnotationUtil.enterAnnotation(this);
        setContentView(R.layout.add_into_topic);
        itemPic = (FishNetworkImageView) findViewById(R.id.item_pic);
        itemDesc = (TextView) findViewById(R.id.item_desc);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvTopic = (TextView) findViewById(R.id.tv_topic);
        btnJoin = (Button) findViewById(R.id.btn_join);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any exception while filling the screen is printed and swallowed. The screen stays open
        // with whatever was set before the failure.
        try {
            initDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDate() {
        mItemDetailDO = (ItemDetailDO) getIntent().getSerializableExtra("item_detail");
        mFishpoolRecommend = (IThemeService.FishpoolRecommendResponse.FishpoolRecommend) getIntent().getSerializableExtra("fishpool_recommend");
        // If either extra is missing, the layout keeps its defaults and no handlers are attached
        // to the topic row or the join button.
        if (mItemDetailDO == null || mFishpoolRecommend == null)
            return;
        itemPic.setImageUrl(mItemDetailDO.picUrl, ImageSize.JPG_DIP_60);
        itemDesc.setText(mItemDetailDO.title);


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("塘主大人，推荐前请在塘主论坛阅读");
        // where marks where the link text starts, so the span covers exactly the appended words.
        int where = ssb.length();
        ssb.append("推荐规则");
        // EXCLUSIVE_EXCLUSIVE keeps the text appended next from being absorbed into the link.
        ssb.setSpan(new FishURLSpan("http://h5.m.taobao.com/2shou/bbs/post/index.html?spm=0.0.0.0&id=1790184"), where, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("。\n若有违规推荐将直接取消塘主身份，请知晓。");
        tvRule.setText(ssb);
        // Without LinkMovementMethod, taps on the span would not open the link.
        tvRule.setMovementMethod(LinkMovementMethod.getInstance());

        // fromHtml renders the font tags, so the remaining count and the pool level show in red.
        tvLevel.setText(Html.fromHtml("还能推荐<font color='red'>" + mFishpoolRecommend.qualification.threshold + "</font>个宝贝（<font color='red'>" + mFishpoolRecommend.qualification.poolLevel + "</font>级鱼塘上限" + mFishpoolRecommend.qualification.limit + "个)"));

        findViewById(R.id.ln_topic).setOnClickListener(new View.OnClickListener() {

            // The dialog is built on the first tap and then reused, so its entries reflect the
            // topic list as it was at that moment.
            private AlertDialog mAlertDialog;
            private List<IThemeService.FishpoolRecommendResponse.FishpoolRecommend.Topic> topicList;

            @Override
            public void onClick(View v) {
                topicList = mFishpoolRecommend.themes;
                if (topicList != null && topicList.size() > 0) {
                    // Slot 0 is a prompt, so topic i sits at index i+1. For example, two topics
                    // give a three-entry array.
                    String[] strs = new String[topicList.size() + 1];
                    strs[0] = "请选择专题";
                    for (int i = 1; i < strs.length; i++) {
                        strs[i] = topicList.get(i - 1).name;
                    }
                    AlertDialog alertDialog = getDialog(strs);
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.show();
                }
            }

            private AlertDialog getDialog(String[] strs) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(AddIntoTopicActivity.this).setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which 0 is the prompt and is ignored; which 2 maps to
                            // topicList.get(1).
                            if (which > 0 && which < strs.length) {
                                mTopic = topicList.get(which - 1);
                                tvTopic.setText(mTopic.name);
                                // The chosen topic's own rules replace the linked rules text.
                                tvRule.setText(mTopic.rules);
                                // Makes the join button clickable and recolours it to show it is
                                // active.
                                btnJoin.setClickable(true);
                                btnJoin.setBackgroundColor(Color.parseColor("#ffda44"));
                                btnJoin.setTextColor(getResources().getColor(R.color.CG0));
                            }
                        }
                    }).create();
                }
                return mAlertDialog;
            }
        });


        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a topic is chosen. The item and topic ids are strings
                // parsed to long here, so a non-numeric id throws NumberFormatException inside the
                // click handler.
                if (mTopic != null)
                    themeService.addFishpoolRecommend(mItemDetailDO.fishpoolId,
                            Long.parseLong(mItemDetailDO.id), Long.parseLong(mTopic.id),
                            new CallBack<ResponseParameter>(AddIntoTopicActivity.this) {
                                @Override
                                public void callBack(ResponseParameter responseParameter) {
                                    // a refusal (a full quota) comes back as an answer too: only its success code ("200") joins
                                    if (responseParameter.getWhat() == ResponseParameter.OK && "200".equals(responseParameter.getCode())) {
                                        Toast.showText(AddIntoTopicActivity.this,"成功加入专题!");
                                        // Opens the topic screen with the chosen topic's name and
                                        // id, then finishes this one.
                                        TopicActivity.startActivity(AddIntoTopicActivity.this,mTopic.name,Long.valueOf(Long.parseLong(mTopic.id)));
                                        finish();
                                    } else {
                                        // On any other answer, the server's message is shown and
                                        // the screen stays open for another try.
                                        Toast.showText(AddIntoTopicActivity.this, responseParameter.getMsg());
                                    }

                                }
                            });
            }
        });

    }
}
