/*
 * Builds and shows Android alert dialogs from static helpers: item pickers that report the chosen
 * string and position through the local OnClickListener, a two-button confirm dialog that reports
 * through AlertDialogCallBack, and a custom points layout. Resource-id overloads resolve strings
 * and delegate to the String overloads, and a null Context falls back to the application object
 * stored by ApplicationUtil. For the points layout, showDialog wires the OK, cancel and close
 * views itself. It then looks up a per-type IPointDialogs class in PointDialogs.maps by enum
 * ordinal, instantiates it reflectively and lets it show, hide and fill views in the same window.
 */
package com.taobao.fleamarket.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.webview.WebHybridLauncher;

public class AlertDialogUtil {

    /**
     * @param context 上下文, 尽量传这个
     * @param title 标题
     * @param items 显示的string, demo: R.array.dialog_order
     * @param onClickListener 点击回掉
     */
    public static void builderItemsSelect(Context context, String title, int items, OnClickListener onClickListener) {
        // A null Context is replaced by whatever ApplicationUtil.initApplication stored as the
        // application object.
        if (context == null) {
            context = ApplicationUtil.getTaoBaoApplication();
        }
        // A non-positive id or a null listener makes the call a no-op and nothing is shown; a
        // positive id is expected to name a string-array resource.
        if (items > 0 && onClickListener != null) {
            String[] itemsStr = context.getResources().getStringArray(items);
            builderItemsSelect(context, title, itemsStr, onClickListener);
        }
    }

    /**
     * @param context 上下文, 尽量传这个
     * @param title 标题
     * @param items 显示的string
     * @param onClickListener 点击回掉
     */
    public static void builderItemsSelect(Context context, String title, final String[] items, final OnClickListener onClickListener) {
        if (context == null) {
            context = ApplicationUtil.getTaoBaoApplication();
        }
        // A null or empty array shows nothing, so the click handler below can assume at least one
        // row exists.
        if (items != null && items.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Bounds check on which: for three items, which 0, 1 or 2 passes items[which],
                    // and any larger index reports a null item with the same position.
                    if (items != null && items.length > 0 && items.length - 1 >= which) {
                        onClickListener.onClick(dialog, items[which], which);
                    } else {
                        onClickListener.onClick(dialog, null, which);
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // Tapping outside the list dismisses the dialog without calling the listener, because
            // no cancel listener is attached.
            dialog.setCanceledOnTouchOutside(true);
            if (!StringUtil.isEmptyOrNullStr(title)) {
                dialog.setTitle(title);
            } else {
                // With no title the title area is removed; requestWindowFeature has to run before
                // show(), so it must stay above the show call.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            dialog.show();
        }
    }

    /**
     * Callback for the item pickers: item is the chosen string, or null when the position is out
     * of range, when the adapter-based picker is used, or when its cancel button sends position
     * -1.
     */
    public interface OnClickListener {
        public void onClick(DialogInterface dialog, String item, int position);
    }

    /**
     * Each non-null resource id is resolved through the context's resources, and the rest stay
     * null, so the String overload applies its own defaults to them.
     */
    public static void showDialog(Context context, Integer titleResId, Integer descResId, Integer okResId, Integer cancelResId,
            AlertDialogCallBack callBack) {
        if (context == null) {
            context = ApplicationUtil.getTaoBaoApplication();
        }
        String title = null;
        String desc = null;
        String ok = null;
        String cancel = null;
        if (titleResId != null) {
            title = context.getResources().getString(titleResId);
        }
        if (descResId != null) {
            desc = context.getResources().getString(descResId);
        }
        if (okResId != null) {
            ok = context.getResources().getString(okResId);
        }
        if (cancelResId != null) {
            cancel = context.getResources().getString(cancelResId);
        }
        showDialog(context, title, desc, ok, cancel, callBack);
    }

    /**
     * Shows a plain AlertDialog: the title is optional, desc and ok fall back to defaults, and a
     * negative button exists only when cancel is non-null.
     */
    public static void showDialog(Context context, String title, String desc, String ok, String cancel,
                                  final AlertDialogCallBack callBack) {
        if (context == null) {
            context = ApplicationUtil.getTaoBaoApplication();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        if (title != null) {
            alert.setTitle(title);
        }
        if(desc == null) {
            // The default message is a delete confirmation prompt, so callers asking about any
            // other action must pass desc.
            desc = "确定删除吗?";
        }
        if (ok == null) {
            ok = "确定";
        }
        alert.setMessage(desc);
        // Without cancel text the dialog has only the OK button, and closing it with the back key
        // reaches neither callback method.
        if (cancel != null) {
            alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callBack != null) {
                        callBack.cancel();
                    }
                }
            });
        }
        // show() on the builder creates and displays the dialog, and an AlertDialog button closes
        // the dialog itself after its listener runs, so no dismiss call is needed here.
        alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callBack != null) {
                    callBack.ok();
                }
            }
        }).show();
    }

    /**
     * Receives button presses from both showDialog variants; in the points variant the dialog is
     * dismissed before either method is called.
     */
    public interface AlertDialogCallBack {
        void cancel();

        void ok();
    }

    /**
     * Adapter-based single-choice picker with a cancel button; the listener always gets a null
     * item, plus either the tapped row position or -1 from the cancel button.
     */
    public static void builderItemsSelect(Context context,String title, String cancel, ListAdapter adapter, final OnClickListener onClickListener) {

        if (context == null) {
            context = ApplicationUtil.getTaoBaoApplication();
        }
        // A null or empty title is replaced by a default meaning "select".
        if (StringUtil.isEmptyOrNullStr(title)) {
            title = "选择";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The initially checked position is 0, so the first adapter row appears selected before
        // any tap.
        builder.setTitle(title)
                .setSingleChoiceItems(adapter, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The first tap closes the dialog, and the finally block makes
                                // sure the listener still fires even if cancel() throws.
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    onClickListener.onClick(dialog, null, which);
                                }
                            }
                        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position -1 tells the listener the cancel button was pressed rather than a row;
                // the negative button also closes the dialog.
                onClickListener.onClick(dialog, null, -1);
            }
        }).show();

    }

    /**
     * Fills in one points dialog type. It receives the dialog's decor view for finding child
     * views, the caller's Bundle, which may be null, and the dialog itself, for example so a
     * custom button can dismiss it.
     */
    public interface IPointDialogs {
        void processView(View dialogView, Bundle params, AlertDialog dialog);
    }

    //xxx 待扩展的dialog枚举
    public enum PointDialogs {
        POND_JOIN_ALERT,
        POND_SIGNIN_SUCCESS_ALERT,
        SHARE_COINS_ALERT,
        RENEW_CONFIRM_DIALOG,
        RENEW_COUNTS_RUNOUT_ALERT
      ;

        /**
         * Keys are computed from ordinal() both here and in showDialog, so reordering constants
         * keeps lookups consistent. A constant added without a put below gets null from get; the
         * initial capacity is 6 for 5 entries.
         */
        public static SparseArray<Class> maps = new SparseArray<Class>(6);

        static {
            maps.put(POND_JOIN_ALERT.ordinal(),PondJoinAlert.class);
            maps.put(POND_SIGNIN_SUCCESS_ALERT.ordinal(),PondSigninSuccessAlert.class);
            maps.put(SHARE_COINS_ALERT.ordinal(), ShareCoinsAlert.class);
            maps.put(RENEW_CONFIRM_DIALOG.ordinal(),RenewConfirmDialog.class);
            maps.put(RENEW_COUNTS_RUNOUT_ALERT.ordinal(),RenewCountsRunOutAlert.class);
        }

    }

    /**
     * xxx 弹出统一的各种积分对话框专用，方便积分对话框及其扩展管理
     */
    public static void showDialog(Context context,PointDialogs type,final Bundle params,final AlertDialogCallBack callBack) {
        // A null context shows nothing; unlike the other helpers this one has no application
        // fallback.
        if(context != null) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            // show() comes first so AlertDialog installs its own layout, and setContentView on the
            // window afterwards replaces it with points_alert; reversing the order would lose the
            // custom layout.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.points_alert);
            // points_alert must contain these three views. Their listeners are set here for every
            // type, and a per-type helper may later hide them or attach listeners of its own.
            Button bt_ok = (Button) window.findViewById(R.id.btOk);
            Button bt_cancel = (Button) window.findViewById(R.id.btCancel);
            ImageView iv_close = (ImageView) window.findViewById(R.id.ivClose);
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the callback runs with the dialog already
                    // closing.
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.cancel();
                    }
                }
            });
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.ok();
                    }
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon only dismisses; neither callback method runs.
                    dialog.dismiss();
                }
            });
            try {
                // Lookup is by ordinal; SHARE_COINS_ALERT has ordinal 2 and maps to
                // ShareCoinsAlert. newInstance then calls the public no-arg constructor that each
                // helper declares.
                Class clazz = PointDialogs.maps.get(type.ordinal());
                Object obj = clazz.newInstance();
                // processView runs after the default listeners are attached, so any listener a
                // helper sets on the same view replaces the default one.
                if (obj instanceof IPointDialogs) {
                    ((IPointDialogs) obj).processView(window.getDecorView(), params, dialog);
                }
            } catch (InstantiationException e) {
                // Reflection failures are only logged, and the dialog stays on screen with the
                // bare points_alert layout.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // With autoDismiss true in params, the dialog closes 1000 ms after this point whether
            // or not a button was tapped, and neither callback method is called.
            if (params != null && params.getBoolean("autoDismiss",false) == true) {
                // Posting through the main looper runs dismiss on the UI thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                },1000);
            }
        }
    }

    /**
     * xxx 每个对话框实例通过这些辅助实现类，达到处理TextView/Button/ImageView/EditText等任意View的控制逻辑
     */
    private static class PondJoinAlert implements IPointDialogs {

        public PondJoinAlert() {}

        @Override
        public void processView(View dialogView, Bundle params,AlertDialog dialog) {
            // Shows the content text and the button row and relabels OK with a join label. The
            // content comes from the content key; with null params the text stays as the layout
            // defines it.
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            LinearLayout ll_btns = (LinearLayout) dialogView.findViewById(R.id.ll_btns);
            tv_content.setVisibility(View.VISIBLE);
            ll_btns.setVisibility(View.VISIBLE);
            Button bt_ok = (Button) dialogView.findViewById(R.id.btOk);
            Button bt_cancel = (Button)dialogView.findViewById(R.id.btCancel);
            bt_ok.setText("加入");
            if (params != null) {
                String content = params.getString("content");
                tv_content.setText(content);
            }
        }
    }

//    xxx 签到对话框
    private static class PondSigninSuccessAlert implements IPointDialogs {

        public PondSigninSuccessAlert() {}

        @Override
        public void processView(View dialogView, Bundle params,AlertDialog dialog) {

            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            ImageView iv_close = (ImageView)dialogView.findViewById(R.id.ivClose);
            // Hides the close icon and swaps the background of points_alert_container for a
            // toast-like drawable, changing the look for this type only.
            iv_close.setVisibility(View.GONE);
            SafeDeprecatedMethodUtil.setImageDrawable(dialogView.findViewById(R.id.points_alert_container), dialogView.getContext().getResources()
                    .getDrawable(R.drawable.bg_point_like_toast));
            tv_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            if (params != null) {
                // getBoolean defaults to false. When true, title and content are shown verbatim
                // from params; otherwise a fixed sign-in success title and the award fields are
                // used.
                if (params.getBoolean("justTitleAndContent")) {
                    android.util.Log.d("pointdialog",""+params.getString("title"));
                    tv_title.setTextColor(Color.parseColor("#ffffff"));
                    tv_content.setTextColor(Color.parseColor("#ffffff"));
                    tv_title.setText(params.getString("title"));
                    tv_content.setText(params.getString("content"));
                } else {
                    tv_title.setTextColor(Color.parseColor("#ffffff"));
                    tv_content.setTextColor(Color.parseColor("#ffffff"));
                    tv_title.setText("签到成功");
                    if (StringUtil.isNotBlank(params.getString("nextSignAward"))) {
                        // nextSignAward fills the %s slot, so a value of 5 gives a line saying 5
                        // more can be earned by coming back tomorrow; a blank value leaves the
                        // layout text.
                        tv_content.setText(String.format("明天再来可得%s鱼贝", params.getString("nextSignAward")));
                    }
                    if (StringUtil.isNotBlank(params.getString("signInAward"))) {
                        // ll_points is shown if either signInAward or scoreIcon is non-blank; a
                        // signInAward of 10 shows +10.
                        dialogView.findViewById(R.id.ll_points).setVisibility(View.VISIBLE);
                        TextView tv_points = (TextView) dialogView.findViewById(R.id.tv_points);
                        tv_points.setText("+" + params.getString("signInAward"));
                    }
                    if (StringUtil.isNotBlank(params.getString("scoreIcon"))) {
                        dialogView.findViewById(R.id.ll_points).setVisibility(View.VISIBLE);
                        FishNetworkImageView img_signin_success = (FishNetworkImageView) dialogView.findViewById(R.id.img_signin_success);
                        // Loads the icon from the scoreIcon URL into the network image view inside
                        // the points row.
                        img_signin_success.setImageUrl(params.getString("scoreIcon"));
                    }
                }
            }
        }
    }

//    xxx 分享赚积分
    private static class ShareCoinsAlert implements IPointDialogs{

        public ShareCoinsAlert() {}

        @Override
        public void processView(View dialogView, Bundle params,AlertDialog dialog) {
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            ImageView iv_close = (ImageView)dialogView.findViewById(R.id.ivClose);
            iv_close.setVisibility(View.GONE);
            SafeDeprecatedMethodUtil.setImageDrawable(dialogView.findViewById(R.id.points_alert_container), dialogView.getContext().getResources()
                .getDrawable(R.drawable.bg_point_like_toast));
            // Unlike the sign-in type, the content line is made visible only in
            // justTitleAndContent mode. Otherwise the title comes from params and the row shows
            // shareAward, so a value of 3 gives +3.
            tv_title.setVisibility(View.VISIBLE);
            if (params != null) {
                if (params.getBoolean("justTitleAndContent")) {
                    tv_title.setText(params.getString("title"));
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(params.getString("content"));
                    tv_title.setTextColor(Color.parseColor("#ffffff"));
                    tv_content.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    tv_title.setText(params.getString("title"));
                    tv_title.setTextColor(Color.parseColor("#ffffff"));
                    if (StringUtil.isNotBlank(params.getString("shareAward"))) {
                        dialogView.findViewById(R.id.ll_points).setVisibility(View.VISIBLE);
                        TextView tv_coins = (TextView) dialogView.findViewById(R.id.tv_points);
                        tv_coins.setText("+" + params.getString("shareAward"));
                    }
                    if (StringUtil.isNotBlank(params.getString("scoreIcon"))) {
                        dialogView.findViewById(R.id.ll_points).setVisibility(View.VISIBLE);
                        FishNetworkImageView img_signin_success = (FishNetworkImageView) dialogView.findViewById(R.id.img_signin_success);
                        img_signin_success.setImageUrl(params.getString("scoreIcon"));
                    }
                }
            }
        }
    }


    private static class RenewConfirmDialog implements IPointDialogs {

        public RenewConfirmDialog() {}

        @Override
        public void processView(View dialogView, Bundle params,AlertDialog dialog) {
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            LinearLayout ll_btns = (LinearLayout) dialogView.findViewById(R.id.ll_btns);
            tv_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            ll_btns.setVisibility(View.VISIBLE);
            // With null params the title and content keep their layout text, although the views
            // and buttons are still shown.
            if (params != null) {
                // polishCost is placed inside HTML so that, after Html.fromHtml, the cost renders
                // in red; a polishCost of 20 gives a title with a red -20.
                String title = String.format("此次擦亮将会 <font color='red'> -%s</font>鱼贝",params.getString("polishCost"));
                tv_title.setText(Html.fromHtml(title));
                tv_content.setText(params.getString("desc"));
            }
        }
    }

//    xxx 擦亮次数用尽需要去赚取
    private static class RenewCountsRunOutAlert implements IPointDialogs {

        public RenewCountsRunOutAlert() {}

        @Override
        public void processView(View dialogView, Bundle params, final AlertDialog dialog) {
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            tv_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            if (params != null) {
                tv_title.setText("您的免费擦亮已使用完\n继续擦亮将会消耗鱼贝");
                tv_content.setText(params.getString("desc"));
                // btnGoEarnPoints is shown whenever params is non-null, and its label is replaced
                // only when browse is non-blank.
                Button btn = (Button) dialogView.findViewById(R.id.btnGoEarnPoints);
                btn.setVisibility(View.VISIBLE);
                if (StringUtil.isNotBlank(params.getString("browse"))) {
                    btn.setText(params.getString("browse"));
                }
                final String url = params.getString("browseUrl");
                // Without browseUrl the button is visible but has no click listener of its own.
                if (StringUtil.isNotBlank(url)) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            try {
                                // URLs starting with http, which includes https, open in the
                                // hybrid web view. Anything else is parsed into an ACTION_VIEW
                                // intent for JumpUtil, and exceptions from either path are only
                                // logged.
                                if (url != null && url.startsWith("http")) {
                                    WebHybridLauncher.start(v.getContext(), url);
                                } else {
                                    JumpUtil.jump(v.getContext(),new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    // 积分上涨提示
    private static class DetailPointsUpAlert implements IPointDialogs{

        public DetailPointsUpAlert() {}

        @Override
        public void processView(View dialogView, Bundle params, AlertDialog dialog) {
            // Only makes the title, the check-my-points text and the points row visible; their
            // text stays as the layout defines it.
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView tv_check_my_points = (TextView) dialogView.findViewById(R.id.tv_check_my_points);
            LinearLayout ll_points = (LinearLayout) dialogView.findViewById(R.id.ll_points);
            tv_title.setVisibility(View.VISIBLE);
            tv_check_my_points.setVisibility(View.VISIBLE);
            ll_points.setVisibility(View.VISIBLE);
        }
    }

    // 浏览量UP扣鱼贝的确认框
    public static class DetailPointsCutDownConfirmDialog implements IPointDialogs {

        /**
         * Ignores params and sets fixed texts: the title shows a red -200 cost through
         * Html.fromHtml, and the content is a constant string.
         */
        @Override
        public void processView(View dialogView, Bundle params, AlertDialog dialog) {
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            LinearLayout ll_btns = (LinearLayout) dialogView.findViewById(R.id.ll_btns);
            tv_title.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            ll_btns.setVisibility(View.VISIBLE);

            String title = "浏览量UP <font color='red'>-200</font>鱼贝";
            tv_title.setText(Html.fromHtml(title));

            tv_content.setText("xxxx");
        }
    }

}
