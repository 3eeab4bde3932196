/*
 * show parses the pond id, wires the enter and QR buttons, and then asks the pond service for the
 * pond's info, filling in its name and icon when the callback returns. The enter button opens
 * PondActivity with the id string as it was given. The QR button builds a link for
 * AddWifiFairActivity. If the id does not parse as a long, the hosting activity is closed before
 * any view is touched.
 */
package com.taobao.fleamarket.ponds.fair;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

/**
 * Fills the wifi fair screen: the pond that the fair's hotspot belongs to, a way into it, and,
 * when asked, the fair's QR code for others to join.
 */
public class WifiFairViewController {

    private final Activity mActivity;
    private final IPondService mPondService = new PondServiceImpl();

    public WifiFairViewController(Activity activity) {
        mActivity = activity;
    }

    public void show(final String fishPoolId, boolean enableQR) {
        long pondId;
        try {
            // Long.parseLong also throws NumberFormatException on null, so a missing id also ends
            // in finish().
            pondId = Long.parseLong(fishPoolId);
        } catch (NumberFormatException e) {
            mActivity.finish();
            return;
        }
        mActivity.findViewById(R.id.wifi_fair_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PondActivity.startActivity(mActivity, fishPoolId);
            }
        });
        View qr = mActivity.findViewById(R.id.wifi_fair_show_qr);
        // GONE takes the button out of the layout, so the listener set below can only fire when
        // enableQR is true.
        qr.setVisibility(enableQR ? View.VISIBLE : View.GONE);
        qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQr(fishPoolId);
            }
        });

        FishPondParameter parameter = new FishPondParameter();
        parameter.setFishPoolId(pondId);
        mPondService.getPondInfo(parameter, new CallBack<IPondService.FishPondInfoResponse>(mActivity) {
            @Override
            public void callBack(IPondService.FishPondInfoResponse response) {
                // The name and icon are filled in only when the call succeeded and carried a
                // default pond. Otherwise the server's message is shown if it has one, and the
                // views keep whatever they already held.
                if (response.getWhat() == ResponseParameter.OK && response.getData() != null
                        && response.getData().defaultFishPool != null) {
                    FishPondInfo pond = response.getData().defaultFishPool;
                    ((TextView) mActivity.findViewById(R.id.wifi_fair_pond_name)).setText(pond.poolName);
                    // A blank icon URL leaves the icon view as it was.
                    if (StringUtil.isNotBlank(pond.iconUrl)) {
                        ((FishNetworkImageView) mActivity.findViewById(R.id.wifi_fair_pond_icon)).setImageUrl(pond.iconUrl);
                    }
                } else if (StringUtil.isNotBlank(response.getMsg())) {
                    Toast.showText(mActivity, response.getMsg());
                }
            }
        });
    }

    /**
     * The QR screen takes the fair link's query string in Base64.
     */
    private void showQr(String fishPoolId) {
        // For id "123", the bytes of "fishPoolId=123" are Base64-encoded; NO_WRAP keeps line
        // breaks out of the result. Uri.encode then escapes characters such as '=' padding, '+' or
        // '/' so the value survives as the url query parameter.
        String query = Base64.encodeToString(("fishPoolId=" + fishPoolId).getBytes(), Base64.NO_WRAP);
        Intent intent = new Intent(mActivity, AddWifiFairActivity.class);
        intent.setData(Uri.parse("fleamarket://addwififair?url=" + Uri.encode(query)));
        mActivity.startActivity(intent);
    }
}
