/*
 * Binds one BaseItemInfo to the views of a list cell and wires the cell's clicks. newConvertView
 * looks up the child views once into a ViewTag. fillData then refills them each time the adapter
 * reuses the cell, by calling the setUserInfo, setImages, setDesc, setLocation, setComments,
 * setActions and setItemInfo helpers in turn. Click handlers mostly read their data from view tags
 * (the row's item, the action button's item, the location's search map), so a recycled view acts
 * on the item bound to it last. Liking goes through login, collect and HomeCollectCallBack, with
 * mCollectFlag holding back a second request until the callback releases it.
 */
package com.taobao.fleamarket.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.ItemDetailActivity;
import com.taobao.fleamarket.activity.detail.datamanager.ItemParams;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.activity.ponds.PondActivity;
import com.taobao.fleamarket.activity.ponds.PondTrackAids;
import com.taobao.fleamarket.ponds.model.FishPondItem;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Map;

public class ItemCellOperation {
    /**
     * Used only to register each cell's image scroller for clicks.
     */
    private HasScrollAdapter mAdapter;
    private Activity mActivity;
    /**
     * All like and unlike requests go through this proxy created by DataManagerProxy.
     */
    private ILikeService likeService = DataManagerProxy.createProxy(ILikeService.class, LikeServiceImpl.class);
    /**
     * Holds the like state an item had before the latest request; true unless the item's
     * subscribed value was exactly "false".
     */
    private boolean likeStatus;
    /**
     * Holds the popup that popUpActions opened last; each new popup replaces it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Read at click time by gotoItemDetail, where true sends FishPondItem rows to the detail
     * screen with manager options.
     */
    private boolean mIsManager;
    /**
     * True while a like request is pending; collect sets it and HomeCollectCallBack clears it.
     */
    private boolean mCollectFlag = false;
    /**
     * 30 dp converted to pixels with the application's base context.
     */
    private int mAvatarSize;
    private View.OnClickListener onTopicClickListener;

    /**
     * The activity supplies the context for starting screens, inflating the popup, showing toasts
     * and converting dp to pixels.
     */
    public ItemCellOperation(HasScrollAdapter adapter, Activity activity) {
        mAdapter = adapter;
        mActivity = activity;
        mAvatarSize = DensityUtil.dip2px(ApplicationUtil.getTaoBaoApplication().getBaseContext(), 30);
    }

    public void setOnTopicClickListener(View.OnClickListener listener) {
        onTopicClickListener = listener;
    }

    /**
     * Only stores the flag, so it takes effect on the next item click, not on cells that are
     * already bound.
     */
    public void setPondInfo(boolean isManager) {
        mIsManager = isManager;
    }

    /**
     * Call once per newly inflated cell, before fillData; the generic type returns the caller's
     * ViewTag subclass unchanged. The layout must contain every id looked up here, since the other
     * methods use these fields without null checks.
     */
    public <T extends ViewTag> T newConvertView(View convertView, T viewTag) {
        viewTag.ivAvatar = (FishAvatarImageView) convertView.findViewById(R.id.avatar);
        viewTag.tvNick = (TextView) convertView.findViewById(R.id.nick);
        viewTag.ivLevel = (FishNetworkImageView) convertView.findViewById(R.id.level);
        viewTag.tvTime = (TextView) convertView.findViewById(R.id.time);
        viewTag.scrollCell = (ImageScrollCell) convertView.findViewById(R.id.image_scroll_cell);
        // The scroll cell is registered with the adapter once per inflated view rather than on
        // every bind.
        mAdapter.setImageScrollClickListener(viewTag.scrollCell);
        viewTag.tvDesc = (MultiImageTagTextView) convertView.findViewById(R.id.desc);
        viewTag.tvLocation = (TextView) convertView.findViewById(R.id.location);
        viewTag.ivAction = (ImageView) convertView.findViewById(R.id.more_action);
        viewTag.vCommentBlock = convertView.findViewById(R.id.comment_block);
        viewTag.vReplyBlock = convertView.findViewById(R.id.reply_block);
        viewTag.tvCommentUser = (TextView) convertView.findViewById(R.id.comment_user);
        viewTag.tvComment = (TextView) convertView.findViewById(R.id.comment);
        viewTag.tvReplyUser = (TextView) convertView.findViewById(R.id.reply_user);
        viewTag.tvReply = (TextView) convertView.findViewById(R.id.reply);
        viewTag.ivMarkSold = (ImageView) convertView.findViewById(R.id.mark_sold);
        viewTag.tvPriceTag = (TextView) convertView.findViewById(R.id.price_tag);
        viewTag.tvPrice = (TextView) convertView.findViewById(R.id.price);
        viewTag.tvOriginalPrice = (TextView) convertView.findViewById(R.id.original_price);

        return viewTag;
    }


    /**
     * Expects a convertView and viewTag that newConvertView has already prepared, and returns the
     * same convertView after refilling it and replacing its click listener.
     */
    public View fillData(final BaseItemInfo homeItem, int position, View convertView, ViewTag viewTag) {

        // The item is stored under a layout id key so it does not collide with the view's plain
        // tag; the row listener reads it back from this key.
        convertView.setTag(R.layout.item_cell_for_browse, homeItem);
        viewTag.position = position;

        setUserInfo(viewTag, homeItem);
        setImages(viewTag, homeItem, position);
        setDesc(viewTag, homeItem);
        setLocation(viewTag, homeItem);
        setComments(viewTag, homeItem);
        setActions(viewTag, homeItem);
        setItemInfo(viewTag, homeItem);



        // Only itemStatus "0" hides the mark; any other value shows the draft image for drafts and
        // the sold image otherwise.
        if("0".equals(homeItem.itemStatus)){
            viewTag.ivMarkSold.setVisibility(View.GONE);
        }else{
            if (BaseItemInfo.AuctionType.DRAFT.type.equals(homeItem.auctionType)) {
                viewTag.ivMarkSold.setImageResource(R.drawable.draft_resolve);
            } else {
                viewTag.ivMarkSold.setImageResource(R.drawable.home_item_already_sold);
            }
            viewTag.ivMarkSold.setVisibility(View.VISIBLE);
        }

        // A null itemStatus fails the "0" test above and would show the mark, so the mark is
        // hidden again here.
        if (homeItem.itemStatus == null) {
            viewTag.ivMarkSold.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the item from the clicked view instead of the captured parameter, so a
                // recycled row opens the item it shows now.
                final BaseItemInfo homeItem = (BaseItemInfo) v.getTag(R.layout.item_cell_for_browse);

                itemActionRecord(homeItem,"Item");
                gotoItemDetail(homeItem, false,false);
            }

        });

        return convertView;
    }

    /**
     * Drafts show draftCondition in the price field and hide the price tag and original price.
     * Other items show their price, or "0" if it is blank, and show a struck-through original
     * price only when it parses to a positive number and the current price is not too long.
     */
    private void setItemInfo(ViewTag viewTag, BaseItemInfo homeItem) {
        viewTag.tvTime.setText(parseTime(homeItem.firstModified));

        if (BaseItemInfo.AuctionType.DRAFT.type.equals(homeItem.auctionType)) {
            viewTag.tvPrice.setText(homeItem.draftCondition);
            viewTag.tvPrice.setVisibility(View.VISIBLE);

            viewTag.tvPriceTag.setVisibility(View.GONE);
            viewTag.tvOriginalPrice.setVisibility(View.GONE);
        } else {
            viewTag.tvPrice.setText(StringUtil.defaultIfBlank(homeItem.price, "0"));
            viewTag.tvPrice.setVisibility(View.VISIBLE);

            viewTag.tvPriceTag.setVisibility(View.VISIBLE);
            Double p = StringUtil.stringToDouble(homeItem.originalPrice);
            if (p != null && p > 0 && !isPriceTooLong(homeItem)) {
                viewTag.tvOriginalPrice.setText("￥" + homeItem.originalPrice);
                viewTag.tvOriginalPrice.setVisibility(View.VISIBLE);
                // OR-ing in the flag keeps the paint's other flags; this view only ever shows
                // original prices, so the flag is never cleared.
                viewTag.tvOriginalPrice.getPaint().setFlags(viewTag.tvOriginalPrice.getPaint().getFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewTag.tvOriginalPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True when the price times 100 reaches 10,000,000, that is, at 100000 or more: "100000" gives
     * exactly 10,000,000 and returns true, and "99999.99" gives 9,999,999 and returns false.
     */
    private boolean isPriceTooLong(BaseItemInfo homeItem) {
        double p = StringUtil.stringToDouble(homeItem.price);
        return p * 100 >= 10000000;
    }

    /**
     * The avatar, nick and time views share one listener, which takes the user nick from the
     * clicked view's tag when it opens the profile screen.
     */
    private void setUserInfo(ViewTag viewTag, final BaseItemInfo homeItem) {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nick = (String) v.getTag();
                Intent intent = UserInfoActivity.createIntent(mActivity, nick);
                TBSUtil.ctrlClicked(mActivity, "HeadPortrait", "user=" + nick);
                mActivity.startActivity(intent);
            }
        };
        // The placeholder avatar is set before the user id, so a recycled cell starts from the
        // default image.
        viewTag.ivAvatar.setImage(R.drawable.default_user_avatar);
        viewTag.ivAvatar.setUserId(homeItem.userId);
        viewTag.ivAvatar.setTag(homeItem.userNick);
        viewTag.ivAvatar.setOnClickListener(onClickListener);
        viewTag.tvNick.setText(homeItem.userNick);
        viewTag.tvNick.setTag(homeItem.userNick);
        viewTag.tvNick.setOnClickListener(onClickListener);
        viewTag.tvTime.setOnClickListener(onClickListener);
        // The level badge stays hidden unless its image finishes loading, when onLoadingComplete
        // shows it.
        viewTag.ivLevel.setVisibility(View.GONE);

        // The badge URL is derived from the user id through the environment properties.
        String url = EnvUtil.ENV_PROPERTIES.getUserLevelUrlByUserId(homeItem.userId);
        viewTag.ivLevel.setImageUrl(url, null, new ImageViewLoaderListener() {

            @Override
            public void onLoadingStart(FishNetworkImageView imageView) {

            }

            @Override
            public void onLoadingFailed(FishNetworkImageView imageView, Throwable throwable) {

            }

            @Override
            public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                // Keeps a 12 dp height and scales the width for images wider than they are tall.
                // For example, a 48x16 image at density 2 gives a rate of 3 and a standard height
                // of 24 px, so the width becomes 72 px. Square, tall or zero-sized images get a
                // square box. An existing layout params object has only its width changed, and the
                // cast requires a LinearLayout parent.
                if (imageView != null) {
                    int standardHeight = DensityUtil.dip2px(mActivity, 12);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(standardHeight, standardHeight);
                    }
                    if (width > height && height > 0 && width > 0) {
                        float rate = (float) width / (float) height;
                        float newWidth = rate * standardHeight;
                        lp.width = (int) newWidth;
                    } else {
                        lp.width = standardHeight;
                    }
                    imageView.setLayoutParams(lp);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Passes the item id, recommend type, voice URL and duration, image URLs and row position to
     * the scroll cell.
     */
    private void setImages(ViewTag viewTag, BaseItemInfo homeItem, int position) {
        viewTag.scrollCell.setScrollData(homeItem.id, homeItem.recommendType, null, null, homeItem.voiceUrl, homeItem.voiceTime, homeItem.imageUrls, position);
    }

    /**
     * Each non-null top tag becomes a network image tag with its URL and size, placed before the
     * title. A null or empty tag list passes null, while a list that holds only null entries
     * passes an empty list.
     */
    private void setDesc(ViewTag viewTag, BaseItemInfo homeItem) {
        ArrayList<MultiImageTagTextView.ImageTag> imageTags = new ArrayList<>();
        if (homeItem.topTags == null || homeItem.topTags.size() == 0) {
            viewTag.tvDesc.setTagsAndText(null, homeItem.title);
        } else {
            for (BaseItemInfo.TopTag topTag : homeItem.topTags) {
                if (topTag != null) {
                    MultiImageTagTextView.ImageTag imageTag = new MultiImageTagTextView.ImageTag();
                    imageTag.imageType = MultiImageTagTextView.ImageTag.TYPE_NETWORK_IMAGE;
                    imageTag.networkImageUrl = topTag.tagUrl;
                    imageTag.networkImageWidth = topTag.width;
                    imageTag.networkImageHeight = topTag.height;
                    imageTags.add(imageTag);
                }
            }
            viewTag.tvDesc.setTagsAndText(imageTags, homeItem.title);
        }
    }

    /**
     * Scans subTags by their "type" value: "1" is a city, "2" a category and "3" a pond, and a
     * later entry of the same type overrides an earlier one. The text is a fixed prefix plus the
     * city, with a pond segment added when a pond name is present. The view's tag takes the pond's
     * search map if there is a pond name, and the city's otherwise.
     */
    private void setLocation(ViewTag viewTag, BaseItemInfo homeItem) {
        // With null subTags the text and the search tag are cleared, so a click does nothing.
        if (homeItem.subTags != null) {

            String city = "";
            Object citySearch = null;
            String category = "";
            Object categorySearch = null;
            String pond = "";
            Object pondSearch = null;

            // The "type" and "name" values are cast to String, so these maps must hold strings or
            // null under those keys.
            for (int i = 0; i < homeItem.subTags.size(); i++) {
                Map<String, Object> map = homeItem.subTags.get(i);
                String type = (String) map.get("type");
                if ("1".equals(type)) {
                    city = (String) map.get("name");
                    citySearch = map.get("search");
                }
                if ("2".equals(type)) {
                    category = (String) map.get("name");
                    categorySearch = map.get("search");
                }
                if ("3".equals(type)) {
                    pond = (String) map.get("name");
                    pondSearch = map.get("search");
                }
            }

            // Without a city entry, city stays empty and the text is only the prefix, or the
            // prefix and the pond segment.
            StringBuilder location = new StringBuilder("来自" + city);
            if (StringUtil.isNotBlank(pond)) {
                viewTag.tvLocation.setTag(pondSearch);
                location.append("  " + "鱼塘|" + pond);
            } else {
                viewTag.tvLocation.setTag(citySearch);
            }
            viewTag.tvLocation.setText(location);
            // The listener reads the tag at click time, so it follows whatever map the latest bind
            // stored.
            viewTag.tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    locationClicked(view.getTag());
                }
            });
        } else {
            viewTag.tvLocation.setText("");
            viewTag.tvLocation.setTag(null);
        }
    }

    /**
     * Ignores null and non-Map tags. A "pondId" key takes precedence over "city", and a map with
     * neither key does nothing. The cast assumes the map holds String values.
     */
    private void locationClicked(Object searchDO) {
        if (searchDO != null && searchDO instanceof Map) {
            Map<String, String> searchDOMap = (Map<String, String>) searchDO;
            if (searchDOMap.containsKey("pondId")) {
                gotoPond(searchDOMap);

            } else if (searchDOMap.containsKey("city")) {
                searchByCity(searchDOMap);
            }
        }
    }

    /**
     * Records a click event carrying the pond id, then opens the pond screen for that id.
     */
    private void gotoPond(Map<String, String> searchDOMap) {
        //to pond activity
        String pondId = searchDOMap.get("pondId");
        TBSUtil.ctrlClicked(mActivity, "FishpondTag","FishPoolID=" + pondId);
        PondActivity.startActivity(mActivity, pondId);
    }

    /**
     * Copies city and province from the search map, so a missing province stays null, then records
     * the click and opens the search results.
     */
    private void searchByCity(Map<String, String> searchDOMap) {
        SearchRequestParameter searchRequestParameter = new SearchRequestParameter();
        searchRequestParameter.city = searchDOMap.get("city");
        searchRequestParameter.province = searchDOMap.get("province");
        TBSUtil.ctrlClicked(mActivity, "CityTag");
        SearchResultActivity.startResultActivity(mActivity, searchRequestParameter);
    }

    /**
     * The comment and reply blocks are shown or hidden together according to commentDO. A null
     * nick becomes an empty string before ": " is appended. Clicking either block opens the detail
     * screen scrolled to its comments, without the keyboard.
     */
    private void setComments(ViewTag viewTag, final BaseItemInfo homeItem) {
        if (homeItem.commentDO == null) {
            viewTag.vCommentBlock.setVisibility(View.GONE);
            viewTag.vReplyBlock.setVisibility(View.GONE);
        } else {
            viewTag.vCommentBlock.setVisibility(View.VISIBLE);
            viewTag.vReplyBlock.setVisibility(View.VISIBLE);
            viewTag.tvCommentUser.setText(StringUtil.defaultEmptyIfNull(homeItem.commentDO.buyerNick) + ": ");
            viewTag.tvComment.setText(homeItem.commentDO.buyerComment);
            viewTag.tvReplyUser.setText(StringUtil.defaultEmptyIfNull(homeItem.commentDO.sellerNick) + ": ");
            viewTag.tvReply.setText(homeItem.commentDO.sellerComment);
            viewTag.vCommentBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemActionRecord(homeItem,"ViewComment");
                    gotoItemDetail(homeItem, true,false);
                }
            });
            viewTag.vReplyBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemActionRecord(homeItem,"ViewComment");
                    gotoItemDetail(homeItem, true,false);
                }
            });
        }
    }

    private void setActions(ViewTag viewTag, BaseItemInfo homeItem) {
        // The popup handler reads the item from this tag rather than from a captured variable.
        viewTag.ivAction.setTag(homeItem);
        viewTag.ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpActions(v);
            }
        });
    }

    /**
     * Ignores a view whose tag is not a BaseItemInfo. Each tap inflates a new action view and
     * opens a new focusable popup over it.
     */
    private void popUpActions(View v) {
        Object object = v.getTag();
        if (object == null || !(object instanceof BaseItemInfo)) {
            return;
        }

        BaseItemInfo homeItem = (BaseItemInfo) object;
        itemActionRecord(homeItem,"Interaction");
        View activityContainer = initActions(homeItem);
        mPopupWindow = new PopupWindow(activityContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // The negative offsets move the popup 162 dp left and 37 dp up from the anchor's
        // lower-left corner.
        mPopupWindow.showAsDropDown(v, -DensityUtil.dip2px(mActivity, 162), -DensityUtil.dip2px(mActivity, 37));
    }

    /**
     * The like icons start from the item's subscribed value: only exactly "true" shows the
     * already-liked icon. The comment button opens the detail screen scrolled to comments with the
     * keyboard raised.
     */
    private View initActions(final BaseItemInfo homeItem) {
        View activityContainer = LayoutInflater.from(mActivity).inflate(
                R.layout.item_actions, null);
        View likeButton = activityContainer.findViewById(R.id.like);
        final View commentButton = activityContainer.findViewById(R.id.comment);
        ImageView likeIcon = (ImageView) activityContainer.findViewById(R.id.like_icon);
        ImageView alreadyLikedIcon = (ImageView) activityContainer.findViewById(R.id.already_liked_icon);

        if (StringUtil.isEqual(homeItem.subscribed, "true")) {
            alreadyLikedIcon.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.INVISIBLE);
        } else {
            likeIcon.setVisibility(View.VISIBLE);
            alreadyLikedIcon.setVisibility(View.INVISIBLE);
        }

        // collect reads the item from this tag, and HomeCollectCallBack looks for both like icons
        // inside this button view, so they must be its descendants.
        likeButton.setTag(homeItem);

        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFavorClick(v);
            }

        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemActionRecord(homeItem,"Comment");
                gotoItemDetail(homeItem, true,true);
            }
        });

        return activityContainer;
    }


    /**
     * A null or empty time gives an empty string; otherwise DateUtil describes the time.
     */
    private String parseTime(String firstModified) {
        return (firstModified != null && !firstModified.equals("")) ? DateUtil.dateDepict(mActivity, firstModified) : "";
    }


    /**
     * collect runs only from the login callback's onSuccess, and v must carry a BaseItemInfo tag.
     */
    public void onFavorClick(final View v) {
        FishLogin.login(new FishLoginCallBack(mActivity) {

            @Override
            public void onSuccess() {
                collect(v);
            }
        });
    }

    /**
     * The pending-request check comes first. The flag is set only after the tag, id and subscribed
     * checks pass, so these early returns cannot leave it set.
     */
    private void collect(View v) {
        if (mCollectFlag) {
            Toast.showText(mActivity, "正在处理中, 请稍后", 0);
            return;
        }
        Object object = v.getTag();
        if (object == null || !(object instanceof BaseItemInfo)) {
            return;
        }
        BaseItemInfo homeItem = (BaseItemInfo) object;
        if (homeItem.id == null || homeItem.subscribed == null) {
            return;
        }
        mCollectFlag = true;

        itemActionRecord(homeItem,"Like");

        String itemId = homeItem.id;
        // A subscribed value of "true", or anything other than "false", counts as liked. The
        // service receives the negation, and the callback receives the state from before the
        // request.
        likeStatus = !("false".equals(homeItem.subscribed));
        likeService.subscribe(mActivity, itemId, new HomeCollectCallBack(mActivity, homeItem, v, likeStatus), !likeStatus);

        // This pond event is recorded only when the item was not yet liked, that is, when the
        // request is a like and not an unlike.
        if(homeItem instanceof FishPondItem && "false".equals(homeItem.subscribed)){
            FishPondItem fishPondItem = (FishPondItem)homeItem;
            TBSUtil.ctrlClicked(mActivity , "Like", "topic_name=" + fishPondItem.fishpoolTopicName, "state=" + fishPondItem.auctionType);
        }
    }


    /**
     * On a "200" code, compared case-insensitively, the callback flips the state and writes "true"
     * or "false" back into the item, which later popups and collect calls read. It updates the
     * icons only if the like view still carries an item with the same id, and posts ITEM_LIKE or
     * ITEM_UN_LIKE. Any other code posts ITEM_UN_LIKE and shows the server message.
     */
    private class HomeCollectCallBack extends CallBack {
        private BaseItemInfo ItemBean;
        private View likeView;
        private boolean collectStatue;

        public HomeCollectCallBack(Activity activity, BaseItemInfo bean, View view, boolean statue) {
            super(activity);
            ItemBean = bean;
            likeView = view;
            collectStatue = statue;
        }

        @Override
        public void callBack(ResponseParameter responseParameter) {
            if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                // collectStatue is the state before the request, so the new state is its opposite:
                // true (liked) gives false (not liked).
                boolean likeStatus = !collectStatue ? true : false;
                ItemBean.subscribed = likeStatus ? "true" : "false";
                boolean currentItemliked = false;
                Object object = likeView.getTag();
                if (object == null || !(object instanceof BaseItemInfo)) {
                    return;
                }

                BaseItemInfo homeItem = (BaseItemInfo) object;
                // ItemBean.id is non-null here because collect returns early on a null id.
                if (ItemBean.id.equals(homeItem.id)) {
                    currentItemliked = true;
                }
                ImageView likeIcon = (ImageView) likeView.findViewById(R.id.like_icon);
                ImageView alreadyLikedIcon = (ImageView) likeView.findViewById(R.id.already_liked_icon);
                if (likeStatus) {
                    if (currentItemliked) {
                        alreadyLikedIcon.setVisibility(View.VISIBLE);
                        likeIcon.setVisibility(View.INVISIBLE);
                        performShowAnimation(alreadyLikedIcon);
                    }
                    NotificationCenter.defaultCenter().post("ITEM_LIKE");
                } else {
                    if (currentItemliked) {
                        alreadyLikedIcon.setVisibility(View.INVISIBLE);
                        likeIcon.setVisibility(View.VISIBLE);
                        performShowAnimation(likeIcon);
                    }
                    NotificationCenter.defaultCenter().post("ITEM_UN_LIKE");
                }

            } else {
                NotificationCenter.defaultCenter().post("ITEM_UN_LIKE");
                Toast.showText(mActivity, responseParameter.getMsg(), 0);
            }
            // Releases the guard set in collect so that another like request can start.
            mCollectFlag = false;
        }
    }

    /**
     * Records pond statistics first. collectNum falls back to 0 when the count is null or not a
     * number. Pond items also record a top-item or item click, and in manager mode open the detail
     * screen with the manager, top and topic options, then return. All other cases open it with
     * only the scroll and keyboard options.
     */
    private void gotoItemDetail(BaseItemInfo bean, boolean scroll2Comment, boolean popUpKeyboard) {
        itemStatistic(bean, scroll2Comment);

        int collectNum = 0;
        try {
            collectNum = Integer.parseInt(bean.collectNum);
        } catch (Exception e) {
            collectNum = 0;
        }

        if (bean instanceof FishPondItem) {
            TBSUtil.ctrlClicked(mActivity, "Item","topic_name=","state=" + ((FishPondItem) bean).auctionType);

            // The current tab name comes from the PondTrackAids singleton and is sent with the
            // click event.
            String current_tab_name = PondTrackAids.getInstance().getTrackInfo("current_tab_name");
            String utParam = "topic_name=" + current_tab_name;
            boolean isTop = false;
            // A fishpoolTopitem value of "99" marks a top item, which changes both the event name
            // and the isTop option.
            if ("99".equals(((FishPondItem) bean).fishpoolTopitem)) {
                isTop = true;
                TBS.Adv.ctrlClicked(CT.Button, "TopItem", utParam);
            } else {
                TBS.Adv.ctrlClicked(CT.Button, "Item", utParam);
            }

            if (mIsManager) {
                String fishpondTopic;
                if (bean instanceof FishPondItem) {
                    fishpondTopic = ((FishPondItem) bean).fishpoolTopicId;
                } else {
                    fishpondTopic = null;
                }
                ItemParams itemParams = new ItemParams.ItemParamsBuilder(bean.id)
                        .setScrollToComment(scroll2Comment)
                        .setIsManager(true)
                        .setIsTop(isTop)
                        .setFishpondTopic(fishpondTopic)
                        .setShowKeyboard(popUpKeyboard)
                        .build();
                ItemDetailActivity.startActivityForResult(mActivity, itemParams);
                return;
            }
        }
        ItemParams itemParams = new ItemParams.ItemParamsBuilder(bean.id)
                .setScrollToComment(scroll2Comment)
                .setShowKeyboard(popUpKeyboard)
                .build();
        ItemDetailActivity.startActivityForResult(mActivity, itemParams);
    }

    /**
     * Only FishPondItem rows are recorded here; the event is "ViewComment" when the caller scrolls
     * to comments and "Item" otherwise.
     */
    private void itemStatistic(BaseItemInfo bean, boolean scroll2Comment) {
        if (bean instanceof FishPondItem) {
            FishPondItem fishPondItem = (FishPondItem) bean;
            if (scroll2Comment) {
                TBSUtil.ctrlClicked(mActivity, "ViewComment", "topic_name=" + fishPondItem.fishpoolTopicName, "state=" + fishPondItem.auctionType);
            } else {
                TBSUtil.ctrlClicked(mActivity, "Item", "topic_name=" + fishPondItem.fishpoolTopicName, "state=" + fishPondItem.auctionType);
            }
        }
    }

    /**
     * Springs the view's scale from 0.7 up to 1.0.
     */
    private void performShowAnimation(View showView) {

        performAnimation(showView, 0.7d, 1.0d);
    }

    /**
     * Each call creates its own Rebound spring system and spring. The listener copies the spring's
     * current value into both scale axes on every update. The start value is set before the end
     * value, so the spring moves from "from" to "to" under a tension of 200 and a friction of 5.
     */
    private void performAnimation(final View view, double from, double to) {
        SpringSystem mSpringSystem = SpringSystem.create();
        Spring mSpring = mSpringSystem.createSpring();
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
        mSpring.setCurrentValue(from);
        mSpring.setEndValue(to);
        mSpring.setSpringConfig(new SpringConfig(200, 5));
    }

    /**
     * The Algorithm_type parameter is added only when the item has a recommend type.
     */
    private void itemActionRecord(BaseItemInfo homeItem, String buttonName) {
        if (null != homeItem.recommendType) {
            TBSUtil.ctrlClicked(mActivity, buttonName, "item_id=" + homeItem.id, "Algorithm_type=" + homeItem.recommendType);
        } else {
            TBSUtil.ctrlClicked(mActivity, buttonName, "item_id=" + homeItem.id);
        }
    }

    /**
     * newConvertView fills these view references, fillData sets position, and bindComment builds a
     * partial instance holding only the comment fields.
     */
    public static class ViewTag {
        public int position;
        public ImageScrollCell scrollCell;
        public FishAvatarImageView ivAvatar;
        public TextView tvNick;
        public FishNetworkImageView ivLevel;
        public TextView tvTime;
        public MultiImageTagTextView tvDesc;
        public TextView tvLocation;
        public ImageView ivAction;
        public View vCommentBlock;
        public View vReplyBlock;
        public TextView tvCommentUser;
        public TextView tvComment;
        public TextView tvReplyUser;
        public TextView tvReply;
        public ImageView ivMarkSold;
        public TextView tvPriceTag;
        public TextView tvPrice;
        public TextView tvOriginalPrice;
    }

    /** The views of a card that shows an item's like and comment counts and its first comment. */
    public static class ItemCellViewTag {
        public TextView commentCount;
        public TextView loveCount;
        public TextView commentUser;
        public TextView comment;
        public View commentBlock;
        public TextView replyUser;
        public TextView reply;
        public View replyBlock;
    }

    /** The like and comment counts; a blank count shows "0". */
    public void bindCounts(ItemCellViewTag viewTag, BaseItemInfo homeItem) {
        viewTag.loveCount.setText(StringUtil.defaultIfBlank(homeItem.favorNum, "0"));
        viewTag.commentCount.setText(StringUtil.defaultIfBlank(homeItem.commentNum, "0"));
    }

    /** The comment and reply blocks, as the list cell shows them. */
    public void bindComment(ItemCellViewTag viewTag, BaseItemInfo homeItem) {
        // Wraps the card's views in a temporary ViewTag holding only the six comment fields, which
        // are all that setComments reads.
        ViewTag tag = new ViewTag();
        tag.vCommentBlock = viewTag.commentBlock;
        tag.vReplyBlock = viewTag.replyBlock;
        tag.tvCommentUser = viewTag.commentUser;
        tag.tvComment = viewTag.comment;
        tag.tvReplyUser = viewTag.replyUser;
        tag.tvReply = viewTag.reply;
        setComments(tag, homeItem);
    }
}
