/*
 * Presents one subject card on a SubjectItemBinding, supplying its text and handling its clicks.
 * setData stores the SubjectModel and picks the level badge URL, and setBinding stores the
 * binding. Both must run before getLocation, which, besides building the location text, fills the
 * tag title, comment counts, first image, level badge and avatar on the bound views. The click
 * handlers open the user page, a pond or city search, or the subject detail page, and each
 * navigation is logged through ArchiveTracker.
 */
package com.taobao.fleamarket.subject.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.databinding.SubjectItemBinding;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.subject.model.BaseModel;
import com.taobao.fleamarket.subject.model.SubjectModel;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.DateFormatUtil;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class SubjectItemViewModel extends BaseObservable implements View.OnClickListener, IViewModel<SubjectModel>, IViewModelBinding {
    private SubjectModel subject;
    /**
     * URL of the user level badge; setData sets it and getLocation loads it into binding.level.
     */
    public String level;
    private SubjectItemBinding binding;
    private Context context;

    public SubjectItemViewModel(Context context, SubjectModel subjectModel) {
        this.subject = subjectModel;
        this.context = context;
    }

    /**
     * Leaves context null with no way to set it later, and subject null until setData runs.
     */
    public SubjectItemViewModel() {
    }

    @Override
    public void setData(BaseModel data) {
        this.subject = (SubjectModel) data;
        // prefer the tag URL sent by the server, otherwise derive it from the user id
        if (subject.userTagUrlFromServer != null && subject.userTagUrlFromServer && subject.userTagUrl != null) {
            level = subject.userTagUrl;
        } else {
            level = EnvConfig.SesameUrlProvider.getUserLevelUrlByUserId(subject.userId + "");
        }
    }

    @Override
    public void destroy() {

    }

    public String getNick() {
        return subject.userNick;
    }

    public String getTime() {
        // Returns an empty string when firstModified is null or empty; otherwise returns the text
        // DateFormatUtil builds with the stored context.
        return subject.firstModified != null && ! "".equals(subject.firstModified) ? DateFormatUtil.formatTime(context, subject.firstModified) :"";
    }

    public String getDesc() {
        return subject.title;
    }

    /**
     * Although it looks like a getter, this also fills most of the card's views, so setData and
     * setBinding must both run first; with subTags null it returns an empty string before touching
     * any view.
     */
    public String getLocation() {
        if (subject.subTags == null) return "";
        String city = "";
        String pond = "";
        // A tag of type 1 supplies the city and a tag of type 3 the pond; a later tag of the same
        // type overwrites an earlier one.
        for (int i = 0; i < subject.subTags.size(); i++) {
            Map<String, Object> tagMap = subject.subTags.get(i);
            String type = (String) tagMap.get("type");
            if ("1".equals(type)) {
                city = (String) tagMap.get("name");
            }
            if ("3".equals(type)) {
                pond = (String) tagMap.get("name");
            }
        }
        // For tags {type 1, name A} and {type 3, name B} the result is 来自A  鱼塘|B; with no pond it
        // is 来自A, and with no city tag it is just 来自.
        StringBuilder builder = new StringBuilder();
        builder.append("来自").append(city);
        if (StringUtil.isNotBlank(pond)) {
            builder.append("  鱼塘|").append(pond);
        }

        // Each top tag that is not null becomes a network image tag drawn ahead of the title in
        // the description view.
        if(subject.topTags != null && subject.topTags.size() > 0){
            ArrayList<MultiImageTagTextView.ImageTag> tags = new ArrayList<>();
            for(BaseItemInfo.TopTag topTag : subject.topTags){
                if(topTag != null){
                    MultiImageTagTextView.ImageTag imageTag  = new MultiImageTagTextView.ImageTag();
                    imageTag.imageType = MultiImageTagTextView.ImageTag.TYPE_NETWORK_IMAGE;
                    imageTag.networkImageUrl = topTag.tagUrl;
                    imageTag.networkImageWidth = topTag.width;
                    imageTag.networkImageHeight = topTag.height;
                    tags.add(imageTag);
                }
            }
            binding.desc.setTagsAndText(tags,subject.title);
        }
        fillCommentView();
        // Shows only the first image, with a placeholder until it loads, or hides the image view
        // when the list is empty.
        if(subject.imageUrls != null && subject.imageUrls.size() > 0){
            binding.imgItem.setVisibility(View.VISIBLE);
            binding.imgItem.setImage(R.drawable.comui_imageview_placeholder_120x120);
            binding.imgItem.setImageUrl(subject.imageUrls.get(0));
            binding.imgItem.setOnClickListener(this);
        }else{
            binding.imgItem.setVisibility(View.GONE);
        }
        binding.level.setImageUrl(level, null, new ImageViewLoaderListener() {
            @Override
            public void onLoadingFailed(FishNetworkImageView fishBaseImageView2, Throwable throwable) {
            }

            @Override
            public void onLoadingStart(FishNetworkImageView fishBaseImageView2) {
            }

            @Override
            public void onLoadingComplete(FishNetworkImageView fishBaseImageView2, int width, int height) {
                if (fishBaseImageView2 != null) {
                    int defaultWidth = DisplayUtil.dpToPx(fishBaseImageView2.getContext(), 12.0F);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fishBaseImageView2.getLayoutParams();
                    // When the view has no layout params yet, falls back to a 12dp square.
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(defaultWidth, defaultWidth);
                    }

                    // Square or tall images keep the 12dp default width; a wider image scales its
                    // width by its aspect ratio, so a 36 by 12 badge gives rate 3 and a width of
                    // three times the 12dp default in pixels.
                    if (width > height && height > 0 && width > 0) {
                        float rate = (float) width / height;
                        float setHeight = rate * defaultWidth;
                        lp.width = (int) setHeight;
                    } else {
                        lp.width = defaultWidth;
                    }
                    fishBaseImageView2.setLayoutParams(lp);
                    fishBaseImageView2.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.avatar.setUserId(subject.userId + "");
        return builder.toString();
    }

    public void goToUserHomePage(View v) {
        // Does nothing when already inside UserInfoActivity, so tapping an avatar there opens no
        // further profile page.
        if (!(v.getContext() != null && (v.getContext() instanceof UserInfoActivity))) {
            Intent intent = UserInfoActivity.buildIntent(v.getContext(), subject.userNick);
            v.getContext().startActivity(intent);
            ArchiveTracker.trackEvent(context, "HeadPortrait");
        }
    }
    public void onLocationClicked(View view) {
        if (subject.subTags == null) return;
        Object searchDO = null;
        // The last tag of type 1 or 3 decides the search target, so a pond tag that follows a city
        // tag wins.
        for (int i = 0; i < subject.subTags.size(); i++) {
            Map<String, Object> tagMap = subject.subTags.get(i);
            String type = (String) tagMap.get("type");
            if ("1".equals(type)) {
                searchDO = tagMap.get("search");
            }
            if ("3".equals(type)) {
                searchDO = tagMap.get("search");
            }
        }


        if(searchDO != null && searchDO instanceof Map){
            Map<String, String> map  = (Map<String, String>)searchDO;
            // A pondId key takes priority over city; a map with neither key opens nothing and logs
            // nothing.
            if(map.containsKey("pondId")){
                ArchiveTracker.trackEvent(context, "FishpoolTag");
                String pondId = map.get("pondId");
                PondActivity.start(view.getContext(), pondId);
            }else if(map.containsKey("city")){
                ArchiveTracker.trackEvent(context, "CityTag");
                SearchRequestParameter searchRequestParameter = new SearchRequestParameter();
                searchRequestParameter.city = map.get("city");
                searchRequestParameter.province = map.get("province");
                SearchResultActivity.startResultActivity(view.getContext(), searchRequestParameter);
            }
        }
    }


    @Override
    public void setBinding(ViewDataBinding data) {
        // The cast requires the binding to come from the subject item layout.
        this.binding = (SubjectItemBinding) data;
    }
    public void fillCommentView(){
        // The context is cast to Activity, so this view model must be built with an Activity
        // context.
        ItemCellOperation itemCellOperation = new ItemCellOperation(null, (Activity) context);
        ItemCellOperation.ItemCellViewTag viewTag = new ItemCellOperation.ItemCellViewTag();
        viewTag.commentCount = binding.commentCount;
        viewTag.loveCount = binding.loveCount;
        BaseItemInfo itemInfo = new BaseItemInfo();
        itemInfo.favored = String.valueOf(subject.favored);
        // Null counts stay unset on itemInfo instead of becoming the text "null" through
        // String.valueOf.
        if(subject.favorNum != null){
            itemInfo.favorNum = String.valueOf(subject.favorNum);
        }
        if(subject.commentNum != null){
            itemInfo.commentNum = String.valueOf(subject.commentNum);
        }
        itemInfo.id = subject.id;
        itemCellOperation.bindCounts(viewTag,itemInfo);
        // Routes taps on the comment count to onClick, which opens the detail page at its
        // comments.
        viewTag.commentCount.setOnClickListener(this);

        viewTag.commentUser = binding.commentUser;
        viewTag.comment = binding.comment;
        viewTag.commentBlock = binding.commentBlock;

        viewTag.replyUser = binding.replyUser;
        viewTag.reply = binding.reply;
        viewTag.replyBlock = binding.replyBlock;


        itemInfo.commentDO = subject.commentDO;
        itemCellOperation.bindComment(viewTag, itemInfo);
    }
    @Override
    public void onClick(View v) {
        // Only the comment count view is handled; any other view that uses this listener falls
        // through with no action.
        if(v.getId() == R.id.comment_count){
            goToItemDetailComment(v);
        }
    }
    public void goToItemDetail(View v) {
        // Opens the subject detail page for this id through the app's own URL scheme.
        String url = "fleamarket://SubjectDetail?id=" + subject.id;
        NavigationHelper.openUrl(v.getContext(), 1, url);
        ArchiveTracker.trackEvent(context, "CardDetail");
    }
    public void goToItemDetailComment(View v) {
        ArchiveTracker.trackEvent(context, "Comment");
        ItemParams itemParams = new ItemParams();
        // Asks the detail page to open with the keyboard shown and scrolled to the comments,
        // unlike goToItemDetail, which passes no parameters.
        itemParams.setShowKeyboard(true);
        itemParams.setScrollToComment(true);
        String url = "fleamarket://SubjectDetail?id=" + subject.id;
        Intent intent = NavigationHelper.buildIntent(url, itemParams);
        NavigationHelper.startIntent(v.getContext(), 2, intent);
    }
}
