/*
 * Shows a bottom sheet listing the topics of the fish pond passed in the launch intent, and starts
 * the publish flow with the tapped topic's name as the item title. readIntent must run before
 * setupUI, because the list height is sized from the filtered topic list that readIntent fills.
 * The root view slides up each time the page resumes. It slides down through exit() before the
 * page finishes. ClassifyAdapter draws one row per entry in mShowTopics, and onItemClick maps the
 * tapped position back into that same list.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.photo.ChoosePhotosActivity;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.PondTopicInfo;
import com.taobao.fleamarket.datamanage.CacheReadCallback;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.resale.ResaleActivity;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.post.util.PostUtil;
import com.taobao.fleamarket.ui.widget.FishButton;
import com.taobao.fleamarket.ui.widget.FishListView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;

@PageName("PublishEntryClassify")
@NeedLogin
public class PublishEntryClassifyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Intent extra key under which startActivity-style callers may pass a serialized FishPondInfo;
     * readIntent tries this first.
     */
    public static final String EXT_POND_INFO = "pond_info";

    /**
     * Dot colours for list rows, picked by row position modulo the array length, so they repeat
     * after the last entry.
     */
    public static final int[] ITEM_COLORS = new int[]{
        Color.rgb(0x7B, 0xEA, 0xBA),
        Color.rgb(0x65, 0xD7, 0x78),
        Color.rgb(0xFF, 0xC7, 0xC7),
        Color.rgb(0xFF, 0x83, 0x83),
        Color.rgb(0xFF, 0xE0, 0x64),
        Color.rgb(0xFF, 0xAB, 0x3D),
        Color.rgb(0x59, 0xE4, 0xFF),
        Color.rgb(0x66, 0xAD, 0xED)
    };

    /**
     * Up to this many rows, the list is shrunk to fit its rows exactly; with more rows it keeps
     * its layout height.
     */
    public static final int MAX_ITEMS = 5;

    private FishButton mCancelBt = null;
    private FishListView mList = null;
    private ClassifyAdapter mAdatper = null;
    private LinearLayout mRoot = null;

    private FishPondInfo mFishPondInfo;
    /**
     * Only the pond topics with a non-empty display name, in their original order; both the
     * adapter and onItemClick index into this list.
     */
    private ArrayList<PondTopicInfo> mShowTopics = new ArrayList<PondTopicInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must be requested before super.onCreate, because window features cannot be changed once
        // the content is set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        readIntent();
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posting to the root defers the slide-in until the view has been laid out, so the
        // self-relative offset is measured against its real height.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                doInAmin();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up so the sheet can play its slide-out animation before
        // finishing, instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }

    private void doInAmin(){
        if(mRoot != null){
            // Moves the root from one full own-height below its place (Y delta 1) up to its place
            // (Y delta 0) over 380 ms.
            TranslateAnimation showAnimation =  new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(380);
            mRoot.startAnimation(showAnimation);
        }
    }

    private void readIntent(){
        if(getIntent() != null){
            // A wrong type or a failed deserialization is swallowed here, leaving mFishPondInfo
            // null so the navigation helper fallback below is tried.
            try{
                mFishPondInfo = (FishPondInfo) getIntent().getSerializableExtra(EXT_POND_INFO);
            }catch(Throwable t){
            }
            if(mFishPondInfo == null){
                mFishPondInfo = NavigationHelper.readIntentData(getIntent(), FishPondInfo.class);
            }
            if(mFishPondInfo != null && mFishPondInfo.topicList != null){
                for (PondTopicInfo topic:mFishPondInfo.topicList
                     ) {
                    // Topics with an empty display name are dropped, so list positions match only
                    // the visible topics.
                    if(!StringUtil.isEmpty(topic.pubTopicShowName)){
                        mShowTopics.add(topic);
                    }
                }
            }
        }
    }

    @Override
    public void parseSchemeIntent(Intent schemeIntent) {

    }

    public static void startActivity(Context context, FishPondInfo pondInfo) {
        // Does nothing when either argument is null; the page name matches this class's @PageName
        // so the navigation helper routes to it.
        if(context == null ||  pondInfo == null)
            return;
        Intent it = NavigationHelper.buildPageIntent("PublishEntryClassify", pondInfo);
        NavigationHelper.startPage(context, it);
    }

    private void setupUI(){
        setContentView(R.layout.publish_entry_classify);

        mRoot = (LinearLayout)findViewById(R.id.root);
        mCancelBt = (FishButton)findViewById(R.id.cancel_piblish);
        mList = (FishListView)findViewById(R.id.classify_list);
        mAdatper = new ClassifyAdapter();
        mList.setAdapter(mAdatper);
        mList.setDivider(null);
        mList.setOnItemClickListener(this);

        mCancelBt.setOnClickListener(this);

        int itemCount = mShowTopics.size();
        // Fits the list to its rows at 60 dp each. For example, 3 topics give 180 dp, and zero
        // topics give a height of 0.
        if(itemCount <= MAX_ITEMS){
            ViewGroup.LayoutParams params = mList.getLayoutParams();
            params.height = DisplayUtil.dpToPxInt(this, itemCount * 60);
            mRoot.updateViewLayout(mList, params);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the one at the end of exit(), so the page closes
        // with a fade instead of the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void exit(){

        // Mirror of the slide-in: moves the root from its place down one full own-height, over a
        // shorter 260 ms.
        TranslateAnimation showAnimation =  new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        showAnimation.setDuration(260);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is hidden before finishing so it does not snap back into view once the
                // animation ends and before the window closes.
                mRoot.setVisibility(View.GONE);
                finish();
            }
        });
        mRoot.startAnimation(showAnimation);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pop_out_entry_draft_wrapper:
                publishFromDraft();
                break;
            case R.id.cancel_piblish:
                exit();
                break;
        }
    }

    private void gotoPublish(String topicName){
        Intent intent = new Intent(this, PublishActivity.class);
        ItemPostDO itemPostDO = new ItemPostDO();
        // Carries the pond's id and name into the new post and marks it as started from a pond;
        // the chosen topic name becomes the initial title.
        itemPostDO.setFishPoolId(mFishPondInfo.id);
        itemPostDO.setFishPoolName(mFishPondInfo.poolName);
        itemPostDO.setTitle(topicName);
        itemPostDO.setFromPond(true);
        if(mFishPondInfo.isStartPond()){
            itemPostDO.setAuctionType(PostAction.AUCTION_TYPE_TIE);
        }
        intent.putExtra("ITEM_POST_DO", itemPostDO);
        // The post object rides in the intent handed to the photo picker with request code 10;
        // this sheet then closes itself.
        ChoosePhotosActivity.launch(this, intent, 10);
        finish();
        ArchiveTracker.trackClick(PublishEntryClassifyActivity.this, "Publish");
    }

    private void gotoResale(){
        Intent intent = new Intent(this, PublishActivity.class);
        ItemPostDO itemPostDO = new ItemPostDO();
        itemPostDO.setFishPoolId(mFishPondInfo.id);
        itemPostDO.setFishPoolName(mFishPondInfo.poolName);
        itemPostDO.setFromPond(true);
        if(mFishPondInfo.isStartPond()){
            itemPostDO.setAuctionType(PostAction.AUCTION_TYPE_TIE);
        }
        intent.putExtra("IS_RESALE", "IS_RESALE");
        ResaleActivity.startActivity(this, intent);
        finish();
        ArchiveTracker.trackClick(PublishEntryClassifyActivity.this, "Resell");
    }

    private void publishFromDraft(){
        // Reads the saved draft file asynchronously through the cache callback; the sheet only
        // finishes inside the callback, once the outcome is known.
        new CacheReadCallback() {

            @Override
            public void action(boolean success, Object data) {
                // A readable ItemPostDO draft reopens the post editor with that draft and then
                // deletes the saved copy; any other result opens an empty editor.
                if(success&&data!=null&& data instanceof ItemPostDO){
                    PostController.startActivity(PublishEntryClassifyActivity.this,  (ItemPostDO)data);
                    PostUtil.delPostDo();
                }else{
                    PostController.startActivity(PublishEntryClassifyActivity.this);
                }
                finish();

            }

        }.readData(PostUtil.getSaveItemFileName());
        ArchiveTracker.trackClick(PublishEntryClassifyActivity.this,
                "Drafts");
    }

    class ClassifyAdapter extends BaseAdapter {

        /**
         * Caches the row's child views on the row via setTag, so recycled rows skip the
         * findViewById lookups.
         */
        public class Holder{
            View split;
            View dotView;
            FishTextView text;
        }

        @Override
        public int getCount() {
            return mShowTopics.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the topic list, and getView then shows a fixed label
            // instead of a topic name.
            return position < mShowTopics.size() ? mShowTopics.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if(convertView == null){
                convertView = View.inflate(PublishEntryClassifyActivity.this, R.layout.item_publish_classify, null);
                holder = new Holder();
                holder.split = convertView.findViewById(R.id.split);
                holder.dotView = convertView.findViewById(R.id.item_dot);
                holder.text = (FishTextView)convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }

            // The separator line is hidden on the first row only, so lines appear between rows but
            // not above the top one.
            if(position == 0){
                holder.split.setVisibility(View.GONE);
            }else{
                holder.split.setVisibility(View.VISIBLE);
            }
            PondTopicInfo i = (PondTopicInfo)getItem(position);
            holder.text.setText(i == null ? "不选分类" : i.pubTopicShowName);
            // View.setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= 16){
                holder.dotView.setBackground(getItemDotDrawable(position));
            }else{
                holder.dotView.setBackgroundDrawable(getItemDotDrawable(position));
            }
            return convertView;
        }
        private Drawable getItemDotDrawable(int pos){
            // Colour cycles by position. For example, with 8 colours, position 9 uses index 1.
            int index = pos % ITEM_COLORS.length;
            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.BL_TR, null);
            // Eight values are the x and y radius for each of the four corners, giving a uniformly
            // rounded dot of 8 px.
            g.setCornerRadii(new float[]{8,8,8,8,8,8,8,8});
            int color = ITEM_COLORS[index];
            g.setColor(color);
            return g;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String topic = "大杂烩";
        // Uses the topic's autoInsertName, not the display name shown in the row; positions
        // outside the list fall back to the fixed default title.
        if(position < mShowTopics.size()){
            topic = mShowTopics.get(position).autoInsertName;
        }

        gotoPublish(topic);
    }
}
