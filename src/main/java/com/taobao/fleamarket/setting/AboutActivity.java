/*
 * Shows the About settings screen: it inflates the layout, wires click handlers for the app icon,
 * the contact-by-mail row, the update-check row and the agreement row, and fills in the version
 * text. The icon listener and its Handler share the clickCount and clickTime fields to detect a
 * rapid tap burst and then show the TTID and environment name. The mail row builds its body from
 * getMailContent. The update row, like updateDialog, hands the work to the injected update
 * service.
 */
package com.taobao.fleamarket.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.datamanage.ICheckUpdateService;
import com.taobao.fleamarket.datamanage.impl.CheckUpdateServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;

/**
 * @desc 关于
 */
@PageName("About")
public class AboutActivity extends BaseActivity {
    private static final String contactMailAddress = "client-feedback@mail.example";
    private static final String contactMailTitle = "[闲鱼Android]联系我们";
    private static final String agreementURL = "http://www.taobao.com/go/rgn/2/guifan.php";

    /**
     * Filled in through the DataManager annotation with a CheckUpdateServiceImpl; the click
     * handlers below call it directly with no null check.
     */
    @DataManager(CheckUpdateServiceImpl.class)
    private ICheckUpdateService iCheckUpdateService;

    /**
     * Number of taps in the current burst, each within 500 ms of the previous one; a slow tap
     * resets it to 0.
     */
    private int clickCount = 0;
    /**
     * Time of the last icon tap in milliseconds; starting at 0 makes the very first tap count as
     * slow.
     */
    private long clickTime = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested before this call because Android rejects window
        // features once content has been set.
        setContentView(R.layout.setting_about);

        // 快速连续点击图标时显示TTID和当前环境
        findViewById(R.id.iconImage).setOnClickListener(new View.OnClickListener() {
            // Runs on the main looper 500 ms after the burst reaches 3 and shows the toast only if
            // clickCount is still 3, so another quick tap during that wait suppresses it.
            Handler mHandler = new Handler(Looper.getMainLooper()){
                public void handleMessage(Message msg){
                    try {
                        super.handleMessage(msg);
                        if(clickCount == 3){
                            Toast.makeText(AboutActivity.this,EnvUtil.ENV_PROPERTIES.getTtid() + " " + EnvUtil.ENV_PROPERTIES.getEnv().name(),Toast.LENGTH_LONG).show();
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            };
            @Override
            public void onClick(View v) {
                try {
                    // Example: taps at 0, 300, 600 and 900 ms give counts 0, 1, 2 and 3, so the
                    // fourth tap schedules the toast check. A gap of 500 ms or more resets the
                    // count to 0.
                    if(System.currentTimeMillis() - clickTime < 500){
                        clickCount ++;
                        clickTime = System.currentTimeMillis();
                        if(clickCount == 3){
                            // Delayed rather than immediate so further taps can still change
                            // clickCount before the handler checks it.
                            mHandler.sendEmptyMessageDelayed(0,500);
                        }
                    }else{
                        clickCount = 0;
                        clickTime = System.currentTimeMillis();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });

        View mailLayout = findViewById(R.id.maillayout);
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // SENDTO with a mailto URI limits the targets to mail apps, and the chooser lets
                // the user pick one.
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", contactMailAddress, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, contactMailTitle);
                intent.putExtra(Intent.EXTRA_TEXT, getMailContent());
                startActivity(Intent.createChooser(intent, "闲鱼"));

            }
        });

        View checkUpdateView = findViewById(R.id.checkupdate);
        checkUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCheckUpdateService.check(AboutActivity.this, new ICheckUpdateService.CheckRequestParameter(), false);
            }
        });

        findViewById(R.id.to_pact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebHybridLauncher.startWithTitle(AboutActivity.this, agreementURL, "用户服务及软件许可协议");
            }
        });

        TextView versionTextView = (TextView) findViewById(R.id.versionText);
        versionTextView.setText(ApplicationUtil.getFishApplicationInfo().getApkVersion());
        initActionBar();
    }

    public void initActionBar() {
        FishTitleBar bar = (FishTitleBar) findViewById(R.id.title_bar);
        bar.setBarClickInterface(this);
    }


    @Override
    public void parseSchemeIntent(Intent scheme) {

    }

    private String getMailContent() {
        // Eight leading blank lines leave room for the user's own message above the device
        // details. The user name line is added only when a nick is present, and it has no trailing
        // newline.
        String content = "\n\n\n\n\n\n\n\n" + "客户端版本: " + ApplicationUtil.getFishApplicationInfo().getApkVersion() + "\n";
        content += "设备: " + Build.MODEL + "\n";
        content += "操作系统: " + Build.VERSION.RELEASE + "\n";
        content += "TTID: " + EnvUtil.ENV_PROPERTIES.getTtid() + "\n";

        if (UserLoginInfo.getInstance().getNick() != null) {
            content += "用户名: " + UserLoginInfo.getInstance().getNick();
        }
        return content;
    }

    /**
     * Asks for confirmation first. The positive button runs the same update check as the
     * check-update row; the negative button only dismisses the dialog.
     */
    private void updateDialog() {
        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
        builder3.setMessage("亲,您确认要更新?");
        builder3.setTitle("闲鱼");
        builder3.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        iCheckUpdateService.check(AboutActivity.this, new ICheckUpdateService.CheckRequestParameter(), false);
                    }
                });
        builder3.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder3.create().show();
    }
}
