/*
 * Shows a secured-payment information screen built from a SecuredBean that arrives as a
 * Serializable extra under SECURED_INFO, which the static startActivity puts into the launching
 * intent. onCreate first injects the annotated views, then fills the title, link text and picture
 * from whichever bean fields are non-empty. When the bean or its image URL is missing, a bundled
 * drawable with a fixed aspect ratio is shown instead. The link always gets coloured trailing text
 * appended, and clicks on the OK button or securedLayout close the screen.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.detail.bean.SecuredBean;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.io.Serializable;

@XContentView(R.layout.detail_alipay_secured)
public class ALipaySecuredActivity extends BaseActivity{
    public static final String SECURED_INFO = "SECURED_INFO";
    @XView(R.id.detail_alipay_secured_l)
    private View _securedLayout;
    @XView(R.id.detail_alipay_ok)
    private View detailAlipayOk;
    @XView(R.id.detail_alipay_title)
    private TextView detailAlipayTitle;
    @XView(R.id.detail_alipay_secured)
    private FishNetworkImageView detailALipaySecured;
    @XView(R.id.detail_alipay_link)
    private TextView detailAlipayLink;
    @XView(R.id.detail_alipay_secured_layout)
    private View securedLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @XView fields from the layout; every later line dereferences them, so it must
        // run before any field is used.
        XUtil.injectActivity(this);
        Serializable tmpSecured = IntentUtils.getSerializable(getIntent(), SECURED_INFO);
        // Anything other than a SecuredBean, including a missing extra, yields null and sends
        // control to the outer else branch with the default picture.
        final SecuredBean mSecured = tmpSecured != null && tmpSecured instanceof SecuredBean ? (SecuredBean) tmpSecured : null;
        SpannableStringBuilder spannableString = null;
        if(mSecured != null) {
            if(!StringUtil.isEmptyOrNullStr(mSecured.secuTitle)) {
                detailAlipayTitle.setText(mSecured.secuTitle);
            }
            if(!StringUtil.isEmptyOrNullStr(mSecured.secuBtm)) {
                // The link's base text is set here; the coloured text appended later follows it,
                // so this order decides what is shown first.
                detailAlipayLink.setText(mSecured.secuBtm);
            }
            if(!StringUtil.isEmptyOrNullStr(mSecured.secuBtmContext)) {
                // Kept for the coloured suffix; if this field is empty the builder stays null and
                // the default text is used below.
                spannableString = new SpannableStringBuilder(mSecured.secuBtmContext);
            }
            if(!StringUtil.isEmptyOrNullStr(mSecured.secuBtmUrl)) {
                final String url = mSecured.secuBtmUrl;
                // The link is only clickable when a URL is present; otherwise tapping it does
                // nothing.
                detailAlipayLink.setOnClickListener(new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        WebHybridLauncher.start(ALipaySecuredActivity.this, url);
                    }
                    
                });
            }
            if(!StringUtil.isEmptyOrNullStr(mSecured.secuBody)) {
                detailALipaySecured.setImageUrl(mSecured.secuBody, ImageSize.ORIG_JPS, new ImageViewLoaderListener(){

                    @Override
                    public void onLoadingComplete(FishNetworkImageView view,
                            int imageWidth, int imageHeight) {
                        try {
                            // Multiplying by 1.0f forces float division, so an 800x600 image gives
                            // 1.333 rather than the integer result 1. Any exception is swallowed
                            // and the view keeps its earlier ratio.
                            detailALipaySecured.setAspectRatio(imageWidth 
                                    / (imageHeight * 1.0f) );
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onLoadingStart(FishNetworkImageView view) {
                    }

                    @Override
                    public void onLoadingFailed(FishNetworkImageView view,
                            Throwable exception) {
                    }
                    
                });
            } else {
                // With no image URL, the same local drawable and fixed ratio as the null-bean case
                // are used.
                detailALipaySecured.setAspectRatio(1.2944f);
                detailALipaySecured.setImage(R.drawable.detail_alipay_secured);
            }
        } else {
            detailALipaySecured.setAspectRatio(1.2944f);
            detailALipaySecured.setImage(R.drawable.detail_alipay_secured);
        }

        // Reached when there is no bean or secuBtmContext was empty.
        if(spannableString == null) {
            spannableString = new SpannableStringBuilder("查看更多知识");
        }

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.CB0));      
        // The span covers the whole builder, from 0 to its length, so only the appended part is
        // coloured and the text set earlier keeps its own colour.
        spannableString.setSpan(blueSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        detailAlipayLink.append(spannableString);
        
        OnClickListener listener = new OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        
        detailAlipayOk.setOnClickListener(listener);
        securedLayout.setOnClickListener(listener);
        // An empty listener makes this view clickable, so taps on it are consumed and do not close
        // the screen.
        _securedLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * A null context is ignored. A null bean is still sent and leads to the fallback display.
     */
    public static void startActivity(Context mContext, SecuredBean securedBean) {
        if(mContext != null) {
            Intent intent = new Intent(mContext, ALipaySecuredActivity.class);
            intent.putExtra(SECURED_INFO, securedBean);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }

}
