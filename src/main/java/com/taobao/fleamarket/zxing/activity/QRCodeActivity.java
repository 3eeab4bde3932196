/*
 * Shows a QR code for text passed in the launching intent and lets the user save it to the media
 * store and then open it. onCreate obtains a bitmap from one of three sources in order (a Bitmap
 * extra, a URL loaded asynchronously, or the launcher icon), and each path ends in showQrCode.
 * showQrCode encodes the content into the image view, wires the download button, and closes the
 * screen if encoding fails. The click handler and savedImageUri share state: a successful save
 * clears the view's tag, so later clicks open the saved image instead.
 */
package com.taobao.fleamarket.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.ImageLoader;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;

public class QRCodeActivity extends Activity {
	private ImageView qrImageView;

	/**
	 * Set only when the bitmap came from the intent extras, so showQrCode recycles that one after
	 * encoding; the launcher-icon bitmap is never recycled.
	 */
	private boolean recycleLogo = false;

	/**
	 * Null until the first successful save; after that, the download button opens this URI in a
	 * viewer.
	 */
	private Uri savedImageUri = null;

	public static final String QR_CONTENT = "qr_content";

	public static final String QR_LOGO_BITMAP = "qr_logo_bitmap";

	public static final String QR_LOGO_URL = "qr_logo_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.other_qr_item_code);
		Intent intent = getIntent();
		qrImageView = ((ImageView) findViewById(R.id.imageView));
		final TextView textView = ((TextView) findViewById(R.id.icon_desc));
		// Missing extras or blank content closes the activity at once, since there is nothing to
		// encode.
		if(intent!=null && intent.getExtras ()!=null){
			final String content = (String) intent.getExtras().get(QR_CONTENT);
			if(StringUtil.isBlank(content)){
				finish();
				return;
			}
			Bitmap bitmap = null;
			Object object = intent.getExtras().get(QR_LOGO_BITMAP);
			String logoUrl = intent.getExtras().getString(QR_LOGO_URL);
			if(object!=null&&object instanceof Bitmap){
				bitmap = (Bitmap) object;
			}
			if(bitmap!=null){
				recycleLogo = true;
				showQrCode(content, textView, bitmap);
			}else if(!StringUtil.isBlank(logoUrl)){
				// The QR code appears only after loading completes, and a failed load closes the
				// screen rather than falling back to the launcher icon.
				ImageLoader.loadImage(this, logoUrl,ImageSize.JPG_DIP_100, new BitmapLoadListener() {
					
					@Override
					public void onLoadingStart(String uri) {
						
					}
					
					@Override
					public void onLoadingFailed(String uri, Throwable failReason) {
						finish();
					}
					
					@Override
					public void onLoadingComplete(String uri, Bitmap loadedImage) {
						showQrCode(content, textView, loadedImage);
						
					}
				});
			}else{
				Resources res = getResources();
				Drawable drawable = res.getDrawable(R.drawable.ic_launcher);
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				showQrCode(content, textView, bitmap);
			}
		}else{
			finish();
		}
	}
	private void showQrCode(final String content,final TextView textView, Bitmap bitmap){
		Boolean qrCodeSucceed = QrEncoder.encode(content, qrImageView,600);
		if(recycleLogo&&bitmap!=null&&!bitmap.isRecycled())
			bitmap.recycle();
		final ImageView download = ((ImageView) findViewById(R.id.download));
		download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A Bitmap tag means the code has not been saved yet; the tag is cleared after a
				// save, so this branch succeeds at most once.
				Object object = qrImageView.getTag();
				if (object != null && object instanceof Bitmap) {
					Bitmap bitmap = (Bitmap) object;
					String url = Images.Media.insertImage(
							getContentResolver(), bitmap, "", "");
					// A null result leaves everything unchanged, so the next click tries the save
					// again.
					if (url != null) {
						savedImageUri = Uri.parse(url);
						qrImageView.setTag(null);
						download.setImageResource(R.drawable.menu_search);
						textView.setText("点击图标,查看二维码");
						ToastUtil.showToast(QRCodeActivity.this,
								"保存二维码成功,保存路径:"
										+ savedImageUri.getPath());
					}
				} else if (savedImageUri != null) {
					Intent _intent = new Intent(Intent.ACTION_VIEW);
					_intent.setDataAndType(savedImageUri, "image/*");
					startActivity(_intent);
				}
			}
		});
		// A false result closes the screen even though the button listener has already been set.
		if (!qrCodeSucceed)
			finish();
	}
}
