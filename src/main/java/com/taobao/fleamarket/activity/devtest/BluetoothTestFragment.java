/*
 * Builds a developer test screen with three buttons stacked above a text view, and routes every
 * button click into one onClick that tells the buttons apart by instance. The first button shows a
 * toast saying whether Bluetooth is on. The second reads a remote config JSON and starts a beacon
 * scan filtered by its deviceName, uuid and major. For a found beacon, the scan reports major,
 * minor and uuid (plus the pond id when the context is a PondActivity) as a JSON array through
 * BluetoothScanListener, and the text view shows it. The third button opens a test page.
 */
package com.taobao.fleamarket.activity.devtest;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.WVResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.bluetooth.IdlefishBluetooth;
import com.taobao.fleamarket.function.orange.OrangeConfigUtil;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.utility.SetupTask;

import java.util.ArrayList;
import java.util.HashMap;

public class BluetoothTestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The buttons are kept as fields so onClick can match the clicked view against them with
     * equals.
     */
    private Button mButton_1 = null;
    private Button mButton_2 = null;
    private Button mButton_3 = null;
    /**
     * Receives the JSON string from a successful scan.
     */
    private TextView tv = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void initUCSDK() {
        SetupTask setup = UCCore.setup("VIDEO_AC", true);
        setup.start();
        UCSettings.setEnableUCVideoViewFullscreen(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are built in code, and the order of addView sets the top-to-bottom order: three
        // buttons, then the text view, on an opaque yellow background.
        LinearLayout root = new LinearLayout(getActivity());
        root.setBackgroundColor(0xffffff00);
        root.setOrientation(LinearLayout.VERTICAL);
        mButton_1 = initButton("测试蓝牙开关");
        mButton_2 = initButton("测试蓝牙扫描");
        mButton_3 = initButton("测试h5蓝牙");
        tv = new TextView(getContext());
        LinearLayout.LayoutParams tvparmes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvparmes);
        root.addView(mButton_1);
        root.addView(mButton_2);
        root.addView(mButton_3);
        root.addView(tv);

        return root;
    }

    /**
     * Makes each button full width and wrap height, and registers the fragment as its listener, so
     * all three buttons end up in onClick.
     */
    private Button initButton(String con) {
        Button _t = new Button(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _t.setLayoutParams(param);
        _t.setText(con);
        _t.setOnClickListener(this);
        return _t;
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-ifs, but each button is a distinct instance, so
        // a click runs at most one branch.
        if (view != null) {
            if (view.equals(mButton_1)) {
                ToastUtil.show(getContext(),isBluetoothEnable() ? "蓝牙已经打开!" : "蓝牙没有打开!");
            }
            if (view.equals(mButton_2)) {
                searchBluetoothSignIn(getContext(), new BluetoothScanListener() {
                    @Override
                    public void onSuccess(String jsonInfo) {
                        // The guard skips the update while tv has not yet been created in
                        // onCreateView.
                        if(tv!=null){
                            tv.setText(jsonInfo);
                            ToastUtil.show(getContext(),"蓝牙列表获取成功!");
                        }
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.show(getContext(),"蓝牙列表获取失败!");
                    }
                });
            }
            if(view.equals(mButton_3)){
                JumpUtil.openUrl(getContext(),"http://wapp.test.example/2shou/ibcon/test.htm?host=h5.test.example");
            }
        }
    }

    /**
     * getDefaultAdapter returns null on a device without Bluetooth, which is reported as disabled
     * rather than failing.
     */
    private boolean isBluetoothEnable() {
        final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        return mAdapter == null ? false : mAdapter.isEnabled();
    }

    /**
     * The config value "btHomeSignIn" must be a JSON object with a non-empty "url", or the
     * listener gets onFail. For example, {"url":"u","uuid":"A","major":"1"} starts a scan with
     * uuid A, major 1 and a null deviceName, because get returns null for absent keys.
     */
    private void searchBluetoothSignIn(final Context mContext, final BluetoothScanListener callback) {
        try {
            final String json = OrangeConfigUtil.getConfig("btHomeSignIn", "");
            if (!StringUtil.isEmpty(json)) {
                HashMap<String, String> hashMap = JSON.parseObject(json, HashMap.class);
                final String url = hashMap.get("url");
                if (!StringUtil.isEmpty(url)) {
                    IdlefishBluetooth.BeaconInfo jsoninfo = new IdlefishBluetooth.BeaconInfo();
                    jsoninfo.deviceName = hashMap.get("deviceName");
                    jsoninfo.uuid = hashMap.get("uuid");
                    jsoninfo.major = hashMap.get("major");

                    // onSuccess is only called from foundBluetooth, so its timing and count follow
                    // the scanner's callbacks, not this method's return.
                    IdlefishBluetooth.getInstance().startScan(mContext, jsoninfo, new IdlefishBluetooth.BluetoothCallBack() {
                        @Override
                        public void foundBluetooth(IdlefishBluetooth.BeaconInfo bluetoothInfo) {
                            HashMap<String, String> _params = new HashMap<>();
                            _params.put("major", bluetoothInfo.major);
                            _params.put("minor", bluetoothInfo.minor);
                            _params.put("uuid", bluetoothInfo.uuid);
                            // If reading the pond id throws, the early return drops this beacon,
                            // and neither onSuccess nor onFail is called for it.
                            try {
                                if (mContext != null && mContext instanceof PondActivity) {
                                    final Long fishPondId = ((PondActivity) mContext).getFishPondId();
                                    if (fishPondId != null) {
                                        _params.put("fishPondId", String.valueOf(fishPondId));
                                    }
                                }

                            } catch (Exception e) {
                                return;
                            }
                            // Wrapping the map in a one-element list makes the payload a JSON
                            // array holding one object with major, minor, uuid and, if present,
                            // fishPondId keys.
                            ArrayList<HashMap<String, String>> sendValue = new ArrayList<>();
                            sendValue.add(_params);
                            String param = JSON.toJSONString(sendValue);
                            LogUtil.d("dev.tester", "param=" + param);
                            WVResult r = new WVResult();
                            r.addData("data", param);
                            LogUtil.d("dev.tester", url + "  param:" + param);
                            callback.onSuccess(param);
                        }
                    });
                } else {
                    callback.onFail();
                }
            } else {
                callback.onFail();
            }
        } catch (Throwable e) {
            // Synchronous failures end here, including config text that does not parse as a JSON
            // object.
            callback.onFail();
        }

    }

    /**
     * Callback contract for searchBluetoothSignIn: onSuccess carries the JSON array string, and
     * onFail signals a missing config, an empty url or a thrown error.
     */
    public interface BluetoothScanListener {
        void onSuccess(String json);

        void onFail();
    }

    private static class MyWebChromeClient extends WebChromeClient {
        CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
           // Forwards with orientation 0, so both overloads store the callback the same way.
           onShowCustomView(view,0,callback);
        }
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {

            mCustomViewCallback = callback;
        }
        /**
         * Needs a prior onShowCustomView to have stored the callback. Clearing it after notifying
         * means each callback is notified once.
         */
        public void hideCustomView(){
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }

}
