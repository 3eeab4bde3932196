/*
 * Shows an options menu for one of the user's own items and carries out the chosen action: edit it
 * in the posting screen, share it with a bitmap from an optional image cell, delete it after a
 * confirmation dialog, or resolve a draft. itemOperate stores the item and the optional cell in
 * fields, and every handler reads those fields later, so it must run before any menu action.
 * Delete and draft resolution go through the proxied post service and answer in callbacks. On
 * success, both post an "ITEM_DELETE" notification that carries the item id so other screens can
 * update their lists. Which menu is offered depends on the item's online flag and on whether its
 * auction type is the draft type.
 */
package com.taobao.fleamarket.activity.person.personCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.PersonNotification;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.item.ImageScrollCell;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.post.util.PostController;
import com.taobao.fleamarket.share.ShareUtils;
import com.taobao.fleamarket.statistic.FishStatistic;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.Toast;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 这个类用来处理宝贝在详情页面的各种交互
 */
public class ItemDetailOpePop {
    private Activity mActivity;
    /**
     * Replaced on each itemOperate call and read by every handler, including the delete and draft
     * callbacks, so a callback that arrives after a later itemOperate sees the newer item.
     */
    private ItemInfo mItemDetail;
    private IPostService postService;
    /**
     * Set only when itemOperate receives an ImageScrollCell and never cleared, so a later call
     * with null keeps the previous cell; sharing does nothing while this is null.
     */
    private ImageScrollCell mScrollCell;

    public ItemDetailOpePop(Activity context) {
        this.mActivity = context;
        // Delete and draft-resolve requests both go through this proxy, which DataManagerProxy
        // builds from the interface and the implementation class.
        postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);
    }

    /**
     * 宝贝操作
     *
     * @param iteminfo
     */
    public void itemOperate(ItemInfo iteminfo, Object o) {
        this.mItemDetail = iteminfo;
        // The instanceof test already rejects null; any other kind of object leaves the earlier
        // cell in place.
        if (o != null && o instanceof ImageScrollCell) {
            mScrollCell = (ImageScrollCell) o;
        }
        ItemOperate2();
    }

    /**
     * Chooses one of three array resources, and each switch maps positions in that array to
     * actions, so reordering an array without its switch runs the wrong action. The online draft
     * menu has five entries (edit, share, delete, resolve, cancel), the online menu four, and the
     * offline menu three with no edit.
     */
    private void ItemOperate2() {
        if (mItemDetail.online) {
            // The constant is on the left of equals, so a null auctionType gives false and falls
            // through to the ordinary online menu instead of throwing.
            if (ItemInfo.AuctionType.DRAFT.type.equals(mItemDetail.auctionType)) {
                AlertDialogUtil.builderItemsSelect(mActivity, "更多操作", R.array.online_draft_operator, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String name, int which) {
                        switch (which) {
                            case 0:
                                FishStatistic.getInstance().controlClick("Page_Personal", "EditDetail");
                                //编辑
                                republic();
                                break;
                            case 1:
                                FishStatistic.getInstance().controlClick("Page_Personal", "share");
                                //分享
                                shareItem(); //分享
                                break;
                            case 2:
                                FishStatistic.getInstance().controlClick("Page_Personal", "DeleteDetail");
                                delItemDialog();
                                break;
                            // This index exists only in the draft menu, and unlike the other
                            // entries it records no statistics click.
                            case 3:
                                //草稿 确认解决
                                draftResolve();
                                break;
                            case 4:
                                FishStatistic.getInstance().controlClick("Page_Personal", "CancelEditDetail");
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                AlertDialogUtil.builderItemsSelect(mActivity, "更多操作", R.array.online_sell_operator, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String name, int which) {
                        switch (which) {
                            case 0:
                                FishStatistic.getInstance().controlClick("Page_Personal", "EditDetail");
                                republic();
                                break;
                            case 1:
                                FishStatistic.getInstance().controlClick("Page_Personal", "share");
                                shareItem(); //分享
                                break;
                            case 2:
                                FishStatistic.getInstance().controlClick("Page_Personal", "DeleteDetail");
                                delItemDialog();
                                break;
                            case 3:
                                FishStatistic.getInstance().controlClick("Page_Personal", "CancelEditDetail");
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            // Because edit is missing here, share, delete and cancel sit one position lower than
            // in the online menus, while the statistics keys stay the same.
            AlertDialogUtil.builderItemsSelect(mActivity, "更多操作", R.array.sell_operator, new AlertDialogUtil.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, String name, int which) {
                    switch (which) {
                        case 0:
                            FishStatistic.getInstance().controlClick("Page_Personal", "share");
                            shareItem(); //分享
                            break;
                        case 1:
                            FishStatistic.getInstance().controlClick("Page_Personal", "DeleteDetail");
                            delItemDialog();
                            break;
                        case 2:
                            FishStatistic.getInstance().controlClick("Page_Personal", "CancelEditDetail");
                            dialog.cancel();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Success needs a response, its result object and a true result.result; a null response or a
     * false flag shows nothing. On success it reuses the delete notification, so listening lists
     * drop the draft as if it had been deleted.
     */
    private void draftResolve() {
        postService.draftResolve(mItemDetail.id,new CallBack<IPostService.DraftResponse>(mActivity) {
            @Override
            public void callBack(IPostService.DraftResponse responseParameter) {
                if(responseParameter!=null && responseParameter.result!=null && responseParameter.result.result){
                    Toast.showText(mActivity, "解决了");
                    sendDeleteNotify();
                }
            }
        });
    }

    /**
     * Opens the posting screen with this item's id, which is how editing is reached.
     */
    private void republic() {
        PostController.startActivity(mActivity, mItemDetail.id);
    }

    /**
     * 分享宝贝
     */
    private void shareItem() {
        // Sharing needs both the item and an image cell for the bitmap; without either, nothing
        // happens. userId is passed as text, for example 123 becomes "123".
        if (mItemDetail != null && mScrollCell != null) {
            Bitmap shareBitmap = mScrollCell.getShareBitmap();
            ShareUtils.doShare(mActivity, String.valueOf(mItemDetail.userId), mItemDetail.commonShareContent,
                    mItemDetail.wxurl, mItemDetail.imageUrls, shareBitmap);
        }
    }

    /**
     * 删除宝贝对话框
     */
    private void delItemDialog() {
        // The negative button's listener is empty, so choosing it only closes the dialog.
        new AlertDialog.Builder(mActivity).setTitle("删除宝贝").setMessage("确认删除该宝贝吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The request is sent only when the item has an id, the user is logged in
                        // and the service exists; otherwise confirming closes the dialog with no
                        // request and no toast.
                        if (mItemDetail.id != null && UserLoginInfo.getInstance().isLogin() && null != postService) {
                            // The raw CallBack passes the server response unchanged to
                            // deleteItemOpe.
                            postService.deleteItemById(mItemDetail.id, new CallBack(mActivity) {
                                @Override
                                public void callBack(ResponseParameter responseParameter) {
                                    deleteItemOpe(responseParameter);
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * 删除宝贝的处理
     *
     * @param data
     */
    private void deleteItemOpe(ResponseParameter data) {
        // Only the code "200" counts as success, compared without case; a null response or a code
        // such as "500" shows the failure toast and sends no notification.
        if (data != null && "200".equalsIgnoreCase(data.getCode())) {
            Toast.showText(mActivity, "删除宝贝成功!");
            //分发通知,让需要更新列表的界面进行更新操作
            sendDeleteNotify();
        } else {
            Toast.showText(mActivity, "删除宝贝失败!");
        }
    }

    /**
     * Posts an anonymous PersonNotification named "ITEM_DELETE" with a null body. Its userInfo
     * reads mItemDetail when a receiver calls it, not when the notification is posted.
     */
    private void sendDeleteNotify() {
        NotificationCenter.defaultCenter()
                .post(new PersonNotification("ITEM_DELETE") {
                    @Override
                    public Object body() {
                        return null;
                    }

                    @Override
                    public void setBody(Object o) {
                    }

                    @Override
                    @NotNull
                    public Map<Object, Object> userInfo() {
                        // Builds a fresh map on every call, with the item id stored under
                        // "item_id".
                        Map<Object, Object> userinfo = new HashMap<Object, Object>();
                        userinfo.put("item_id", mItemDetail.id);
                        return userinfo;
                    }

                });
    }
}
