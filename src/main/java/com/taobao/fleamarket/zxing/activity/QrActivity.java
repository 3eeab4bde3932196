/*
 * Loads an image named by the launching intent's data URI, decodes a code from it on a worker
 * thread, and hands the bitmap and result to a handler that shows the image and decides what to do
 * with the decoded text. Web-address-like text and scheme-prefixed text become links or app jumps,
 * linear barcode text is looked up through the item search service, and anything else is shown as
 * plain text. Each outcome that is not a jump appears in a popup built by showQrInfo. That popup
 * lets the user copy the text and replaces any popup still showing; onDestroy dismisses the last
 * one.
 */
package com.taobao.fleamarket.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.zxing.decoding.Decode;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrActivity extends Activity {
	private ImageView imageView = null;
	private IItemSearchService itemSearchService;
	
	// Barcode formats whose content is looked up through the item search service
	private HashMap<BarcodeFormat,String> Q1CODE=new HashMap<BarcodeFormat,String>();
	
	 private PopupWindow popupWindow = null;
	 
	 private static final String scheme="^[a-z|A-Z]+://";
	 
	 private static final String regex="(http://|https://)?(([a-z]+[.])|(www.)?)\\w+[.]([a-z]{2,4})?[[.]([a-z]{2,4})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z]{2,4}+|/?)";
	
	/**
	 * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
	 * and may update views; the worker in init sends it exactly one message.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A result that comes after the user has left the screen is dropped
			if (isFinishing()) {
				return;
			}
			Result result = null;
			if(null != msg.obj && msg.obj instanceof QrResult){
				QrResult qrResult =  (QrResult) msg.obj;
				result = qrResult.getResult();
				Bitmap bitmap =qrResult.getBitmap();
				if(null !=bitmap){
					imageView.setImageBitmap(bitmap);
					imageView.invalidate();
				}
				// The result is null when no bitmap could be loaded or decoding failed; the
				// failure text is then shown with no link.
				if (null == result || StringUtil.isBlank(result.getText())) {
					showQrInfo(imageView,"无法解析二维码,请选择正确的二维码图片", "", false);
					return;
				}
				String resultString=result.getText();
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(resultString);
				// Checks run in a fixed order (web-address match, scheme prefix, linear barcode
				// lookup, plain text), and the first one that applies returns.
				if(matcher.find()){
					String url=matcher.group();
					if (null!=url) {
						// If building the link popup throws, control falls through to the
						// plain-text popup below.
						try {
							if(resultString.indexOf(url)==0){
								showQrInfo(imageView, resultString, url, true);
							}else{
								showQrInfo(imageView, resultString, url, true);
							}
							return;
						} catch (Exception e) {
						}
					}
					showQrInfo(imageView, resultString, null, false);
					return;
				}
				Pattern p = Pattern.compile(scheme);
				Matcher m = p.matcher(resultString);
				if(m.find()){
					// For scheme-prefixed text the app first tries to route it; when the jump
					// fails, the text is shown with only the matched prefix as the link target.
					Intent intent =JumpUtil.createIntent(resultString);
					if(!JumpUtil.jump(QrActivity.this, intent)){
						showQrInfo(imageView, resultString, m.group(), true);
					}
					return;
				};
				if(checkQ1(result.getBarcodeFormat())){
					if(itemSearchService == null){
						itemSearchService=new ItemSearchServiceImpl();
					}
					// The lookup is asynchronous. The callback jumps to a search for the first
					// card whose cardNo is "1", URI-encoding its title into the keyword. A null
					// response, a code other than "200" (compared case-insensitively), or no such
					// card ends in the plain-text popup.
					itemSearchService.barCodeSearch(resultString, new CallBack<IItemSearchService.BarCodeResponse>(QrActivity.this) {
						@Override
						public void callBack(IItemSearchService.BarCodeResponse responseParameter) {
							if(responseParameter != null && "200".equalsIgnoreCase(responseParameter.getCode())){
								if(responseParameter.barCode != null && responseParameter.barCode.cardList != null){
									for(IItemSearchService.BarCodeBean barCodeBean : responseParameter.barCode.cardList){
										if("1".equals(barCodeBean.cardNo)){
											Intent intent = null;
											intent =JumpUtil.createIntent("fleamarket://search_items?keyword="+Uri.encode(barCodeBean.title));
											JumpUtil.jump(QrActivity.this, intent);
											return;
										}
									}
								}
							}
							showQrInfo(imageView, resultString, null, false);
						}
					});
					return;
				}
				showQrInfo(imageView, resultString, null, false);
			}else{
				showQrInfo(imageView,"无法解析二维码,请选择正确的二维码图片", "", false);
			}
		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_qr_decode);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The map works as a set, and checkQ1 reads only its keys. It is filled before init starts
		// decoding, so it is complete by the time a result reaches the handler.
		Q1CODE.put(BarcodeFormat.CODABAR, "");
		Q1CODE.put(BarcodeFormat.CODE_39, "");
		Q1CODE.put(BarcodeFormat.CODE_93, "");
		Q1CODE.put(BarcodeFormat.CODE_128, "");
		Q1CODE.put(BarcodeFormat.EAN_8, "");
		Q1CODE.put(BarcodeFormat.EAN_13, "");
		Q1CODE.put(BarcodeFormat.ITF, "");
		Q1CODE.put(BarcodeFormat.RSS_14, "");
		Q1CODE.put(BarcodeFormat.RSS_EXPANDED, "");
		Q1CODE.put(BarcodeFormat.UPC_A, "");
		Q1CODE.put(BarcodeFormat.UPC_E, "");
		Q1CODE.put(BarcodeFormat.UPC_EAN_EXTENSION, "");
		init();
	};
	
	
	protected void onResume() {
		super.onResume();
	};
    
	// Decodes the image passed in the intent on a worker thread and posts the result to the handler
	private void init(){
		// The anonymous thread receives the handler through setParameter, which returns the thread
		// itself so the call can be chained before start.
		Thread thread  =new Thread(){
			private Handler handler=null;
			public Thread setParameter(Handler handler){
				this.handler = handler;
				return this;
			}
			public void run() {
				super.run();
				Bitmap bitmap = getBitmap(getIntent());
				Result result = null;
				QrResult qrResult =new QrResult();
				// Decoding is skipped without a bitmap, but a message is still sent, so the screen
				// always gets an outcome.
				if(null!=bitmap){
				Decode decode = new Decode(QrActivity.this);
				result = decode.decode(bitmap);
				}
				Message message =  Message.obtain();
				qrResult.setBitmap(bitmap);
				qrResult.setResult(result);
				message.obj= qrResult;
				handler.sendMessage(message);
				return;
			};
		}.setParameter(handler);
		thread.start();
	}

	public void showQrInfo(View view, final String content,final String toUrl,
			boolean isUrl) {

		View v = LayoutInflater.from(this).inflate(R.layout.other_qr_alert,
				null);
		TextView descView = (TextView) v.findViewById(R.id.qr_alert_desc);
		Button close = (Button) v.findViewById(R.id.close);
		ImageView  copy= (ImageView) v.findViewById(R.id.copy);
		descView.setText(content);
		if (isUrl) {
			descView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			descView.setTextColor(Color.BLUE);
			descView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toUrl(toUrl);
				}
			});
		} else {
			((TextView) v.findViewById(R.id.qr_alert_title)).setText("二维码内容");
			((ImageView) v.findViewById(R.id.qr_flag)).setImageResource(R.drawable.other_scan_text_icon);;
		}
		// The popup width is the screen width less a sixth; for example, 1080 px gives 900 px. If
		// that comes to 0, it falls back to -2, the wrap-content value.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int w = metric.widthPixels;
		int w1 =w -w/6;

		// Only one popup is kept in the field, so a visible older one is closed before being
		// replaced.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (w1 == 0) {
			w1 = -2;
		}
		// The popup is not focusable and its height wraps its content.
		popupWindow = new PopupWindow(v, w1, -2, false);
		 popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		 popupWindow.showAsDropDown(view);
		
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		copy.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The whole decoded text is copied, not the link target.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(content);
				com.taobao.fleamarket.util.Toast.showText(QrActivity.this,"复制成功!");
			}
		});
		
	}


	private void toUrl(String result) {
		WebHybridLauncher.start(this, result);
	}

	private Bitmap getBitmap(Intent intent) {
		Bitmap bitmap = null;
		if(null!=intent){
		Uri uri = intent.getData();
		if(null!=uri){
		
		// The URI path is first tried as a direct file path, which covers file URIs; other URIs go
		// through the media provider below.
		File file = new File(uri.getPath());
		
		if(file.exists()){
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}else{
				// Not a file path: resolve the real file path through the content provider
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null,
						null, null);
				// A provider without the data column, or without a row or a path in it, gives no file
				int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				
				String img_path = actual_image_column_index < 0 || !actualimagecursor.moveToFirst() ? null : actualimagecursor
						.getString(actual_image_column_index);
				File file1 = img_path == null ? null : new File(img_path);
				if (file1 != null && file1.exists()) {
					bitmap = BitmapFactory.decodeFile(file1.getAbsolutePath());
				} else {
					bitmap = null;
				}
			}
		
		}
		}
		return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		// A popup still showing is closed so it does not outlive the activity's window.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Carries the loaded bitmap and the decode result from the worker thread to the handler;
	 * either may be null.
	 */
	public class QrResult{
		private Bitmap bitmap;
		private Result result;
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public Result getResult() {
			return result;
		}
		public void setResult(Result result) {
			this.result = result;
		}
		
	}
	
	/**
	 * Returns true only for the linear barcode formats registered in onCreate; a null format gives
	 * false.
	 */
	public boolean checkQ1(BarcodeFormat codeType){
		if(codeType == null)
			return false;
		return Q1CODE.containsKey(codeType);
	}
}
