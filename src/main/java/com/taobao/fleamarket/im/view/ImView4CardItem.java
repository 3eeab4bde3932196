/*
 * Renders a card message directly on BaseImView, without the avatar frame. initView inflates the
 * card layout and lets XUtil fill the @XView fields from it. initData reads the three maps of the
 * bean's MsgCardDO: head sets the title, with an optional red key prefix; body sets the picture,
 * up to three text lines, a tap that opens the item detail, and an optional community tag icon;
 * operate sets a bottom link. Each map is read only when it is present. Inside a present map, each
 * view is hidden when its key is null or empty.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.floatingLayer.FloatingViewActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;

public class ImView4CardItem extends BaseImView {

    public ImView4CardItem(Context context) {
        super(context);
    }

    public ImView4CardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImView4CardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These fields stay null until XUtil.inject runs in initView.
     */
    private @XView(R.id.im_item_pic) FishNetworkImageView itemPic;
    private @XView(R.id.im_item_content_t) FishTextView contentTop;
    private @XView(R.id.im_item_content_c) FishTextView contentCenter;
    private @XView(R.id.im_item_content_b) FishTextView contentBottom;
    private @XView(R.id.im_item_title) FishTextView itemTitle;
    private @XView(R.id.action_line) View actionLine;
    private @XView(R.id.action_layout) LinearLayout actionLayout;
    private @XView(R.id.action_name) FishTextView actionNameView;
    private @XView(R.id.im_item_s_icon) FishNetworkImageView itemItemIcon;//社区图标
    private @XView(R.id.im_item_card_layout) View cardLayout;
    private View baseView;
    @Override
    public View initView(Context context) {
        // baseView is kept so that initData can hide the whole card.
        baseView = LayoutInflater.from(getContext())
                .inflate(R.layout.im_4_card_item, null);
        XUtil.inject(this, baseView);
        return baseView;
    }

    @Override
    protected void initData(final ImBean imBean) {
        // A non-null actionNameView serves as proof that injection ran. Any missing level of
        // content makes the card hide instead.
        if (imBean != null && imBean.content != null
                && imBean.content.body != null && actionNameView != null) {
            baseView.setVisibility(View.VISIBLE);
            HashMap<String, String> head = imBean.content.head;
            if (head != null) {
                fillTitleView(head);
            }
            HashMap<String, String> body = imBean.content.body;
            if (body != null) {
              fillBodyView(body);
            }
            HashMap<String, String> action = imBean.content.operate;
            if (action != null) {
               fillActionView(action);
            }
        } else if (baseView != null) {
            // A missing message, content or body hides the card, so a recycled row shows no
            // earlier item.
            baseView.setVisibility(View.GONE);
        }
    }
    
    private void fillTitleView(HashMap<String, String> head){
    	  if(head!=null){
              final String title = head.get("title");
              String titleKey = head.get("titleKey");
              // A key prefix is coloured red over its own length. Example: titleKey "HOT" and
              // title "Camera" give "HOT Camera", with characters 0 to 3 red.
              if (!StringUtil.isEmptyOrNullStr(titleKey)) {
                  SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                          titleKey + " " + title);
                  ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                          Color.RED);
                  spannableStringBuilder.setSpan(colorSpan, 0, titleKey.length(),
                          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  itemTitle.setText(spannableStringBuilder);
              } else {
                  itemTitle.setText(title);
              }
          }
    }
    
    private void fillBodyView(HashMap<String, String> body){
    	  if (body != null) {
              final String mediaUrl = body.get("mediaUrl");
              final String itemPrice = body.get("itemPrice");
              final String itemTitle = body.get("itemTitle");
              // This local itemTitle string shadows the title view field for the rest of this
              // method. The item title is preferred, falling back to the generic "content" key.
              String content=itemTitle;
              if(StringUtil.isEmptyOrNullStr(content)){
                  content=body.get("content");
              }
              final String itemTip = body.get("itemTip");
              final String itemId = body.get("itemId");
              final String showCommTag = body.get("showCommTag");
              final String commTagUrl = body.get("commTagUrl");
              final String tipsType = body.get("tipsType");
              if (StringUtil.isEmptyOrNullStr(mediaUrl)) {
                  itemPic.setVisibility(View.GONE);
              } else {
                  itemPic.setVisibility(View.VISIBLE);
                  itemPic.setImageUrl(mediaUrl,
                          ImageSize.JPG_DIP_100);
              }
              if (StringUtil.isEmptyOrNullStr(content)) {
                  contentTop.setVisibility(View.GONE);
              } else {
            	  contentTop.setText(content);
                  contentTop.setVisibility(View.VISIBLE);
              }
              if (StringUtil.isEmptyOrNullStr(itemPrice)) {
                  contentCenter.setVisibility(View.GONE);
              } else {
            	  // The price is shown as-is after a yuan sign, e.g. "25" becomes "￥25".
            	  contentCenter.setText("￥" + itemPrice);
            	  contentCenter.setVisibility(View.VISIBLE);
              }
              if (StringUtil.isEmptyOrNullStr(itemTip)) {
                  contentBottom.setVisibility(View.GONE);
              } else {
            	  contentBottom.setText(itemTip);
            	  contentBottom.setVisibility(View.VISIBLE);
              }
              // The listener is replaced on every bind and captures this card's itemId. With an
              // empty id, the tap does nothing.
              cardLayout.setOnClickListener(new OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      if (!StringUtil.isEmptyOrNullStr(itemId)) {
                          ItemDetailActivity.startActivity(getContext(),
                                  itemId);//跳转到详情页
                          TBSUtil.ctrlClicked(getContext(),
                                  "Precious", "itemId=" + itemId);
                      }
                  }
              });
              // The tag icon appears only when showCommTag is exactly the string "true" and a tag
              // URL is present.
              if(StringUtil.isEqual("true", showCommTag)
                      &&!StringUtil.isEmptyOrNullStr(commTagUrl)){//显示社区tag
                  itemItemIcon.setVisibility(View.VISIBLE);
                  itemItemIcon.setImageUrl(commTagUrl, ImageSize.ORIG_JPS, new ImageViewLoaderListener() {
                      
                      @Override
                      public void onLoadingStart(FishNetworkImageView imageView) {
                      }
                      
                      @Override
                      public void onLoadingFailed(FishNetworkImageView imageView, Throwable arg1) {
                      }
                      
                      @Override
                      public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                          // The icon width is scaled to keep the image's aspect ratio at the
                          // view's height. The height falls back to 16dp when the view has not
                          // been laid out yet. Example: a 64 by 32 image at 48px height gives a
                          // width of 64 × 48 / 32 = 96.
                          ViewGroup.LayoutParams params=imageView.getLayoutParams();
                          if(params!=null){
                              int imageH=imageView.getHeight();
                              if(imageH<=0){
                                  imageH=DensityUtil.dip2px(imageView.getContext(), 16);
                              }
                              int width2=0;
                              // A zero height would divide by zero. In that case width2 stays 0
                              // and the layout params are left unchanged.
                              if(height>0){
                                  width2=(int) (width*(imageH/(height*1.0f)));
                              }
                              if(width2>0){
                                  params.width=width2;
                                  imageView.setLayoutParams(params);
                              }
                          }
                      }
                  });
                  itemItemIcon.setOnClickListener(new OnClickListener() {//tag点击事件
                      
                      @Override
                      public void onClick(View v) {
                          // tipsType comes straight from the body map and may be null.
                          FloatingViewActivity.startCommTips(v.getContext(), tipsType);
                      }
                  });
              }else{
                  itemItemIcon.setVisibility(View.GONE);
              }
          }
    }
    
    private void fillActionView(HashMap<String, String> action){
    	   if (action != null) {
               final String actionName = action.get("urlName");
               final String url = action.get("url");
               // The link row needs both a URL and a display name. If either is missing, the row
               // and its divider line are hidden.
               if (StringUtil.isEmptyOrNullStr(url)
                       || StringUtil.isEmptyOrNullStr(actionName)) {
                   actionLine.setVisibility(View.GONE);
                   actionLayout.setVisibility(View.GONE);
               } else {
                   actionLine.setVisibility(View.VISIBLE);
                   actionLayout.setVisibility(View.VISIBLE);
                   actionNameView.setText(actionName);
                   actionLayout.setOnClickListener(new OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (url != null) {
                               // The tap opens the link through JumpUtil and logs it with the URL
                               // as the topic.
                               JumpUtil.jump(getContext(), url);
                               TBSUtil.ctrlClicked(getContext(),
                                       "Link", "topic=" + url);
                           }
                       }
                   });
               }
           }
    }
}
