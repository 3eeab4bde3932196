/*
 * Extends an edit text so that pasting a copied image link opens a preview dialog instead of
 * inserting text. When the clipboard yields a URL, the field stores that URL and the clipboard
 * text, loads the image into the dialog and waits. Choosing the positive button passes both
 * strings to the registered OnSendImageListener. The dialog is built once and reused, so each
 * paste overwrites the stored strings that its send handler reads.
 */
package com.taobao.fleamarket.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.util.ClipboardUtil;
import com.taobao.fleamarket.util.StringUtil;

public class ParseImageEditText extends FishEditText {

	public ParseImageEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public ParseImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ParseImageEditText(Context context) {
        super(context);
    }
    
    private OnSendImageListener onSendImageListener;
    private FishNetworkImageView ivCopyImage;
    /**
     * These two fields hold the most recent paste. The reused dialog's send handler reads them at
     * click time, so they must be updated before each show.
     */
    private String imageUrl;
    private String imageAttr;
    private AlertDialog adPasteImage;
    static final int ID_PASTE = android.R.id.paste;
    
    public interface OnSendImageListener{
    	public void onSendImage(String imageUrl, String imageAttr);
    }
    
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Returning true when a URL is found consumes the paste, so no text reaches the field. Any
		// other case falls through to normal editing behavior.
		if (id == ID_PASTE) {
			String url = ClipboardUtil.getUrl(getContext());
			if(StringUtil.isNotBlank(url)){
				showParseImageDialog(url,StringUtil.safeString((CharSequence) ClipboardUtil.getText()).toString());
				return true;
			}
		}
		return super.onTextContextMenuItem(id);
	}
	
	private void showParseImageDialog(final String url,final String attr) {
		imageUrl = url;
		imageAttr = attr;
		// Built only on first use. Later pastes reuse the same dialog and image view and swap in
		// the new URL.
		if(adPasteImage == null || ivCopyImage == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View sv = inflater.inflate(R.layout.copy_image_dialog, null);
			ivCopyImage = (FishNetworkImageView)sv.findViewById(R.id.iv_copy_image);
			adPasteImage = new AlertDialog.Builder(getContext())
	        .setView(sv)
	        .setNegativeButton("取消",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        adPasteImage.dismiss();
	                    }
	                }
	        )
	        .setPositiveButton("发送",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	if(onSendImageListener != null){
	                    		onSendImageListener.onSendImage(imageUrl,imageAttr);
	                    	}
	                        adPasteImage.dismiss();
	                    }
	                }
	        )
	        .create();
		}
		ivCopyImage.setImageUrl(url, ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {
			
			@Override
			public void onLoadingStart(FishNetworkImageView imageView) {
			}
			
			@Override
			public void onLoadingFailed(FishNetworkImageView imageView, Throwable failedRelason) {
			}
			
			@Override
			public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
				// The cast assumes the image view sits in a LinearLayout. The view is resized to
				// the loaded bitmap's width and height so the preview matches the image.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
    			if(lp == null){
    				lp = new LinearLayout.LayoutParams(width, height);
    			}
    			lp.width = width;
    			lp.height = height;
    			imageView.setLayoutParams(lp);
			}
		});
		adPasteImage.show();
	}
	
	public void setOnSendImageListener(OnSendImageListener onSendImageListener){
		this.onSendImageListener = onSendImageListener;
	}
	
}
