/*
 * Shows one auction item in a feed card and reacts to taps on its parts. onCreateView takes the
 * image scroll cell from the body view and registers the bean class. setData only stores the
 * AuctionItemCardBean. fillView then binds it to the head, body and bottom views, draws the like
 * state, passes the auction fields to the scroll cell and reports one exposure per bean. Taps go
 * through onClick to the user profile, item detail, pond page or city search, each with click
 * tracking. In the favourites list, a like tap runs a login check, then onLike, then subscribe,
 * which allows one request at a time through isFavoredIng.
 */
package com.taobao.fleamarket.card.view.card1004;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.login.LoginCallback;
import com.taobao.fleamarket.activity.login.LoginHelper;
import com.taobao.fleamarket.activity.person.FavorListActivity;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.annotation.tracker.impl.ActionTracker;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.card.view.card1003.ItemBodyView;
import com.taobao.fleamarket.card.view.card1003.ItemBottomView;
import com.taobao.fleamarket.card.view.card1003.ItemHeadView;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.archive.PageNameProvider;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.item.ImageScrollCell;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ponds.PondConfig;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.FMAnimationUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The three annotated view fields below are tied to ids in this layout. fillView returns early
 * while itemHeadView is still null.
 */
@XContentView(R.layout.card_1004_main)
public class ItemCard extends IViewGroup<AuctionItemCardBean> {
    @XView(R.id.card_1004_head)
    private ItemHeadView itemHeadView;
    @XView(R.id.card_1004_body)
    private ItemBodyView itemBodyView;
    @XView(R.id.card_1004_bottom)
    private ItemBottomView itemBottomView;

    private TextView loveText;
    private ImageView lovePic;
    /**
     * True while a like request is in flight. subscribe sets it, and its response callback or its
     * early failure path clears it.
     */
    private boolean isFavoredIng = false;
    private View favorLoveTab;

    /**
     * Mirrors whether itemInfo.favored means liked. onLike uses it to pick the CancelLike or Like
     * event, and a failed update in subscribe rolls it back.
     */
    private boolean isLoved;

    /**
     * Taken from the body view once in onCreateView, so fillView relies on onCreateView having run
     * first.
     */
    private ImageScrollCell imageScrollCell;

    public ItemCard(Context context) {
        super(context);
    }

    public ItemCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private AuctionItemCardBean itemInfo;

    @Override
    public void onCreateView() {
        super.onCreateView();
        imageScrollCell = itemBodyView.getScrollCell();
        // Registers the bean type this card expects for its data.
        this.setDataBeanClazz(AuctionItemCardBean.class);
    }

    @Override
    public void setData(AuctionItemCardBean cardInfo) {
        // Only stores the bean. Nothing is drawn until fillView runs.
        this.itemInfo = cardInfo;
    }


    @Override
    public void fillView() {
        // A card without its views or data is left untouched. The other two subviews are not
        // checked here.
        if (itemHeadView == null || this.itemInfo == null) {
            return;
        }
        // The card is the click listener for all three subviews, so their taps reach onClick
        // below.
        itemHeadView.setOnClickListener(this);
        itemBodyView.setOnClickListener(this);
        itemBottomView.setOnClickListener(this);
        // The flag is set on the bean before the three bindingData calls, so each of them already
        // receives it as true.
        itemInfo.isAuctionItem = true;
        itemHeadView.bindingData(this.itemInfo);
        itemBodyView.bindingData(this.itemInfo);
        itemBottomView.bindingData(this.itemInfo);

        // This is an exact match against "true". Any other text, including "TRUE", draws the
        // unliked icon, while subscribe compares ignoring case.
        isLoved = this.itemInfo.favored.equals(String.valueOf(true));
        // The favour views are looked up again on every fill inside the bottom view. A non-null
        // favorLoveTab therefore means the card has been filled at least once.
        favorLoveTab = this.itemBottomView.findViewById(R.id.favor_tab);
        lovePic = (ImageView) favorLoveTab.findViewById(R.id.love_pic);
        loveText = (TextView) favorLoveTab.findViewById(R.id.love_text);

        if (isLoved) {
            showLoved();
        } else {
            showUnloved();
        }

        // A raw map with exactly the keys bidCount, timePrefix and targetTime carries the auction
        // countdown data to the scroll cell.
        Map map= new HashMap<String,String>();
        map.put("bidCount",this.itemInfo.auctionBidCount);
        map.put("timePrefix",this.itemInfo.timePrefix);
        map.put("targetTime",this.itemInfo.targetTime);
        imageScrollCell.setAuctionCardData(map);


        // Any error from exposure tracking is swallowed, so binding still completes.
        try{
            tbs();
        }catch(Throwable e){}
    }

    private void showLoved() {
        lovePic.setImageResource(R.drawable.favor_love);
        loveText.setText("取消赞");
    }

    private void showUnloved() {
        lovePic.setImageResource(R.drawable.favor_unlove);
        loveText.setText("赞");
    }

    /**
     * Commits the exposure event for this item once, with its track params.
     */
    private void tbs(){
        // hasAppeared is kept on the bean, not the card. A bean that is bound again, even into
        // another card, is reported only once, and beans without trackParams are never reported.
        if(itemInfo.hasAppeared||itemInfo.trackParams==null) return;
        // Inside MainActivity the page name stays Page_xyHome. Elsewhere the provider's name is
        // used, or Page_xy when it returns null. If the lookup throws, Page_xyHome is kept.
        String pageName="Page_xyHome";
        try{
            if(!(this.getContext() instanceof MainActivity)) {
                String name = PageNameProvider.getInstance().getPageName(this.getContext());
                if(name!=null){
                    pageName=name;
                }else{
                    pageName="Page_xy";
                }
            }
        }catch(Throwable e){}
        // item_id is written into the bean's own trackParams map. It stays there, so later click
        // records built from trackParams include it too.
        itemInfo.trackParams.put("item_id",itemInfo.id);
        Properties properties = new Properties();
        properties.putAll(itemInfo.trackParams);
        TBS.c.a(pageName,properties);
        // The bean is marked only after the commit. If the commit throws, fillView catches it,
        // hasAppeared stays false, and the next fill tries again.
        itemInfo.hasAppeared=true;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Tapping the avatar, nick or time opens that user's profile and records a
            // HeadPortrait click with the nick.
            case R.id.avatar:
            case R.id.nick:
            case R.id.time:
                Intent intent = UserInfoActivity.buildIntent(this.getContext(), itemInfo.userNick);
                this.getContext().startActivity(intent);
                ArchiveTracker.trackClick(getContext(), "HeadPortrait", new String[]{"user=" + itemInfo.userNick});
                break;
            // Any comment area opens the detail page scrolled to comments with the keyboard shown.
            case R.id.comment_block:
            case R.id.reply_block:
            case R.id.comment_count:
                itemActionRecord("Comment");
                gotoItemDetail(true, true);
                break;
            case R.id.favor_tab:
                // The favour tab only reacts inside FavorListActivity. In any other screen the tap
                // is ignored here.
                if (this.getContext() instanceof FavorListActivity) {//我喜欢的闲置页面点赞为取消赞，故与普通列表区分
                    LoginHelper.checkLogin(new LoginCallback(getContext()) {
                        @Override
                        public void onSuccess() {
                            // The bean is checked again here because login may finish after the
                            // card has lost its data.
                            if (ItemCard.this.itemInfo != null) {
                                FMAnimationUtils.scaleView(view, 0.7, 1);
                                onLike();
                            }
                        }
                    });
                }
                break;
            // Tapping the like count opens the plain detail page but records the action as Like.
            case R.id.love_count:
                itemActionRecord("Like");
                gotoItemDetail(false, false);
                break;
            case R.id.location:
                locationClicked(view.getTag());
                break;
            // Every other view that sends clicks here, including the three subviews themselves,
            // opens the plain detail page.
            default:
                gotoItemDetail(false, false);
                break;
        }
    }

    /**
     * 点击取消喜欢时候给出TBS
     */
    private void onLike() {
        // The event is chosen from the state before the toggle. A card already liked records
        // CancelLike.
        if (isLoved) {
            ArchiveTracker.trackClick(getContext(), "CancelLike");
        } else {
            ActionTracker.getInstance().trackAction(getContext(), "feeds", "Like");
        }

        // No request is made before fillView has located the favour tab.
        if (favorLoveTab != null) {
            if (this.getContext() instanceof FavorListActivity) {
                // The success callback is empty because subscribe already redraws the icon and
                // shows a toast. A failure only shows its message.
                this.subscribe((Activity) this.getContext(), new RequestCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(getContext(), msg);
                    }
                });
            }
        }
    }

    /**
     * favor or cancel favor
     *
     * @param activity
     */
    public void subscribe(Activity activity, final RequestCallBack callBack) {
        // A second tap while a request is pending gets a wait toast and sends no new request.
        if (isFavoredIng) {
            ToastUtil.show(activity, "正在处理中,请稍候");
            return;
        }
        isFavoredIng = true;

        // Without a bean or item id the flag is reset at once. Otherwise the card would block
        // every later like attempt.
        if (this.itemInfo == null || StringUtil.isEmpty(this.itemInfo.id)) {
            if (callBack != null) {
                callBack.onFail("操作失败");
            }
            isFavoredIng = false;
            return;
        }

        // The request asks for the opposite of the current state. For example, favored "TRUE"
        // gives false, which is an unlike request.
        final boolean targetLikeState = !"true".equalsIgnoreCase(this.itemInfo.favored);
        ILikeService likeService = DataManagerProxy.createProxy(ILikeService.class, LikeServiceImpl.class);
        likeService.subscribe(activity, this.itemInfo.id, new CallBack(activity) {
            @Override
            public void callBack(ResponseParameter result) {
                // The flag is cleared before anything else, so any response, success or not,
                // unlocks the card.
                isFavoredIng = false;
                if (ItemCard.this.itemInfo != null) {
                    // Only the code "200" counts as success. Any other code passes the server
                    // message to onFail.
                    if ("200".equalsIgnoreCase(result.getCode())) {
                        // On success, favored is flipped from its current value rather than set to
                        // targetLikeState.
                        if ("true".equalsIgnoreCase(ItemCard.this.itemInfo.favored)) {// 原来是喜欢。
                            ItemCard.this.itemInfo.favored = "false";
                        } else {// 原来是不喜欢。
                            ItemCard.this.itemInfo.favored = "true";
                        }
                        isLoved = "true".equalsIgnoreCase(ItemCard.this.itemInfo.favored);
                        try {
                            if ("true".equalsIgnoreCase(ItemCard.this.itemInfo.favored)) {// 成功，更新赞的数字
                                // favorNum is parsed as an integer, so "5" becomes "6". A
                                // non-numeric value throws before showLoved runs and lands in the
                                // catch below.
                                Integer favorNumber = Integer.valueOf(ItemCard.this.itemInfo.favorNum);
                                ItemCard.this.itemInfo.favorNum = String.valueOf(++favorNumber);
                                showLoved();
                                ToastUtil.show(activity, "得到一枚赞,好鸡冻!");
                            } else {
                                Integer favorNumber = Integer.valueOf(ItemCard.this.itemInfo.favorNum);
                                favorNumber = favorNumber - 1;
                                // The count never goes below zero, so "0" stays "0" after an
                                // unlike.
                                if (favorNumber < 0) {
                                    favorNumber = 0;
                                }
                                ItemCard.this.itemInfo.favorNum = String.valueOf(favorNumber);
                                showUnloved();
                                ToastUtil.show(activity, "居然不爱我了,受伤!");
                            }
                        } catch (Throwable e) {
                            // This rolls favored and isLoved back to the state before the request.
                            // The icon was not yet redrawn, so it still matches that state.
                            String msg = "";
                            ItemCard.this.itemInfo.favored = String.valueOf(!targetLikeState);
                            isLoved = !targetLikeState;
                            if (!targetLikeState) {
                                msg = "取消点赞失败了，请稍后重试!";
                            } else {
                                msg = "点赞失败了，请稍后重试!";
                            }
                            callBack.onFail(msg);
                            return;
                        }
                        callBack.onSuccess();
                    } else {
                        callBack.onFail(result.getMsg());
                    }
                }
            }
        }, targetLikeState);
    }

    /**
     * Collects navigation and tracking options from the bean and opens the item detail page for a
     * result.
     */
    private void gotoItemDetail(boolean gotoComment, boolean showKeyBoard) {
        String fishPoolName = PondConfig.getInstance().getValue("current_tab_name");
        boolean isTop=false;
        String trackInfo = "topic_name=" + fishPoolName;
        // fishpoolTopitem "99" marks a pinned item. It sets isTop and records a TopItem button
        // event with the current tab name from PondConfig.
        if ("99".equals(itemInfo.fishpoolTopitem)) {
            isTop=true;
            TBS.a.a(CT.Button, "TopItem",trackInfo);
        }

        ItemParams param = new ItemParams();
        param.setItemId(itemInfo.id);
        param.setScrollToComment(gotoComment);
        param.setShowKeyboard(showKeyBoard);
        param.setIsManager(true);
        param.setFishPoolId(itemInfo.fishpoolId);
        param.setIsTop(isTop);
        param.setFishpondTopic(itemInfo.fishpoolTopicId);
        param.setTrackParams(itemInfo.trackParams);
        ItemDetailActivity.startForResult(this.getContext(), param);
    }

    /**
     * Turns every trackParams entry into a key=value string, then adds algorithm, topic and
     * auction state fields when present, and records them under actionCode.
     */
    private void itemActionRecord(String actionCode) {
        ArrayList<String> argumentList = new ArrayList<String>();
        if (itemInfo.trackParams != null && itemInfo.trackParams.size() > 0) {
            for (Map.Entry<String, String> entry : itemInfo.trackParams.entrySet()) {
                if (entry != null) {
                    argumentList.add(entry.getKey() + "=" + entry.getValue());
                }

            }
        }

        if (itemInfo.recommendType != null)
            argumentList.add("Algorithm_type=" + itemInfo.recommendType);


        // item_id is added only when nothing was collected above. This happens when trackParams is
        // null or empty and recommendType is null.
        if (argumentList.size() <= 0) {//当无任何回传信息的时候至少填个item_id
            if (itemInfo != null) {
                argumentList.add("item_id=" + itemInfo.id);
            }
        }

        if (!StringUtil.isEmpty(itemInfo.fishpoolTopicName)) {//帖子所归属的话题
            argumentList.add("topic_name=" + itemInfo.fishpoolTopicName);
        }

        if(!StringUtil.isEmpty(itemInfo.auctionType)){
            argumentList.add("state="+itemInfo.auctionType);
        }


        ArchiveTracker.trackClick(getContext(), actionCode, argumentList.toArray(new String[argumentList.size()]));
    }

    /**
     * 点击了位置,判断点击了城市还是渔塘.
     *
     * @param tag
     */
    private void locationClicked(final Object tag) {
        // The location view is expected to carry a Map tag. Any other tag makes the tap do
        // nothing.
        if (tag == null || !(tag instanceof Map)) {
            return;
        }

        Map<String, String> map = (Map) tag;

        // When both keys are present, pondId wins over city.
        if (map.containsKey("pondId")) {
            gotoPond(map);
        } else if (map.containsKey("city")) {
            searchByCity(map);
        }

    }

    private void gotoPond(Map<String, String> map) {
        String id = map.get("pondId");


        // Opens the pond page through the route string "Pond?id=" plus the id from the tag.
        NavigationHelper.navigate(this.getContext(), "Pond?id=" + id);
        try {//追加tbs
            ArrayList<String> argumentList = new ArrayList<String>();
            if (itemInfo != null && itemInfo.trackParams != null && itemInfo.trackParams.size() > 0) {
                for (Map.Entry<String, String> entry : itemInfo.trackParams.entrySet()) {
                    if (entry != null) {
                        argumentList.add(entry.getKey() + "=" + entry.getValue());
                    }

                }
            }

            argumentList.add("Fish_Pool_id=" + id);
            ArchiveTracker.trackClick(getContext(), "FishpoolTag", argumentList.toArray(new String[argumentList.size()]));

        } catch (Throwable e) {
            ArchiveTracker.trackClick(getContext(), "FishpoolTag", new String[]{"Fish_Pool_id=" + id});
        }
    }


    private void searchByCity(Map<String, String> map) {
        SearchRequestParameter searchRequestParameter = new SearchRequestParameter();
        // The search request is built from the tag's city and province values, and either may be
        // null.
        searchRequestParameter.city = map.get("city");
        searchRequestParameter.province = map.get("province");
        SearchResultActivity.startResultActivity(this.getContext(), searchRequestParameter);
        try{
            ArrayList<String> argumentList = new ArrayList<String>();
            if (itemInfo != null && itemInfo.trackParams != null && itemInfo.trackParams.size() > 0) {
                for (Map.Entry<String, String> entry : itemInfo.trackParams.entrySet()) {
                    if (entry != null) {
                        argumentList.add(entry.getKey() + "=" + entry.getValue());
                    }

                }
            }

            ArchiveTracker.trackClick(getContext(), "CityTag", argumentList.toArray(new String[argumentList.size()]));

        }catch(Throwable e){
            // If building the tracking arguments fails, the CityTag click is recorded without
            // arguments.
            ArchiveTracker.trackClick(getContext(), "CityTag");
        }
    }

    /**
     * Exposes the body view, whose scroll cell this card also drives.
     */
    public ItemBodyView getItemBodyView() {
        return itemBodyView;
    }
}
