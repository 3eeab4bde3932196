/*
 * Holds the state of one item detail screen and runs every remote action the screen offers on that
 * item. A static factory binds the item parameters, then requestDetailData loads and caches the
 * item detail, and most other actions refuse to run until that cache is filled. Each network call
 * is asynchronous: results arrive through a CallBack that updates the cached fields and then calls
 * onSuccess or onFail on the caller's RequestCallBack. Two boolean flags block repeat favorite and
 * top requests while one is still pending, and a static flag on ItemDetailActivity records whether
 * the item has any likes, for use on other screens.
 */
package com.taobao.fleamarket.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ILikeService;
import com.taobao.fleamarket.datamanage.IThemeService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.LikeServiceImpl;
import com.taobao.fleamarket.datamanage.impl.ThemeServiceImpl;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.activity.RequestCallBack;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.bean.ItemPvCard;
import com.taobao.fleamarket.detail.bean.RecommendRequestParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.topic.activity.AddIntoTopicActivity;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from builder or create, so notifyDataChanged has always cleared the cached detail
 * before first use; one instance serves one item and keeps its detail, recommendations and poster
 * card between calls.
 */
public class ItemDetailModel {

    /**节点信息*/
    private ItemParams mItemParams;

    /**宝贝详情*/
    private ItemDetailDO mItemDetailDO;

    /**推荐*/
    private List<ItemInfo> mRecommendList = new ArrayList<ItemInfo>();

    /**鱼塘海报数据*/
    private ItemPvCard mItemPvCard;

    /**
     * Each service is obtained through DataManagerProxy from an interface and implementation pair,
     * and every call on them answers later through a CallBack built on the current activity.
     */
    private IItemSearchService itemSearchService = DataManagerProxy.createProxy(IItemSearchService.class, ItemSearchServiceImpl.class);

    private IPostService postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);

    /**
     * pond service
     */
    private IPondService mPondService = DataManagerProxy.createProxy(IPondService.class, PondServiceImpl.class);

    /**
     * 喜欢
     */
    private ILikeService likeService = DataManagerProxy.createProxy(ILikeService.class, LikeServiceImpl.class);

    /**
     * Used only by addIntoTopic, to fetch the fish pool recommendation data before opening the
     * add-to-topic screen.
     */
    private IThemeService themeService = DataManagerProxy.createProxy(IThemeService.class, ThemeServiceImpl.class);

    /**
     * 是否置顶
     */
    private boolean mIsTop;

    /**
     * 是否正在处理bumptop
     */
    private boolean mIsProcessing = false;

    /**
     * 工厂方法
     */
    public static ItemDetailModel builder(ItemParams params) {

        // The constructor takes no arguments, so the params are set directly on the new instance
        // before the state reset.
        ItemDetailModel model = new ItemDetailModel();
        model.mItemParams = params;
        // Resets the detail and top flag, which are already empty on a new instance, so the first
        // requestDetailData always goes to the network.
        model.notifyDataChanged();
        return model;
    }

    /**
     * 收藏操作状态量
     */
    private boolean isFavoredIng = false;

    /**
     * 请求宝贝详情
     */
    public void requestDetailData(final Activity activity, final RequestCallBack requestCallBack){

        // Runs before the cache check, so an instance without an item id fails even if a detail
        // was somehow cached; requestCallBack is used here without a null check.
        if(mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())){

            requestCallBack.onFail("无法找到该宝贝!");

            return;
        }

        // A cached detail is returned at once with no network call; refreshDetail with force is
        // the way to discard it and fetch again.
        if(mItemDetailDO != null){

            if(requestCallBack != null){

                requestCallBack.onSuccess();
            }
            return;
        }

        // Snapshot items use their own endpoint and do not update the like flag on
        // ItemDetailActivity.
        if(mItemParams.isSnapshot()){

            requestSnapShotData(activity,requestCallBack);
            return;
        }

        requestNormalData(activity, requestCallBack);
    }

    /**
     * 获取宝贝详情
     */
    private void requestNormalData(final Activity activity, final RequestCallBack requestCallBack) {

        // The callback runs when the search service answers; only then is the cached detail set,
        // so callers must wait for onSuccess before reading getItemDetailDO.
        final CallBack<IItemSearchService.ItemDetailResponse> callBack = new CallBack<IItemSearchService.ItemDetailResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.ItemDetailResponse responseParameter) {

                // Success needs both a code equal to "200", ignoring case, and a non-null
                // itemInfo; anything else becomes onFail.
                if(!"200".equalsIgnoreCase(responseParameter.getCode()) || responseParameter.itemInfo == null){

                    // 从MTOP返回的描述中提取提示信息
                    if(responseParameter.getMtopBaseReturn()!=null && !StringUtil.isEmptyOrNullStr(responseParameter.getMtopBaseReturn().getDesc())){
                        // The description is cut down to a readable message, for example
                        // {ERR:["item gone"]} loses its braces to ERR:["item gone"], splits on the
                        // colon into two parts, and the second part with the [" and "] wrappers
                        // removed gives item gone.
                        String desc = responseParameter.getMtopBaseReturn().getDesc();
                        desc = desc.replace("{", "").replace("}", "");
                        String[] descArray = desc.split(":");
                        // With no colon the split yields one part, and the caller gets a null
                        // message instead; a message that itself holds a colon keeps only the text
                        // between the first and second colon.
                        if(descArray.length > 1){
                            desc = descArray[1].replace("[\"", "").replace("\"]", "");
                            requestCallBack.onFail(desc);
                        }else{
                            requestCallBack.onFail((String)null);
                        }
                    }else{
                        requestCallBack.onFail((String)null);
                    }

                }else{
                    // The cached detail is stored before the top flag is set, because setIsTop
                    // writes back into mItemDetailDO only when it is non-null.
                    mItemDetailDO = responseParameter.itemInfo;

                    // 表示是否被鱼塘置顶
                    setIsTop("99".equals(String.valueOf(mItemDetailDO.fishpoolTopitem)));

                    // 设置点赞状态
                    if(mItemDetailDO.favoredUserIds != null){
                        // The static flag is touched only when the id list exists; a null list
                        // leaves whatever value an earlier screen set.
                        if(mItemDetailDO.favoredUserIds.size() > 0){
                            ItemDetailActivity.isPraiseExist = true;
                        }else{
                            ItemDetailActivity.isPraiseExist = false;
                        }
                    }
                    // 返回给UI层
                    requestCallBack.onSuccess();
                }
            }
        };

        // The fish pond topic from the params goes with the item id, so the same item can be
        // loaded in the context of a topic.
        itemSearchService.getItemDetailByParameters(mItemParams.getItemId(),mItemParams.getFishpondTopic(),callBack);
    }

    /**
     * 请求快照
     * @param activity
     * @param requestCallBack
     */
    private void requestSnapShotData(Activity activity,final RequestCallBack requestCallBack) {

        // Unlike the normal path, success here depends only on itemInfo being present, and the
        // response code is not checked.
        final CallBack<IItemSearchService.ItemDetailResponse> callBack = new CallBack<IItemSearchService.ItemDetailResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.ItemDetailResponse responseParameter) {

                if(responseParameter == null || responseParameter.itemInfo == null){

                    // On a null response the failure message is null, otherwise it is the
                    // service's own message.
                    requestCallBack.onFail(responseParameter == null ? null : responseParameter.getMsg());
                }else{

                    mItemDetailDO = responseParameter.itemInfo;
                    // Marks the loaded detail as a snapshot so later readers of getItemDetailDO
                    // can tell the two kinds apart.
                    mItemDetailDO.isSnapshot = true;

                    // 表示是否被鱼塘置顶
                    setIsTop("99".equals(String.valueOf(mItemDetailDO.fishpoolTopitem)));
                    // 返回给UI层
                    requestCallBack.onSuccess();
                }
            }
        };

        // Only the item id is sent; the fish pond topic is not part of a snapshot request.
        itemSearchService.getItemDetailSnapShotByParameters(mItemParams.getItemId(),callBack);
    }

    /**
     * 猜你喜欢列表
     *
     * @param activity
     * @param requestCallBack
     */
    public void recommend(Activity activity, final RequestCallBack requestCallBack) {

        // Without a loaded detail nothing is sent and requestCallBack is never called, so callers
        // must load the detail first.
        if(mItemDetailDO != null){
            RecommendRequestParameter parameter = new RecommendRequestParameter();
            parameter.categoryId = mItemDetailDO.categoryId;
            parameter.itemId = mItemDetailDO.id;
            // Price is sent in integer hundredths with truncation, for example 12.5 becomes 1250
            // and 19.999 becomes 1999.
            parameter.price = (int)(mItemDetailDO.price*100.0);
            parameter.title = mItemDetailDO.title;

            itemSearchService.recommendList(parameter, new CallBack<IItemSearchService.RecommendResponse>(activity) {

                @Override
                public void callBack(IItemSearchService.RecommendResponse responseParameter) {

                    // A null callback still lets the request run but drops the result, so
                    // mRecommendList is not updated in that case.
                    if (requestCallBack == null){

                        return;
                    }
                    // On failure the old recommendations stay in place; they are replaced only
                    // when a data block arrives.
                    if (responseParameter == null || responseParameter.data == null){

                        requestCallBack.onFail((String)null);

                    } else {

                        // 添加推荐列表
                        mRecommendList.clear();
                        // The list is cleared first, so a data block with null items leaves it
                        // empty but still reports success.
                        if (responseParameter.data.items != null){

                            mRecommendList.addAll(responseParameter.data.items);
                        }

                        requestCallBack.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * 获取鱼塘海报数据
     *
     * @param activity
     * @param itemId
     * @param requestCallBack
     */
    public void getPvCardDetail(Activity activity, final String itemId, final RequestCallBack requestCallBack){

        // isBlank rejects the id before any request, and the failure goes out at once.
        if(StringUtil.isBlank(itemId)){

            if(requestCallBack != null){

                requestCallBack.onFail((String)null);
            }
            return ;
        }

        itemSearchService.getPvCardDetail(itemId, new CallBack<IItemSearchService.PvCardResponse>(activity) {
            @Override
            public void callBack(IItemSearchService.PvCardResponse responseParameter) {

                if (requestCallBack == null){

                    return;
                }

                // A missing data block fails, while a data block without a poster keeps the
                // previous mItemPvCard and still reports success.
                if (responseParameter == null || responseParameter.data == null) {

                    requestCallBack.onFail((String) null);

                } else {

                    if (responseParameter.data.pvCard != null) {

                        mItemPvCard = responseParameter.data.pvCard;
                    }

                    requestCallBack.onSuccess();
                }
            }
        });
    }

    /**
     * 加入鱼塘
     *
     * @param activity
     */
    public void addIntoTopic(final Activity activity, final ItemDetailDO itemDetailDO) {

        // Reads fishpoolId and id from the cached detail, not from the itemDetailDO argument, so
        // the detail must already be loaded and its id must parse as a long or parseLong throws.
        themeService.queryFishpoolRecommend(mItemDetailDO.fishpoolId
                ,Long.parseLong(mItemDetailDO.id)
                ,new CallBack<IThemeService.FishpoolRecommendResponse>(activity){
                    @Override
                    public void callBack(IThemeService.FishpoolRecommendResponse responseParameter) {

                        // When data is present the add-to-topic screen opens with the argument
                        // detail and the recommend data; otherwise the service message is shown as
                        // a toast.
                        if (responseParameter.data != null){

                            activity.startActivity(AddIntoTopicActivity.createIntent(activity,itemDetailDO,responseParameter.data));

                        }else{

                            Toast.showText(activity,responseParameter.getMsg());
                        }
                    }
                });
    }

    /**
     * 屏蔽宝贝
     *
     * @param activity
     */
    public void shieldItem(final Activity activity,final RequestCallBack requestCallBack) {

        // Shield, top, draft and delete all share this guard: they need a loaded detail and a
        // non-empty item id, and fail with the same fixed message otherwise.
        if(mItemDetailDO == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())){

            if(requestCallBack != null){

                requestCallBack.onFail("操作失败");
            }
            return;
        }

        // Nothing is sent until the user confirms; cancel does nothing and requestCallBack is not
        // called.
        AlertDialogUtil.showDialog(activity, null, "亲，你真的要屏蔽宝贝吗？", "是",
                "否", new AlertDialogUtil.AlertDialogCallBack() {

                    @Override
                    public void ok() {
                        // The fish pool id from the cached detail, the topic and the item id
                        // together say which item to remove from which pond.
                        mPondService.PondItemRemove(String.valueOf(mItemDetailDO.fishpoolId),
                                mItemParams.getFishpondTopic(), mItemParams.getItemId(),
                                new CallBack<IPondService.ResultResponse>(activity) {
                                    @Override
                                    public void callBack(IPondService.ResultResponse responseParameter) {

                                        if (requestCallBack == null){

                                            return;
                                        }

                                        // Only a true pushResult counts as success; a missing data
                                        // block and a false result give the same fixed failure
                                        // text.
                                        if (responseParameter == null || responseParameter.data == null) {

                                            requestCallBack.onFail("操作失败");
                                        } else if (responseParameter.data.pushResult) {

                                            requestCallBack.onSuccess();
                                        } else {

                                            requestCallBack.onFail("操作失败");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * 顶帖
     *
     * @param activity
     */
    public void topItem(final Activity activity,final RequestCallBack requestCallBack) {

        // After this guard and the busy check, only the service callback clears mIsProcessing.
        if(mItemDetailDO == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())){

            if(requestCallBack != null){

                requestCallBack.onFail("操作失败");
            }
            return;
        }

        // A second tap while a top request is pending fails at once instead of sending a duplicate
        // request.
        if (mIsProcessing){
            if(requestCallBack != null){
                requestCallBack.onFail("正在处理中");
            }
            return;
        }

        // Set only after both checks pass, so an early return never leaves the flag stuck on.
        mIsProcessing = true;

        // The click is logged only when the item is being put on top, not when it is being taken
        // off.
        if (!isTop()){
            TBSUtil.ctrlClicked(activity,"TopItem");
        }

        // The direction flips from the current state: an item already on top sends "0" and one not
        // on top sends "1"; the local top flag is not changed here, so callers should call setTop
        // after success.
        mPondService.itemPush2Top(mItemParams.getItemId()
                , String.valueOf(mItemDetailDO.fishpoolId)
                , isTop() ? "0" : "1"
                , mItemParams.getFishpondTopic()
                , new CallBack<IPondService.ResultResponse>(activity) {
                    @Override
                    public void callBack(IPondService.ResultResponse responseParameter) {

                        // Cleared before the null check on requestCallBack, so a null callback
                        // cannot leave the busy flag set.
                        mIsProcessing = false;

                        if (requestCallBack != null){

                            if (responseParameter == null || responseParameter.data == null) {

                                // A missing response gives an empty message, while a refused push
                                // passes on the message the service returned.
                                requestCallBack.onFail("");
                            } else if (responseParameter.data.pushResult) {

                                requestCallBack.onSuccess();
                            } else {

                                requestCallBack.onFail(responseParameter.data.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 编辑草稿
     *
     * @param activity
     */
    public void draftResolve(final Activity activity,final RequestCallBack requestCallBack) {

        if(mItemDetailDO == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())){

            if(requestCallBack != null){

                requestCallBack.onFail("操作失败");
            }
            return;
        }

        // Success needs a non-null result object whose own result field is true; a false result
        // passes on the service message.
        postService.draftResolve(mItemParams.getItemId(), new CallBack<IPostService.DraftResponse>(activity) {
            @Override
            public void callBack(IPostService.DraftResponse responseParameter) {

                if(requestCallBack != null){
                    if(responseParameter == null || responseParameter.result == null){

                        requestCallBack.onFail("操作失败");
                    }else if(responseParameter.result.result){

                        requestCallBack.onSuccess();
                    }else{
                        requestCallBack.onFail(responseParameter.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 删除宝贝
     *
     * @param activity
     */
    public void delItem(final Activity activity,final RequestCallBack requestCallBack) {

        // Deleting asks for confirmation in a plain AlertDialog; pressing cancel does nothing and
        // requestCallBack is not called.
        if(mItemDetailDO == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())){

            if(requestCallBack != null){

                requestCallBack.onFail("操作失败");
            }
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle("删除宝贝")
                .setMessage("确认删除该宝贝吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete click is logged as soon as the user confirms, before the
                        // request is sent.
                        TBS.Adv.ctrlClicked(
                                CT.Button,
                                "DeleteDetail");
                        // The guard above has already checked the id, so this check is only a
                        // second look at the same value when the user confirms.
                        if (mItemParams.getItemId() != null) {
                            postService.deleteItemById(mItemParams.getItemId(), new CallBack(activity) {

                                @Override
                                public void callBack(ResponseParameter responseParameter) {

                                    if(requestCallBack == null){

                                        return;
                                    }

                                    // Deletion succeeds only on a code equal to "200", ignoring
                                    // case; every other outcome shows the same fixed failure text.
                                    if(responseParameter == null || !"200".equalsIgnoreCase(responseParameter.getCode())){

                                        requestCallBack.onFail("删除宝贝失败!");
                                    }else{

                                        requestCallBack.onSuccess();
                                    }
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * 喜欢
     *
     * @param activity
     */
    public void subscribe(final Activity activity, final RequestCallBack requestCallBack) {

        // The toast is the only feedback here, and requestCallBack is not called for a request
        // rejected while another one is pending.
        if(isFavoredIng){

            // 请务必在onSuccess或者是onFail中加isFavoredIng = false !!!
            Toast.showText(activity,"正在处理中,请稍候");
            return;
        }

        // The flag is set before validation, so the early return below must clear it again or
        // every later favorite tap would be refused.
        isFavoredIng = true;

        if(mItemDetailDO == null || mItemParams == null || StringUtil.isEmptyOrNullStr(mItemParams.getItemId())){

            isFavoredIng = false;

            if(requestCallBack != null){

                requestCallBack.onFail("操作失败");
            }
            return;
        }

        // The last argument is the wanted new state, the opposite of the current favored value, so
        // the same call both likes and unlikes.
        likeService.subscribe(activity, mItemParams.getItemId(), new CallBack(activity) {
            @Override
            public void callBack(ResponseParameter responseParameter) {

                // Cleared first, before any return, so one reply always unlocks the next tap.
                isFavoredIng = false;

                if (mItemDetailDO == null) {
                    return;
                }

                // The response and requestCallBack are used without null checks, unlike the other
                // actions.
                if (!"200".equalsIgnoreCase(responseParameter.getCode())) {

                    requestCallBack.onFail(responseParameter.getMsg());
                } else {

                    // The local state is flipped only after the server accepts, so the cached
                    // favored flag follows the request that was sent.
                    mItemDetailDO.favored = !mItemDetailDO.favored;
                    try {
                        if(mItemDetailDO.favored){
                            // The new list starts with the current user and then takes the old
                            // ids, so the current user comes first, for example [a, b] becomes
                            // [me, a, b].
                            mItemDetailDO.favorNum++;
                            // 有人点赞了！这里处理赞列表，方便其他界面判断
                            List<String> praiseList = new ArrayList<String>();
                            praiseList.add(UserLoginInfo.getInstance().getUserId());
                            if(mItemDetailDO.favoredUserIds == null){
                                mItemDetailDO.favoredUserIds = praiseList;
                            }else{
                                praiseList.addAll(mItemDetailDO.favoredUserIds);
                                mItemDetailDO.favoredUserIds = praiseList;
                            }
                            ItemDetailActivity.isPraiseExist = true;
                            Toast.showText(activity,"得到一枚赞,好鸡冻!");
                        }else {

                            // The count is held at zero or more, so an unlike on a count that is
                            // already 0 leaves 0.
                            mItemDetailDO.favorNum--;
                            if(mItemDetailDO.favorNum < 0){
                                mItemDetailDO.favorNum = 0;
                            }
                            // 有人取消赞了！这里处理赞列表，方便其他界面判断
                            if(mItemDetailDO.favoredUserIds != null && mItemDetailDO.favoredUserIds.size() > 0){
                                // Only the first matching id is removed, and the break stops the
                                // loop right after the removal.
                                for(String userId:mItemDetailDO.favoredUserIds){
                                    if(StringUtil.isEqual(userId, (UserLoginInfo.getInstance().getUserId()))){
                                        mItemDetailDO.favoredUserIds.remove(userId);
                                        break;
                                    }
                                }
                            }
                            // The like flag is cleared only when the list exists and ends up
                            // empty; a null list leaves the flag as it was.
                            if(mItemDetailDO.favoredUserIds != null && mItemDetailDO.favoredUserIds.size() == 0){
                                ItemDetailActivity.isPraiseExist = false;
                            }
                            Toast.showText(activity,"居然不爱我了,受伤!");
                        }
                    }catch(Throwable e){}
                    // Success is reported even when the list update in the try block throws,
                    // because the catch is empty.
                    requestCallBack.onSuccess();
                }
            }
        }, !mItemDetailDO.favored);
    }

    /**
     * 是否已经设置了促顶
     */
    public boolean isTop() {
        // Reflects the last value given to setIsTop, which the load callbacks set from the fetched
        // detail.
        return mIsTop;
    }

    /**
     * 设置是否已经促顶
     */
    public void setIsTop(boolean isTop) {

        // The flag and the cached detail are kept in step: true writes 99 into fishpoolTopitem and
        // false writes 0, the same value the load callbacks test for.
        mIsTop = isTop;
        // Before the detail is loaded only the flag changes, and the next load sets it again from
        // the server value.
        if (mItemDetailDO != null) {

            if(mIsTop){

                mItemDetailDO.fishpoolTopitem = 99;
            }else{

                mItemDetailDO.fishpoolTopitem = 0;
            }
        }
    }

    /**
     * 是否是我的闲置宝贝
     */
    public boolean isMyItem(){

        // Needs a loaded detail and a logged-in user whose id matches the item owner's id compared
        // as text.
        return mItemDetailDO!=null && UserLoginInfo.getInstance().isLogin()
                && StringUtil.isEqual(UserLoginInfo.getInstance().getUserId(), String.valueOf(mItemDetailDO.userId));
    }

    /*detail view do*/
    public ItemDetailDO getItemDetailDO(){

        return  mItemDetailDO;
    }

    /*返回推荐列表*/
    public List<ItemInfo> getRecommendList() {
        return mRecommendList;
    }

    /**
     * 获取鱼塘海报
     * @return
     */
    public ItemPvCard getItemPvCard(){
        return mItemPvCard;
    }

    /**
     * 数据状态变化，刷新详情
     */
    private void notifyDataChanged(){

        // Clearing the detail is what makes the next requestDetailData go to the network; the
        // recommendations and poster card are kept.
        mItemDetailDO = null;
        mIsTop = false;
    }

    // The same model under the names that the topic screen (SubjectDetailActivity) uses.
    public static ItemDetailModel create(ItemParams params) {
        // Each method below only forwards to the matching method above, so the rules above hold
        // here as well.
        return builder(params);
    }

    public void loadDetail(Activity activity, RequestCallBack requestCallBack) {
        requestDetailData(activity, requestCallBack);
    }

    /** With force, the loaded detail is dropped first, so it is fetched again. */
    public void refreshDetail(Activity activity, RequestCallBack requestCallBack, boolean force) {
        // Without force this behaves exactly like loadDetail and returns the cached detail if one
        // is present.
        if (force) {
            notifyDataChanged();
        }
        requestDetailData(activity, requestCallBack);
    }

    /**
     * Likes or unlikes depending on the current favored state, under the same busy flag as
     * subscribe.
     */
    public void toggleFavor(Activity activity, RequestCallBack requestCallBack) {
        subscribe(activity, requestCallBack);
    }

    /**
     * Puts the item on top or takes it off depending on isTop, so callers should call setTop with
     * the new state after success.
     */
    public void toggleTop(Activity activity, RequestCallBack requestCallBack) {
        topItem(activity, requestCallBack);
    }

    /**
     * Shows the confirmation dialog before the pond removal request is sent.
     */
    public void hideItem(Activity activity, RequestCallBack requestCallBack) {
        shieldItem(activity, requestCallBack);
    }

    /**
     * Sends the draft resolve request for the current item id.
     */
    public void markSolved(Activity activity, RequestCallBack requestCallBack) {
        draftResolve(activity, requestCallBack);
    }

    /**
     * Shows the delete confirmation dialog before the delete request is sent.
     */
    public void deleteItem(Activity activity, RequestCallBack requestCallBack) {
        delItem(activity, requestCallBack);
    }

    /**
     * Updates both the top flag and the cached detail's fishpoolTopitem value.
     */
    public void setTop(boolean isTop) {
        setIsTop(isTop);
    }
}
