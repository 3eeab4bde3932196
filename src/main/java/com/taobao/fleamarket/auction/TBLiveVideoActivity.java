/*
 * Opens a live-video room from the intent's data URI. It reads the userId, id and livetype query
 * parameters and builds the live fragment from them. It then registers image loading, head
 * pictures, sharing, login and goods handling on the shared TaoLiveContext singleton, replacing
 * whatever an earlier onCreate set. Finally it adds the fragment unless the container already
 * holds one. Sharing builds a ShareParam with a share-page link and shows it through ShareSDK, and
 * addHttpPrefix gives scheme-relative image URLs an http scheme.
 */
package com.taobao.fleamarket.auction;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.ImageLoader;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.share.ShareSDK;
import com.taobao.taolive.TaoLiveVideoFragment;
import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.thirdparty.IGoodsPackageStrategy;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.thirdparty.IShareStrategy;
import com.taobao.taolive.ui.model.Product;
import com.taobao.taolive.ui.model.ShareModel;

/**
 * Hosts the live-video fragment after registering image, share, login and goods strategies through
 * TaoLiveContext.
 */
public class TBLiveVideoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tblive_video);

        // These are the defaults kept if the intent has no data URI: getData then returns null,
        // and the exception is swallowed. Values read before a throw stay assigned.
        String userId = "";
        String feedId = "";
        String liveType = null;
        try {
            userId = getIntent().getData().getQueryParameter("userId");
            feedId = getIntent().getData().getQueryParameter("id");
            // The "type" parameter is read but its value is discarded.
            getIntent().getData().getQueryParameter("type");
            liveType = getIntent().getData().getQueryParameter("livetype");
        } catch (Throwable e) {
        }

        TaoLiveVideoFragment taoLiveVideoFragment = TaoLiveVideoFragment.newInstatnce(userId, feedId, liveType);
        taoLiveVideoFragment.setLogo(R.drawable.tb_live_logo);
        taoLiveVideoFragment.enableLogo(true);

        // 设置自定义图片加载
        TaoLiveContext.getInstance().setImageStrategy(new IImageStrategy() {
            @Override
            public void loadImage(final ImageView imageView, String url) {
                // The URL is prefixed and loaded at JPG_DIP_100 size. A failure is only logged, so
                // the view keeps whatever it showed before.
                ImageLoader.loadBitmap(getActivity(), addHttpPrefix(url), ImageSize.JPG_DIP_100, new BitmapLoadListener() {
                    @Override
                    public void onLoadingStart(String uri) {
                    }

                    @Override
                    public void onLoadingFailed(String uri, Throwable t) {
                        String err = "onLoadingFailed of url: " + uri;
                        err += "\n" + t.toString();
                        Log.e("TBLive", err);
                    }

                    @Override
                    public void onLoadingComplete(String uri, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public String getHeadPicUrl(String aliuserid) {
                // The app's head picture of the user, as its other screens show it.
                return FishAvatarImageView.getAvatarUriByUserId(aliuserid);
            }
        });

        // 设置分享
        TaoLiveContext.getInstance().setShareStrategy(new IShareStrategy() {
            @Override
            public void share(ShareModel shareModel) {
                shareLive(shareModel);
            }
        });

        // The live room signs in through the app's login.
        TaoLiveContext.getInstance().setLoginStrategy(new TBLiveLoginStrategy());

        // 设置如何加购/购买
        TaoLiveContext.getInstance().setGoodsPackageStrategy(new IGoodsPackageStrategy() {

            @Override
            public void addToCart(View view, Product product) {
            }

            @Override
            public void goToDetail(View view, Product product) {
                // Opens the product's web detail page by id; for example, id 123 gives
                // ".../detail.htm?id=123".
                String url = "http://h5.m.taobao.com/awp/core/detail.htm?id=" + product.id;
                NavigationHelper.navigate(getActivity(), url);
            }
        });

        // After the activity is recreated, the fragment manager restores the earlier fragment, so
        // this check avoids stacking a second one; the fragment built above then goes unused.
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, taoLiveVideoFragment).commitAllowingStateLoss();
        }
    }

    private void shareLive(ShareModel shareModel) {
        ShareParam shareParam = new ShareParam();
        // With accountName "A" and title "T", the text reads "A 开始了一场《T》的直播，快来看看吧".
        shareParam.setText(shareModel.accountName + " 开始了一场《" + shareModel.title + "》的直播，快来看看吧");
        shareParam.setTitle(shareModel.title);
        shareParam.setImageUrl(addHttpPrefix(shareModel.coverImg));

        // The room's id, the anchor's id and the live type fill the id, userId and livetype query
        // parameters, in that order.
        String liveUrl = String.format("http://h5.m.taobao.com/paimai/v3/live-share.html?id=%s&userId=%s&livetype=%s", shareModel.feedId, shareModel.accountId, shareModel.liveType);
        shareParam.setUrl(liveUrl);

        // Passes the tag "tblive" and the room's feedId along with the parameters, then shows the
        // share UI.
        ShareSDK.getInstance(getActivity(), "tblive", shareModel.feedId, shareParam).show();
    }

    private String addHttpPrefix(String uri) {
        if (!uri.startsWith("http:") && !uri.startsWith("https:")) {
            return "http:" + uri;
        }
        return uri;
    }
}
