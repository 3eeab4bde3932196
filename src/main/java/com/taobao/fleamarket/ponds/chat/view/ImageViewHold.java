/*
 * Binds and fills the image part of a chat message for either side. init must run before initData,
 * because initData reads the injected views. initData sizes the view from the bean's
 * "width*height" media attribute, loads http content by URL and anything else as a local file, and
 * routes taps to the listener. setImageLP gives the background the same size as the image.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * type: CHAT_TYPE_MINE_IMG || CHAT_TYPE_IMG
 */
public class ImageViewHold {

	@XView(R.id.pond_chat_img_content)
	private FishNetworkImageView contentView;
	
	@XView(R.id.pond_chat_img_content_bg)
	private FishImageView contentBG;

	public void init(View mView) {
		XUtil.inject(this, mView);
	}

	protected void initData(final PondsChatBean bean, final OnChatViewListener onChatViewListener) {
		if (bean != null && contentView != null) {
			String url = bean.content;
			ImageSize imageSize = ImageSize.JPG_DIP_200;
			int w = 0, h = 0;
			try {
				if (bean.mediaAttr != null) {
					// The pattern is a character class because a bare * is a regex quantifier.
					// Anything other than exactly two parts leaves w and h at 0, and a parse
					// failure caught below does the same.
					String[] whstr = bean.mediaAttr.split("[*]");
					if (whstr != null && whstr.length == 2) {
						float pw = Float.parseFloat(whstr[0]);
						float ph = Float.parseFloat(whstr[1]);
						// Pins the longer side at 200 dp and scales the other. For 300*600, if 200
						// dp is 400 px, h is 400 and w is ceil(0.5*400) = 200. Equal sides take
						// the else branch.
						if (pw > ph) {
							w = DensityUtil.dip2px(contentView.getContext(), 200);
							h = (int) Math.ceil((ph / pw) * w);
						} else {
							h = DensityUtil.dip2px(contentView.getContext(), 200);
							w = (int) Math.ceil((pw / ph) * h);
						}
					}
				}
			} catch (Throwable p) {
			}
			// Case-insensitive test that the content starts with HTTP, which covers https too.
			if (bean.content != null && bean.content.toUpperCase().indexOf("HTTP") == 0) {
				if(w>0&&h>0){
					 setImageLP(contentView,w,h);
					contentView.setImageUrl(url,imageSize);
				}else{
					// With no known size, the view takes the width and height the loader reports
					// on completion.
					contentView.setImageUrl(url, imageSize, new ImageViewLoaderListener() {
						
						@Override
						public void onLoadingStart(FishNetworkImageView view) {
						}
						
						@Override
						public void onLoadingFailed(FishNetworkImageView view, Throwable throwable) {
						}
						
						@Override
						public void onLoadingComplete(FishNetworkImageView view, int width, int height) {
							setImageLP(view, width, height);
						}
					});
				}
			} else {
				url = "file://" + bean.content;
				// Local images fall back to 400 by 400 px when no size was parsed.
				if(w<=0||h<=0){
					w = 400;
					h = 400;
				}
				setImageLP(contentView,w,h);
				FishFrescoUtils.bindLocalImageUrl(contentView, url, w, h);
			}
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChatViewListener.onClickImage(bean);
				}
			});
		}

	}
	
	private void setImageLP(FishNetworkImageView view,int w,int h){
			if(view!=null){
				ViewGroup.LayoutParams l = view.getLayoutParams();
				l.width = w;
				l.height = h;
				view.setLayoutParams(l);
				if(contentBG!=null){
					try{
						ViewGroup.LayoutParams lb = contentBG.getLayoutParams();
						lb.width = w;
						lb.height = h;
						contentBG.setLayoutParams(lb);
					}catch(Exception e){
					}finally{
						// Runs even if resizing the background throws, so the background shows
						// whenever the image is resized.
						contentBG.setVisibility(View.VISIBLE);
					}
				}
			}
	}

}
