/*
 * Lets the user choose interest tags from a merged list of default and current tags, add custom
 * ones, and save the selection. onCreate registers a listener on the shared PersonInfoModel and
 * asks it to refresh. On success the listener builds likesList: defaults the user lacks come
 * first, unselected, then the user's current tags, selected. initLikesView then lays the list out
 * as chips in rows that wrap by measured width. Tapping a chip flips its LikeBean.isOnClicked, and
 * the custom-add EditText expands on tap and appends a new selected chip on the keyboard send
 * action. The confirm button sends the selected names through userService and then finishes.
 */
package com.taobao.fleamarket.user.person.edit;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.user.person.PersonInfoModel;
import com.taobao.fleamarket.user.service.IUserService;
import com.taobao.fleamarket.user.service.UserServiceImpl;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@XContentView(R.layout.user_person_likes_edit)
public class PersonLikesEditActivity extends BaseActivity {

    /**
     * One chip's tag name and selection state. The same instance is stored as the chip view's tag,
     * so the click listener changes the list entry itself, and requestAddLikes reads isOnClicked
     * to pick which names to save.
     */
    class LikeBean{
        public String name;
        public boolean isOnClicked = false;
    }

    /**
     * Receives one row LinearLayout per line of chips.
     */
    @XView(R.id.likes_layout)
    private LinearLayout likesLayout;

    @XView(R.id.likes_add)
    private View addLikesButton; //完成键

    @XView(R.id.likes_add_layout)
    private LinearLayout likesAddLayout; //展开键的容器

    @XView(R.id.close_me)
    private View closeMe;

    /**
     * Doubles as the collapsed custom-add button and the expanded text input; isChangedAddView
     * tracks which of the two it currently is.
     */
    @XView(R.id.likes_add_icon)
    private EditText likeAddIcon;

    /**
     * Saved by toChangeAddView before the drawables are cleared; toBackAddView restores only index
     * 0, the left drawable.
     */
    private Drawable[] compoundDrawables;

    /**
     * Used only by requestAddLikes to push the selected tag names.
     */
    private IUserService userService = DataManagerProxy.createProxy(IUserService.class, UserServiceImpl.class);

    /**
     * True while the add box is expanded. toChangeAddView and toBackAddView check and flip it, so
     * repeated taps or sends do not restart the same animation.
     */
    private Boolean isChangedAddView = false;
    /**
     * Collapsed size of the add box, captured on the first expansion while the width is still 0.
     * Used as the end width and the height of the collapse animation.
     */
    private int currLikeAddIconW;
    private int currLikeAddIconH;

    /**
     * Running width of the chips in the current row, including each chip's left margin; compared
     * against maxLength to decide when to wrap.
     */
    private int viewLength = 0;
    /**
     * Row width limit. It starts as screen width minus 40dp and is replaced by likesLayout width
     * minus 40dp once that layout has a size.
     */
    private int maxLength = 0;

    /**
     * Row currently receiving chips. It is null until initLikesView runs, and addOnClickedLikes
     * relies on that to ignore input before the tags load.
     */
    private LinearLayout lastLineLinearLayout;

    private List<LikeBean> likesList = new ArrayList<>();
    /**
     * Rows built during initLikesView, attached to likesLayout together at the end of that method.
     */
    private List<View> listView = new ArrayList<>();
    private PersonInfoModel personInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Runs before any XView field is touched below.
        XUtil.injectActivity(this);

        initLikeAddIcon();

        /**
         * 计算单行最大显示长度
         */
        maxLength = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(getBaseContext(),40);

        /**
         * 拉取最新的Tag和所有的默认Tag,并进行合并
         */
        personInfoModel = PersonInfoModel.getMySelfInstance();
        // The listener is set before refreshUserInfo is called so the result comes back through
        // it.
        personInfoModel.setPersonInfoListener(new PersonInfoModel.PersonInfoListener() {
            @Override
            public void refreshUserInfoSuccess(UserInfoBean userInfoBean) {
                // Skips all view work when the response arrives after the screen has started
                // closing.
                if( !isFinishing()
                        ) {
                    // With a null bean, likesList is left as it is, and initLikesView below still
                    // runs and builds at least one empty row.
                    if(userInfoBean!=null){
                        likesList.clear();
                        // Used as a set of the user's current tags so a default the user already
                        // has is not listed twice. Example: defaults [A,B,C] and tags [B] give A
                        // and C unselected, then B selected.
                        HashMap<String,String> existLikeList = new HashMap<>();
                        if(userInfoBean.getIdleUserTags() != null){
                            for(String flagName : userInfoBean.getIdleUserTags()){
                                existLikeList.put(flagName,flagName);
                            }
                        }

                        if(userInfoBean.getIdleUserDefaultTags() != null){
                            for(String defaultLike : userInfoBean.getIdleUserDefaultTags()){
                                if(!existLikeList.containsKey(defaultLike)){
                                    LikeBean likeBean = new LikeBean();
                                    likeBean.name = defaultLike;
                                    likeBean.isOnClicked = false;
                                    likesList.add(likeBean);
                                }
                            }
                        }

                        // Current tags are appended after the defaults and preselected, so they
                        // appear at the end of the layout.
                        if(userInfoBean.getIdleUserTags() != null){
                            for(String flagName : userInfoBean.getIdleUserTags()){
                                LikeBean likeBean = new LikeBean();
                                likeBean.name = flagName;
                                likeBean.isOnClicked = true;
                                likesList.add(likeBean);
                            }
                        }
                    }
                    initLikesView();
                }
            }

            @Override
            public void refreshUserInfoFailed() {
                // A failed refresh closes the editor, since there is nothing to edit.
                if( !isFinishing()) {
                    finish();
                }
            }
        });
        personInfoModel.refreshUserInfo(this);

        closeMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAddLikes();
            }
        });
    }

    /**
     * 初始化添加入口
     */
    private void initLikeAddIcon(){
        isChangedAddView = false;

        likeAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(likeAddIcon!=null){
                    toChangeAddView();
                }
            }
        });

        //键盘发送/完成时添加自定义标签
        likeAddIcon.setImeOptions(EditorInfo.IME_ACTION_SEND );
        likeAddIcon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers a hardware Enter key. For key events only ACTION_UP adds a tag,
                // so one key press does not add twice. Returning true consumes every action.
                if (id == EditorInfo.IME_NULL|| id==EditorInfo.IME_ACTION_SEND||id==EditorInfo.IME_ACTION_DONE) {
                    if(keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP){
                        addOnClickedLikes((EditText)textView);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    /**
     * Collects the selected names in list order and shows a progress dialog until the callback. On
     * code "200" it updates the cached bean's tags and posts "refresh_user_info". Otherwise it
     * shows the response message when a response exists. The screen finishes in every case,
     * including a null response.
     */
    private synchronized void requestAddLikes() {
        final List<String> tags = new ArrayList<>();
        for (LikeBean likeBean : likesList) {
            if(likeBean.isOnClicked){
                tags.add(likeBean.name);
            }
        }
        final SafeProgressDialog safeProgressDialog = getProgressDialog();
        safeProgressDialog.setMessage(getString(R.string.do_saving));
        safeProgressDialog.show();
        userService.updateUserTags(tags, new CallBack<IUserService.UpdateUserTagsResponse>(PersonLikesEditActivity.this) {
                    @Override
                    public void callBack(IUserService.UpdateUserTagsResponse response) {
                        safeProgressDialog.cancel();
                        if(response!=null && StringUtil.isEqual(response.getCode(),"200")){
                            // Keeps the shared model's copy in step with the server before the
                            // notification triggers refreshes elsewhere.
                            personInfoModel.getUserInfoBean().setIdleUserTags(tags);
                            NotificationCenter.defaultCenter().post("refresh_user_info");
                        }else if(response!=null){
                            Toast.showText(PersonLikesEditActivity.this, response.getMsg());
                        }
                        finish();
                    }
                }
        );
    }

    /**
     * 添加自定义规则。并调用动画转换
     */
    private void addOnClickedLikes(EditText likeAddIcon) {
        // The text is read before toBackAddView runs, because that method overwrites it with the
        // fixed label.
        String value = likeAddIcon.getText().toString();

        // Tags are not loaded yet, so there is no row to place the chip in.
        if(lastLineLinearLayout == null){
            return;
        }

        if(value!=null){
            value = value.trim();
            if(value.length() >0){
                for(LikeBean likeBean:likesList){
                    // An exact match against every entry, selected or not, so typing the name of
                    // an unselected default is refused rather than selecting it. The typed text
                    // stays in the box.
                    if(StringUtil.isEqual(likeBean.name,value)){
                        Toast.showText(this,"这个标签重复了");
                        return ;
                    }
                }
                toBackAddView();
                LikeBean likeBean = new LikeBean();
                likeBean.isOnClicked =true;
                likeBean.name = value;

                likesList.add(likeBean);
                // addLikes only puts new rows into listView, which initLikesView has already
                // flushed. A row created here is therefore detected by the reference change and
                // attached to likesLayout directly.
                View tmp = lastLineLinearLayout;

                addLikes(likeBean); //如果换行，则会更新lastLineLinearLayout值

                if(tmp != lastLineLinearLayout){
                    likesLayout.addView(lastLineLinearLayout); //新的一行需要加入likesLayout
                }
            }else{
                // Whitespace-only input trims to empty, shows this toast and clears the box, which
                // stays expanded.
                Toast.showText(this,"长度要大于0哦~~");
                likeAddIcon.setText("");
            }
        }
    }

    /**
     * 修改自定义框
     */
    private void toBackAddView() {
        // Returns at once if the box is already collapsed; otherwise it marks it collapsed before
        // restoring the look.
        synchronized (isChangedAddView) {
            if (!isChangedAddView) {
                return;
            }
            isChangedAddView = false;
        }

        if(likeAddIcon != null) {
            /**
             * 恢复之前保存的图标.
             */
            if(compoundDrawables!=null&&compoundDrawables.length>0){
                likeAddIcon.setCompoundDrawables(compoundDrawables[0],null, null, null);
            }

            // Resetting to the label also discards the typed text and, with the cursor hidden,
            // makes the box look like a button again.
            likeAddIcon.setText("自定义添加");
            likeAddIcon.setTextAppearance(getBaseContext(), R.style.Widget_FishTextView_T1CY0);
            likeAddIcon.setCursorVisible(false);
            hideSoftKeyBoard();
        }

        // Collapses from the fixed 480 px expanded width back to the width captured on expansion,
        // restoring the captured height on every frame.
        ValueAnimator valueAnimator =  ValueAnimator.ofInt(480,currLikeAddIconW);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(likeAddIcon!=null) {
                    ViewGroup.LayoutParams lp = likeAddIcon.getLayoutParams();
                    lp.width = (Integer) animation.getAnimatedValue();
                    lp.height = currLikeAddIconH;
                    likeAddIcon.setLayoutParams(lp);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 切换自定义框
     */
    private void toChangeAddView() {
        // Returns if already expanded, so a second tap on the open box does not reset the text or
        // restart the animation.
        synchronized (isChangedAddView) {
            if (isChangedAddView) {
                return;
            }
            isChangedAddView = true;
        }

        // Captured only while the stored width is 0. If the view had no width yet at the first
        // tap, the capture is tried again on the next expansion.
        if (currLikeAddIconW <= 0) {
            currLikeAddIconW = likeAddIcon.getWidth();
            currLikeAddIconH = likeAddIcon.getHeight();
        }

        if(likeAddIcon != null) {
            /**
             * 保存图标后隐藏图标.
             */
            compoundDrawables = likeAddIcon.getCompoundDrawables();
            likeAddIcon.setCompoundDrawables(null,null, null, null);
            likeAddIcon.setHint("我喜欢的...(最多10个字)");
            likeAddIcon.setText(null);
            likeAddIcon.setCursorVisible(true);
            likeAddIcon.setTextAppearance(getBaseContext(), R.style.Widget_FishTextView_T3CY0);
            likeAddIcon.requestFocus();
        }
        ValueAnimator valueAnimator =  ValueAnimator.ofInt(currLikeAddIconW,480);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(likeAddIcon!=null) {
                    ViewGroup.LayoutParams lp = likeAddIcon.getLayoutParams();
                    lp.width = (Integer) animation.getAnimatedValue();
                    // The height is held at 80 px while expanding, whereas the collapse animation
                    // restores currLikeAddIconH.
                    lp.height = 80;
                    likeAddIcon.setLayoutParams(lp);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 初始化likesLayout视图，如果like过配，则自动换行
     * 外部调用获取service集成Tag之后的likeList之后，最后调用此方法
     */
    private void initLikesView() {
        // Resets row state before the rebuild. Rows are recreated from likesList and appended to
        // likesLayout.
        listView.clear();
        viewLength = 0;

        //就是Padding
        if(likesLayout.getWidth() - DensityUtil.dip2px(getBaseContext(),40) > 0){
            maxLength = likesLayout.getWidth() - DensityUtil.dip2px(getBaseContext(),40);
        }

        // One row is always created, even for an empty list, so addOnClickedLikes has a row to add
        // into.
        lastLineLinearLayout = (LinearLayout)LayoutInflater.from(getBaseContext()).inflate(R.layout.user_person_likes_layout, null);
        listView.add(lastLineLinearLayout);

        for(LikeBean likeBean:likesList){
            addLikes(likeBean);
        }

        for(View v:listView){
            likesLayout.addView(v);
        }
    }

    /**
     * 动态添加Likes,长度超过屏幕宽度则自动换行
     * @param likeBean 用Likes和其状态
     */
    @NotNull
    private void addLikes(LikeBean likeBean) {
        final TextView v = (TextView) LayoutInflater.from(getBaseContext()).inflate(R.layout.user_person_like_1, null);
        v.setText(likeBean.name);

        int margin_w = 16;

        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, giving the chip's natural text
        // width for the wrap decision.
        v.measure(0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getBaseContext(),25));
        // Left margin of 16 px; the same value is added into viewLength so the margins count
        // toward the row width.
        lp.setMargins(margin_w,12,0,12);
        v.setLayoutParams(lp);
        v.setTag(likeBean);

        // Unselected chips keep the inflated layout's default look; only selected ones are
        // restyled.
        if(likeBean.isOnClicked){
            v.setBackgroundResource(R.drawable.user_person_like_yellow_48);
            v.setTextAppearance(getBaseContext(), R.style.Widget_FishTextView_T1CY0);
            v.setTextColor(getResources().getColor(R.color.black));
        }

        // Example: with maxLength 960 and viewLength 900, an 80 px chip makes 900+80+16 = 996,
        // which is ≥ 960, so the chip starts a new row and viewLength becomes 96.
        viewLength += (v.getMeasuredWidth() + margin_w);
        if (viewLength >= maxLength) {
            lastLineLinearLayout = (LinearLayout)LayoutInflater.from(getBaseContext()).inflate(R.layout.user_person_likes_layout, null);
            lastLineLinearLayout.addView(v);
            // New rows go into listView only. After the initial build, the caller must attach them
            // to likesLayout, as addOnClickedLikes does.
            listView.add(lastLineLinearLayout);

            viewLength = v.getMeasuredWidth() + margin_w;
        } else {
            lastLineLinearLayout.addView(v);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the bean taken from the view's tag. Deselecting sets the white
                // background and style without an explicit text color; selecting repeats the
                // styling used at creation.
                if(v.getTag() != null && v.getTag() instanceof LikeBean){
                    LikeBean likeBean = (LikeBean)v.getTag();
                    if(likeBean.isOnClicked){
                        v.setBackgroundResource(R.drawable.user_person_like_white_48);
                        v.setTextAppearance(getBaseContext(),R.style.Widget_FishTextView_T1CW0);

                        likeBean.isOnClicked = false;
                    }else{
                        v.setBackgroundResource(R.drawable.user_person_like_yellow_48);
                        v.setTextAppearance(getBaseContext(), R.style.Widget_FishTextView_T1CY0);
                        v.setTextColor(getResources().getColor(R.color.black));

                        likeBean.isOnClicked = true;
                    }
                }
            }
        });
    }

    /**
     * Opens the editor with the caller's requestCode.
     */
    public static void startActivityForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity,PersonLikesEditActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
}
