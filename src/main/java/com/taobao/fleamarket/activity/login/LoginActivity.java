/*
 * Shows a login screen whose confirm button checks the account and password fields, sends them
 * through LoginService.userLogin and handles the response in a callback. On success it reports to
 * the static loginCallBack, or sets result 200 when there is none, then syncs cookies, posts a
 * USER_LOGIN notification and finishes. A failure with what == 2 that carries a check-code id and
 * URL switches the screen into check-code mode: the image is loaded, the input row is shown, and
 * later attempts must include a typed code. The refresh link reloads that image on a background
 * queue through getHttpBitmap and hands the bitmap back to the main thread.
 */
package com.taobao.fleamarket.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.notificationcenter.Notification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.MtopResponseParameter;
import com.taobao.fleamarket.datamanage.LoginService;
import com.taobao.fleamarket.datamanage.MtopCallBack;
import com.taobao.fleamarket.ui.EditCancel;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.SingleUiTask;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.SyncCookieUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LoginActivity extends BaseActivity {
    public static int FromService = 1;

    /**
     * CHECKCODE and UNCHECKCODE are the two values state takes. state starts as UNCHECKCODE and
     * becomes CHECKCODE only after a what == 2 failure that carries a check-code id and URL.
     */
    public static boolean CHECKCODE = false;


	public static boolean UNCHECKCODE = true;

	/**
	 * Static so a caller can set it before starting this activity. It is called with -1 on success
	 * or 1 on back and then cleared, so it fires at most once.
	 */
	public static LoginCallBack loginCallBack;
    private boolean state = UNCHECKCODE;
    /**
     * Check-code image URL from the last response that asked for one. It stays null until then,
     * and while it is null the refresh link does nothing.
     */
    private String url = null;

    private LoginService loginService = new LoginService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        TextView toRegister = (TextView) findViewById(R.id.to_register);
        toRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        toRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AliUserRegisterActivity_.class);
                mActivity.startActivity(intent);
            }
        });
        TextView login = (TextView) findViewById(R.id.confirm);
        // Created once per activity and reused on every press, so a check-code id stored after a
        // what == 2 response stays attached to the next attempt.
        final LoginService.UserInfo userInfo = new LoginService.UserInfo();
        login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditCancel username = (EditCancel) findViewById(R.id.username);
                final EditCancel password = (EditCancel) findViewById(R.id.password);
				final RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.checklayout);
                final EditText checkcode = (EditText) findViewById(R.id.checkcode);
                final ImageView checkcodeimg = (ImageView) findViewById(R.id.checkcodeimg);
                TextView huan = (TextView) findViewById(R.id.huan);
                // The refresh listener is installed inside the confirm handler, so the link has no
                // effect before the first confirm press.
                huan.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(url!=null){
                            // getHttpBitmap blocks on the network, so it runs on a high-priority
                            // global queue. The Handler is bound to the main looper, so the
                            // ImageView is only touched on the UI thread.
                            DispatchUtil.getGlobalQueue(GlobalQueuePriority.HIGH).async(new Runnable(){
                                @Override
                                public void run() {
                                    Handler handler = new Handler(Looper.getMainLooper()) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            Bitmap newbitmap = (Bitmap) msg.obj;
                                            checkcodeimg.setImageBitmap(newbitmap);
                                        }
                                    };
                                    Message msg = new Message();
                                    // getHttpBitmap returns null when the download or decode
                                    // fails, and that null is passed on unchanged.
                                    Bitmap bitmap = getHttpBitmap(url);
                                    msg.obj = bitmap;
                                    handler.sendMessage(msg);// 执行耗时的方法之后发送消给handler
                                }
                            });


                        }

                    }

                });
                // The fields are copied before validation, so userInfo holds the latest text even
                // when a toast stops the attempt.
                userInfo.setUserName(username.getText());
                userInfo.setPassWord(password.getText());
                if (StringUtil.isEmpty(username.getText())) {
                    Toast.makeText(mActivity, "请输入账号", Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(password.getText())){
                    Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
				}else{
                    // In check-code mode a blank code stops the attempt with a toast, and
                    // userLogin is never called. For example, after a what == 2 response, pressing
                    // confirm with an empty code box only shows the toast.
                    if(state == CHECKCODE){
                        String ck = ""+checkcode.getText();
                        if(ck.isEmpty()){
                            Toast.makeText(mActivity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            userInfo.setCheckCode(ck);
                        }

                    }
                    userInfo.setCheckCode(""+checkcode.getText());
                    // The callback casts the generic response to LoginResponse, so userLogin must
                    // deliver that subtype.
                    loginService.userLogin(ApplicationUtil.getFleamarketContextCache(), userInfo, new MtopCallBack() {
                        @Override
                        public void callBack(MtopResponseParameter responseParameter) {
                            LoginService.LoginResponse loginResponse = (LoginService.LoginResponse) responseParameter;

                            // The code is matched ignoring case, so "success" counts as well.
                            if ("SUCCESS".equalsIgnoreCase(loginResponse.getCode())) {
                                Toast toast = Toast.makeText(mActivity, R.string.login_success, Toast.LENGTH_SHORT);
                                toast.show();
                                // The pending callback receives -1 and is cleared. Result 200 is
                                // set in both branches for a caller that used
                                // startActivityForResult.
                                if(loginCallBack != null) {
									loginCallBack.onLoginResult(-1);
									loginCallBack = null;
									mActivity.setResult(200);
								}else{
									mActivity.setResult(200);
								}
								// Cookies are synced before USER_LOGIN is posted and before the
								// activity finishes.
								SyncCookieUtil.synCookie(mActivity);
                                // Observers get USER_LOGIN with no body. userInfo carries userId
                                // only when FleamarketContextCache.userLoginInfo is set; otherwise
                                // it is an empty map.
                                NotificationCenter.defaultCenter().post(new Notification() {
									@Override
									public String name() {
										return "USER_LOGIN";
									}

									@Override
									public Object body() {
										return null;
									}

									@Override
									public void setBody(Object object) {

									}

									@Override
									@NotNull
									public Map<Object, Object> userInfo() {
										Map<Object, Object> info = new HashMap<Object, Object>();
										if (null != FleamarketContextCache.userLoginInfo)
											info.put("userId", FleamarketContextCache.userLoginInfo.getUserId());
										return info;
									}
								});
								mActivity.finish();
                            }

							// what decides how the message is shown. With 0 it is always toasted.
							// With 1 and 2 it is toasted only when code is not SUCCESS, and 2 may
							// also enter check-code mode.
							if (loginResponse.getWhat() == 0) {
								Toast.makeText(mActivity, loginResponse.getMsg(), Toast.LENGTH_SHORT).show();
							} else if (loginResponse.getWhat() == 1) {
								if("SUCCESS".equalsIgnoreCase(loginResponse.getCode())){
								}else{
									Toast.makeText(mActivity, loginResponse.getMsg(), Toast.LENGTH_SHORT).show();
								}
							} else if (loginResponse.getWhat() == 2) {
								if("SUCCESS".equalsIgnoreCase(loginResponse.getCode())){
								}else {
                                    Toast.makeText(mActivity, loginResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                    // User info, check-code id and URL must all be present.
                                    // Otherwise only the toast appears and state stays as it was.
                                    if(loginResponse.getUserLoginInfo()!=null&&loginResponse.getUserLoginInfo().getCheckCodeId()!=null&&loginResponse.getUserLoginInfo().getCheckCodeUrl()!=null){
                                        userInfo.setCheckCodeId(loginResponse.getUserLoginInfo().getCheckCodeId());
                                        ImageUtil.loadImage(loginResponse.getUserLoginInfo().getCheckCodeUrl(),checkcodeimg);
                                        // Kept so the refresh link can fetch a new image from the
                                        // same URL.
                                        url = loginResponse.getUserLoginInfo().getCheckCodeUrl();
                                        relativeLayout.setVisibility(View.VISIBLE);
                                        state = CHECKCODE;
                                    }
								}
							}
						}
					});
				}
			}
		});

		// Called after the listeners are set up, to focus the username box and raise the keyboard.
		showKeyboard();
	}

	/**
	 * Focus is requested before toggleSoftInput, so the keyboard targets the username field.
	 */
	private void showKeyboard() {
		new SingleUiTask(new Runnable() {
			@Override
			public void run() {
				EditCancel username = (EditCancel) findViewById(R.id.username);
				username.requestFocus();
				InputMethodManager imm = (InputMethodManager) username.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refocuses the username box each time the activity returns to the foreground.
		EditCancel username = (EditCancel) findViewById(R.id.username);
		username.requestFocus();
	}

	@Override
	public void onBackPressed() {
		// Back reports 1 to a pending callback and clears it. Without one, result 100 is set, so a
		// caller can tell a cancel from the 200 of a success.
		if (loginCallBack != null) {
			loginCallBack.onLoginResult(1);
			loginCallBack = null;
		} else {
			mActivity.setResult(100);
		}
		mActivity.finish();
	}

	// 加载网络图片
	public Bitmap getHttpBitmap(String url) {
		// Opens a connection with a 6000 ms connect timeout and caching off, then decodes the
		// stream. The result is null on any exception, including a malformed URL, and also when
		// the stream does not decode.
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Implemented by whoever sets loginCallBack. resultCode is -1 after a successful login and 1
	 * when the user backs out.
	 */
	public interface LoginCallBack {
        public void onLoginResult(int resultCode);
    }
}
