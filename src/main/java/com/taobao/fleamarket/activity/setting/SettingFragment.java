/*
 * Builds the settings screen and keeps the stored SettingDO in step with its switches.
 * onCreateView inflates the layout and loads the SettingDO saved under SAVE_SETTING in the cache
 * directory, creating and saving a default one if none is found. It sets the four toggles from
 * that object. Each toggle listener then re-reads the stored object, changes one flag and writes
 * it back. Clickable rows open the about page, two web pages and the address page. A logout row
 * appears only when a saved login is found, and logoutdialog carries out the logout once the user
 * confirms.
 */
package com.taobao.fleamarket.activity.setting;

import com.taobao.fleamarket.setting.FeedbackWebViewActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.WebViewActivity;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.bean.UserLoginInfo;
import com.taobao.fleamarket.fragment.BaseFragment;
import com.taobao.fleamarket.manager.PushMessageManager;
import com.taobao.fleamarket.ui.BaseSlidingToggleButton;
import com.taobao.fleamarket.ui.SlidingToggleButton;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.LoginChain;
import com.taobao.fleamarket.util.MtopLoginUtil;
import com.taobao.fleamarket.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

 /** 设置页面
 * 
 */
public class SettingFragment extends BaseFragment {
    /**
     * Storage key for the serialized SettingDO under the cache directory. onCreateView, the
     * clear-cache handler and every toggle listener read or write this same entry.
     */
    public  static final String SAVE_SETTING = "my.data";
    public static final String GROUP_NAME = "setting";
  
    /**
     * Passed to the started activities under the extra key "webViewUrl": the help list for the FAQ
     * row, and the recommend page for the recommend-to-friends row.
     */
    private final static String feedbackWebURL = "http://www.shop.example/go/market/ershou/help-list.php";
    private final static String recommendWebURL = "http://www.shop.example/go/market/app-recommend.php";

	/**
	 * Passes the page and group names straight to BaseFragment; the no-argument constructor below
	 * uses "settingFragment" and GROUP_NAME.
	 */
	public SettingFragment(String pageName, String groupName) {
		super(pageName, groupName);
	}
	
	
    public SettingFragment() {
        super("settingFragment",GROUP_NAME);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingView = inflater.inflate(R.layout.setting, container, false);
        // The result of readData is cast to SettingDO. When nothing is stored, a default object is
        // both used and saved at once, so the toggle listeners below find a stored object to call
        // setters on.
        SettingDO settingDO = (SettingDO) DataUtil.readData(FleamarketContextCache.getCacheDir(),SAVE_SETTING);
        if(settingDO == null ){
            settingDO = new SettingDO();
            DataUtil.saveData(FleamarketContextCache.getCacheDir(),SAVE_SETTING, settingDO);
        }
        View aboutErShouLayout = settingView.findViewById(R.id.aboutershoulayout);
        aboutErShouLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the host's mActivity as both the Intent context and the starter.
                Intent taoBaoIntent = new Intent(SettingFragment.this.getBaseFragmentActivity().mActivity, AboutActivity.class);
                SettingFragment.this.getBaseFragmentActivity().mActivity.startActivity(taoBaoIntent);
            }
        });
        //清除缓存
        View clearCacheLayout = settingView.findViewById(R.id.clearcachelayout);
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // After the application data is cleared, a fresh default SettingDO replaces both
                // the stored copy and the one held by FleamarketContextCache. As a result every
                // setting flag returns to the SettingDO defaults.
                ClearCache.clearApplicationData(SettingFragment.this.getBaseFragmentActivity().mActivity.getApplication());
                ToastUtil.get().toast("清除图片缓存成功",SettingFragment.this.getBaseFragmentActivity().mActivity);
                SettingDO settingDO = new SettingDO();
                DataUtil.saveData(FleamarketContextCache.getCacheDir(),SAVE_SETTING, settingDO);
                FleamarketContextCache.setSettingDO(settingDO);
            }
        });
        //接收模式的开关
        SlidingToggleButton receiverModeToggle = (SlidingToggleButton) settingView.findViewById(R.id.receivermodetoggle);
        // All four toggles get their initial state before any listener is attached further down.
        // These setChecked calls therefore cannot reach the save handlers.
        boolean receiverMode = settingDO.getReceivermode();
        receiverModeToggle.setChecked(receiverMode);
        //闲鱼的消息的通知
        SlidingToggleButton messageInformToggle = (SlidingToggleButton) settingView.findViewById(R.id.messageinformtoggle);
        boolean messageInform = settingDO.getMessageinform();
        messageInformToggle.setChecked(messageInform);
        //wifi发布的开关
        SlidingToggleButton wifiPublishToggle = (SlidingToggleButton) settingView.findViewById(R.id.wifipublishtoggle);
        boolean wifiPublish = settingDO.getWifipublish();
        wifiPublishToggle.setChecked(wifiPublish);
        //上传图片
        SlidingToggleButton compressUploadToggle = (SlidingToggleButton)settingView.findViewById(R.id.compressuploadtoggle);
        boolean compressUpload = settingDO.getCompressupload();
        compressUploadToggle.setChecked(compressUpload);
        
        receiverModeToggle.setOnCheckedChanageListener(new BaseSlidingToggleButton.OnCheckedChanageListener() {
            @Override
            public void onCheckedChanage(BaseSlidingToggleButton view, boolean isChecked) {
               // Reads the stored object again instead of reusing the local settingDO. That way,
               // flags changed by the other toggles since the view was created are kept when this
               // one is saved. The updated object then goes both to disk and into
               // FleamarketContextCache.
               SettingDO settingDOTmp = (SettingDO) DataUtil.readData(FleamarketContextCache.getCacheDir(),SAVE_SETTING);
               settingDOTmp.setReceivermode(isChecked);
               DataUtil.saveData(FleamarketContextCache.getCacheDir(),SAVE_SETTING, settingDOTmp);
               FleamarketContextCache.setSettingDO(settingDOTmp);
            }
        });
        //闲鱼消息的通知
        messageInformToggle.setOnCheckedChanageListener(new BaseSlidingToggleButton.OnCheckedChanageListener() {
            @Override
            public void onCheckedChanage(BaseSlidingToggleButton view, boolean isChecked) {
                SettingDO settingDOTmp = (SettingDO) DataUtil.readData(FleamarketContextCache.getCacheDir(),SAVE_SETTING);
                settingDOTmp.setMessageinform(isChecked);
                DataUtil.saveData(FleamarketContextCache.getCacheDir(),SAVE_SETTING, settingDOTmp);
                FleamarketContextCache.setSettingDO(settingDOTmp);
            }
        });
        //向朋友推荐
        View recommendLayout = settingView.findViewById(R.id.tuijianlayout);
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent context here is the BaseFragmentActivity itself, not its mActivity
                // field as in the about and address handlers.
                Intent taoBaoIntent = new Intent(SettingFragment.this.getBaseFragmentActivity(), WebViewActivity.class);
                taoBaoIntent.putExtra("webViewUrl",SettingFragment.recommendWebURL);
                SettingFragment.this.getBaseFragmentActivity().startActivity(taoBaoIntent);
            }
        });
        //常见问题
        View feedbackLayout = settingView.findViewById(R.id.bangzhulayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taoBaoIntent = new Intent(SettingFragment.this.getBaseFragmentActivity(), FeedbackWebViewActivity.class);
                taoBaoIntent.putExtra("webViewUrl", SettingFragment.feedbackWebURL);
                SettingFragment.this.getBaseFragmentActivity().startActivity(taoBaoIntent);
            }
        });
        //仅WIFI发布
        wifiPublishToggle.setOnCheckedChanageListener(new BaseSlidingToggleButton.OnCheckedChanageListener(){
            @Override
            public void onCheckedChanage(BaseSlidingToggleButton view, boolean isChecked) {
                // This listener only saves to disk. Unlike the other three toggles, it does not
                // hand the updated SettingDO to FleamarketContextCache.setSettingDO.
                SettingDO settingDOTmp = (SettingDO)DataUtil.readData(FleamarketContextCache.getCacheDir(),SAVE_SETTING);
                settingDOTmp.setWifipublish(isChecked);
                DataUtil.saveData(FleamarketContextCache.getCacheDir(), SAVE_SETTING, settingDOTmp);
            }
        });
        //上传图片
        compressUploadToggle.setOnCheckedChanageListener(new BaseSlidingToggleButton.OnCheckedChanageListener() {
            @Override
            public void onCheckedChanage(BaseSlidingToggleButton view, boolean isChecked) {
                SettingDO settingDOTmp = (SettingDO) DataUtil.readData(FleamarketContextCache.getCacheDir(),SAVE_SETTING);
                settingDOTmp.setCompressupload(isChecked);
                DataUtil.saveData(FleamarketContextCache.getCacheDir(),SAVE_SETTING, settingDOTmp);
                FleamarketContextCache.setSettingDO(settingDOTmp);
            }
            
        });
        
        
        // Captured as final so the logout click handler can pass it to logoutdialog, which clears
        // its login info on confirm.
        final FleamarketContextCache fleamarketContextCache = ApplicationUtil.getFleamarketContextCache();
        // Two separate sources decide visibility. The login read from disk controls whether the
        // logout row appears. The static in-memory FleamarketContextCache.userLoginInfo controls
        // whether the address row stays visible. So the two rows can disagree.
        UserLoginInfo userLoginInfo = MtopLoginUtil.readUserInfo(FleamarketContextCache.getCacheDir());
        final View deliver = settingView.findViewById(R.id.deliverlayout);
        //判断用户登录信息是否为空
        if (FleamarketContextCache.userLoginInfo == null) {
            deliver.setVisibility(View.GONE);
        }else{
            deliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用淘宝登陆
                    LoginChain loginChain = new LoginChain();
                    // The address page is started right after loginChain.work returns, in the same
                    // click.
                    loginChain.work(SettingFragment.this.getBaseFragmentActivity().mActivity);
                    
                	// The address page opens in SimpleHybridActivity, with this URL passed under
                	// the extra key "URL".
                	String url = "waplugin://address";
                    Intent intent = new Intent();
                    intent.setClass(SettingFragment.this.getBaseFragmentActivity().mActivity,
                            SimpleHybridActivity.class);
                    intent.putExtra("URL", url);
                    SettingFragment.this.getBaseFragmentActivity().mActivity.startActivity(intent);

                }
            });
        }
        
        if (userLoginInfo != null) {
            final View logout = settingView.findViewById(R.id.logout);
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both rows are passed in so the dialog can hide them once the logout is
                    // confirmed.
                    logoutdialog(fleamarketContextCache,logout,deliver);
                }
            });
        }
        return settingView;
    }
    
    /**
     * Only delegates to BaseFragment; the view is not refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Asks the user to confirm logout. On confirm it unbinds push, deletes the saved login, hides
     * the logout and address entries, posts USER_LOGOUT and clears the in-memory login info.
     * Cancel only closes the dialog.
     */
    protected void logoutdialog(final FleamarketContextCache fleamarketContextCache,final View logout,final View deliver ) {
    	// The dialog is built on the host's mActivity.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.getBaseFragmentActivity().mActivity);
        builder.setMessage("亲,您确认要注销?");
        builder.setTitle("淘宝二手");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Push unbinding runs only on confirm, before the login info is cleared below. It
                // takes the sid from the context cache's current login info.
                PushMessageManager.getInstance().unbindUser(SettingFragment.this.getBaseFragmentActivity(),
                        ApplicationUtil.getFleamarketContextCache().getUserLoginInfo().getSid());
                // Runs after push unbinding, which still needs the in-memory login's sid. Removes
                // the login saved in the cache directory.
                MtopLoginUtil.deleteUserInfo(FleamarketContextCache.getCacheDir());
                logout.setVisibility(View.GONE);
                deliver.setVisibility(View.GONE);
                //发送注销通知
                NotificationCenter.defaultCenter().post(new Notification(){
                	
					@Override
					public String name() {
						// Observers of the default NotificationCenter match this name. body()
						// returns null, and setBody ignores its argument.
						return "USER_LOGOUT";
					}

					@Override
					public Object body() {
						return null;
					}

					@Override
					public void setBody(Object obj) {
						
					}

					@NotNull
					@Override
					public Map<Object, Object> userInfo() {
						// A new map is built each time userInfo() is called. userId is put in only
						// while the static FleamarketContextCache.userLoginInfo is non-null at
						// that moment. The post happens before setUserLoginInfo(null) below.
						Map<Object, Object> map = new HashMap<Object, Object>();
						if(FleamarketContextCache.userLoginInfo != null)
							map.put("userId", FleamarketContextCache.userLoginInfo.getUserId());
						return map;
					}
                	
                });
                //注销了先把这个置空
                fleamarketContextCache.setUserLoginInfo(null);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Shows the dialog. Every path through the buttons dismisses it before doing anything
        // else.
        builder.create().show();
    }
   
}
