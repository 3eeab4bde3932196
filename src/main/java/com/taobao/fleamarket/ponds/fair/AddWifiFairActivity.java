/*
 * Shows a QR code for a wifi fair. It reads the "url" navigation parameter and Base64-decodes it
 * into a query string. It then prefixes the decoded text with the fleamarket wififair scheme and
 * renders the result into the injected image view at size 600. The activity closes at once when
 * the parameter is empty.
 */
package com.taobao.fleamarket.ponds.fair;

import android.os.Bundle;
import android.util.Base64;
import android.view.Window;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.NeedLogin;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.fleamarket.zxing.activity.QrCodeImageHelper;

@XContentView(R.layout.pond_add_fair_wifi)
@NeedLogin
public class AddWifiFairActivity extends BaseActivity {

    @XView(R.id.wifi_fair_qr)
    private FishImageView wifiFairQrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Injection fills wifiFairQrView, so it has to run before the QR image is set below.
        XUtil.injectActivity(this);

        String url = NavigationHelper.getParam(getIntent(), "url");
        if(StringUtil.isEmpty(url)){
            finish();
        }else{
            // new String(byte[]) decodes the Base64 bytes with the platform default charset.
            url = "fleamarket://wififair?" + new String ( Base64.decode(url,Base64.DEFAULT));
            QrCodeImageHelper.setQrCodeImage(url,wifiFairQrView,600);
        }
    }
}
