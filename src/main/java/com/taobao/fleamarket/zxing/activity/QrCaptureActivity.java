/*
 * Scans codes from the camera preview and decides what to do with each decoded text. The camera
 * opens only once a preview surface exists: onResume either opens it at once or waits for
 * surfaceCreated. Opening it creates a CaptureActivityHandler, which drives decoding and reports
 * results to handleDecode. onPause quits that handler and closes the camera driver. handleDecode
 * tries these cases in order: a URL checked against the allow/block map loaded in onCreate, then a
 * scheme link, then a product lookup for one-dimensional barcodes, and otherwise a popup with the
 * raw text. Closing that popup tells the handler to restart the preview.
 */
package com.taobao.fleamarket.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.IntentJumpHelper;
import com.taobao.fleamarket.bean.WhiteWListBean;
import com.taobao.fleamarket.datamanage.LocalDataReader;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.security.UrlBlacklistChecker;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.fleamarket.zxing.camera.CameraManager;
import com.taobao.fleamarket.zxing.decoding.CaptureActivityHandler;
import com.taobao.fleamarket.zxing.decoding.InactivityTimer;
import com.taobao.fleamarket.zxing.view.ViewfinderView;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
    private CaptureActivityHandler captureHandler;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private ViewfinderView viewfinderView;
    private IItemSearchService itemSearchService;
    private boolean vibrate;
    private PopupWindow resultPopup = null;

    // Hosts and schemes mapped to allowed (true) or blocked (false)
    private HashMap<String, Boolean> whiteList = new HashMap<>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.other_qr_capture);
        // The camera manager must be initialised here, before toggleFlash, initCamera, onPause and
        // onDestroy call CameraManager.get(); onDestroy tears it down with
        // CameraManager.destroy().
        CameraManager.init(this);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        View mButtonBack = findViewById(R.id.button_back);
        final ImageView mButtonFlash = (ImageView) findViewById(R.id.button_flash);

        mButtonBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QrCaptureActivity.this.finish();
            }
        });
        mButtonFlash.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFlash(mButtonFlash);
            }
        });
        // Stays false until surfaceCreated runs; onResume reads it to choose between opening the
        // camera at once and waiting for the surface callback.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Fills whiteList from the stored list data. Entries are put whitelist first, then
        // blacklist, then scheme blacklist, so a string that is in both lists ends up false. Host
        // and scheme entries share one map, so a scheme key is also tried as a domain by
        // hostMatchesDomain.
        new LocalDataReader() {
            @Override
            public void action(boolean success, Object var) {
                if (success) {
                    WhiteWListBean whiteWListBean = (WhiteWListBean) var;
                    if (whiteWListBean != null) {
                        if (whiteWListBean.getWhitelist() != null) {
                            for (String d : whiteWListBean.getWhitelist()) {
                                whiteList.put(d, true);
                            }
                        }
                        if (whiteWListBean.getBlacklist() != null) {
                            for (String d : whiteWListBean.getBlacklist()) {
                                whiteList.put(d, false);
                            }
                        }
                        if (whiteWListBean.getSchemeBlacklist() != null) {
                            for (String d : whiteWListBean.getSchemeBlacklist()) {
                                whiteList.put(d, false);
                            }
                        }
                    }
                }
            }
        }.readData("whiteList.data");

        // Only these one-dimensional formats count as supported. A decoded text that is not a URL
        // or scheme link is sent to the barcode product search only when its format is in this
        // set; other formats go straight to the plain-text popup.
        supportedFormats.put(BarcodeFormat.CODABAR, "");
        supportedFormats.put(BarcodeFormat.CODE_39, "");
        supportedFormats.put(BarcodeFormat.CODE_93, "");
        supportedFormats.put(BarcodeFormat.CODE_128, "");
        supportedFormats.put(BarcodeFormat.EAN_8, "");
        supportedFormats.put(BarcodeFormat.EAN_13, "");
        supportedFormats.put(BarcodeFormat.ITF, "");
        supportedFormats.put(BarcodeFormat.RSS_14, "");
        supportedFormats.put(BarcodeFormat.RSS_EXPANDED, "");
        supportedFormats.put(BarcodeFormat.UPC_A, "");
        supportedFormats.put(BarcodeFormat.UPC_E, "");
        supportedFormats.put(BarcodeFormat.UPC_EAN_EXTENSION, "");

    }

    /**
     * Turns the torch on or off based on the current flash mode: torch becomes off, and any other
     * mode becomes torch. The icon changes only after setParameters succeeds. Any Throwable, such
     * as a device without torch support, is logged and shown as a toast, and the icon is left
     * unchanged.
     */
    private void toggleFlash(ImageView mButtonFlash) {
        Camera camera = CameraManager.get().getCamera();
        if (camera != null) {
            camera.startPreview();
            try {
                Parameters parameters = camera.getParameters();
                if (StringUtil.isEqual(parameters.getFlashMode(), Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    mButtonFlash.setImageResource(R.drawable.other_flash_off);
                } else {
                    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    mButtonFlash.setImageResource(R.drawable.other_flash_on);
                }
            } catch (Throwable e) {
                ArchiveTracker.logError("openFlash", e);
                ToastUtil.show(this, "该机型手电筒适配异常!");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces were required for camera preview on older Android versions;
            // newer versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // These two values are passed to the CaptureActivityHandler that initCamera creates.
        // Nothing in this class sets them to anything else, so the handler always receives null
        // for both.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is allowed only in normal ringer mode, so silent and vibrate modes stay quiet.
        // Vibration is turned on regardless of ringer mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver is closed. Setting it to null
        // makes the next initCamera build a new handler.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed here so it does not outlive the activity's window.
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        if (CameraManager.get() != null) {
            Camera camera = CameraManager.get().getCamera();
            if (camera != null) {
                camera.stopPreview();
            }
        }
        CameraManager.destroy();
        super.onDestroy();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        final String resultString = result.getText();
        if (resultString == null || resultString.equals("")) {
            ToastUtil.show(QrCaptureActivity.this, "Scan failed!", Integer.valueOf(0));
            return;
        }
        // Content that contains a URL
        {
            // Finds the first URL-like piece anywhere in the text. It allows an optional http or
            // https prefix, word-and-dot host parts ending in a two-to-four letter suffix, and an
            // optional path that stops at whitespace, commas, semicolons or CJK characters.
            String patternStr = "(http://|https://)?(([a-z]+[.])|(www.)?)\\w+[.]([a-z]{2,4})?[[.]([a-z]{2,4})]+((/[\\S&&[^,;\u4e00-\u9fa5]]+)+)?([.][a-z]{2,4}+|/?)";
            Pattern pat = Pattern.compile(patternStr);
            Matcher mc = pat.matcher(resultString);
            if (mc.find()) {
                String url = mc.group();
                if (url != null) {
                    String _url = url;
                    if (_url.indexOf("http://") < 0 && _url.indexOf("https://") < 0) {
                        _url = "http://" + _url;
                    }
                    try {
                        String host = URI.create(_url).getHost();
                        Boolean is = null;
                        // Checks every map entry against the host. A matching false entry wins
                        // immediately, whatever the map's order; otherwise `is` keeps the last
                        // matching true, or stays null when nothing matches.
                        for (Entry<String, Boolean> e : whiteList.entrySet()) {
                            if (e.getKey() != null && hostMatchesDomain(host, e.getKey())) {
                                is = e.getValue();
                                if (!is) break;
                            }
                        }
                        // A URL at the very start of the text opens directly if it is allowed,
                        // shows as non-clickable if it is blocked, and shows as a clickable link
                        // if it is unknown. A URL inside other text first goes through
                        // UrlBlacklistChecker: a hit closes the scanner; otherwise the popup links
                        // the URL unless the host is blocked.
                        if (resultString.indexOf(url) == 0) {
                            if (is != null) {
                                if (is) {
                                    launchUrl(url);
                                    return;
                                } else {
                                    showResultPopupWithUrl(viewfinderView, resultString, url, false);
                                    return;
                                }
                            } else {
                                showResultPopupWithUrl(viewfinderView, resultString, url, true);
                                return;
                            }
                        } else {
                            if (UrlBlacklistChecker.check(resultString)) {
                                finish();
                                return;
                            } else {
                                showResultPopupWithUrl(viewfinderView, resultString, url, is != null ? is : true);
                                return;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached when anything in the try throws. This includes a null host, which
                // getHost returns for hosts it cannot parse, causing an exception in
                // hostMatchesDomain. The text is then shown as non-clickable content.
                showResultPopup(viewfinderView, resultString, false);
                return;
            }
        }
        Pattern _p = Pattern.compile("^[a-z|A-Z]+://");
        Matcher _m = _p.matcher(resultString);

        if (_m.find()) {
            Intent intent = IntentJumpHelper.createIntent(resultString);
            if (!IntentJumpHelper.jump(this, intent)) {
                String[] schemas = resultString.split("://");
                Boolean is = null;
                if (schemas != null && schemas.length > 1) {
                    is = whiteList.get(schemas[0]);
                }
                showResultPopup(viewfinderView, resultString, is == null ? true : is);
            }
        } else if (isSupportedFormat(result.getBarcodeFormat())) {
            // Created on first use and reused for later scans within this activity.
            if (itemSearchService == null) {
                itemSearchService = new ItemSearchServiceImpl();
            }
            itemSearchService.barCodeSearch(resultString, new CallBack<IItemSearchService.BarCodeResponse>(this) {
                @Override
                public void callBack(IItemSearchService.BarCodeResponse responseParameter) {
                    // Only a response with code "200" and a card whose cardNo is "1" leads to an
                    // in-app search, using that card's URL-encoded title. Every other outcome,
                    // including a null response, shows the raw barcode text.
                    if (responseParameter != null && "200".equalsIgnoreCase(responseParameter.getCode())
                            && responseParameter.barCode != null && responseParameter.barCode.cardList != null) {
                        for (IItemSearchService.BarCodeBean barCodeBean : responseParameter.barCode.cardList) {
                            if ("1".equals(barCodeBean.cardNo)) {
                                Intent intent = IntentJumpHelper.createIntent("fleamarket://search_items?keyword="
                                        + Uri.encode(barCodeBean.title));
                                IntentJumpHelper.jump(QrCaptureActivity.this, intent);
                                return;
                            }
                        }
                    }
                    showResultPopup(viewfinderView, resultString, false);
                }
            });
        } else {
            showResultPopup(viewfinderView, resultString, false);
        }
    }

    /**
     * Finishes after opening the page, so the scanner does not stay in the back stack behind it.
     */
    private void launchUrl(String result) {
        WebHybridLauncher.start(this, result);
        finish();
    }

    /**
     * Compares case-insensitively. A domain with a leading dot, such as ".example.com", matches
     * "example.com" and any subdomain. Without the dot, "example.com" matches itself and
     * "a.example.com" but not "badexample.com", because the suffix check includes the dot.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * The displayed text also serves as the link target.
     */
    public void showResultPopup(View view, final String content, final boolean isUrl) {
        showResultPopupWithUrl(view, content, content, isUrl);
    }

    /**
     * A link-style popup underlines the text in blue and opens toUrl when tapped. The text style
     * instead swaps the title and icon and adds no tap action. Copy always copies the full
     * content, not toUrl.
     */
    public void showResultPopupWithUrl(View view, final String content, final String toUrl, final boolean isUrl) {
        View v = LayoutInflater.from(this).inflate(R.layout.other_qr_alert, null);
        final TextView descView = (TextView) v.findViewById(R.id.qr_alert_desc);
        Button close = (Button) v.findViewById(R.id.close);
        ImageView copy = (ImageView) v.findViewById(R.id.copy);
        descView.setText(content);
        if (isUrl) {
            descView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            descView.setTextColor(Color.BLUE);
            descView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    launchUrl(toUrl);
                }
            });
        } else {
            ((TextView) v.findViewById(R.id.qr_alert_title)).setText("二维码内容");
            ((ImageView) v.findViewById(R.id.qr_flag)).setImageResource(R.drawable.other_scan_text_icon);
        }

        // The popup is five sixths of the screen width; for example, 1080 becomes 1080 - 180 =
        // 900. A zero width falls back to wrap content.
        int w = DisplayUtil.getScreenWidth(getApplicationContext());
        int w1 = w - w / 6;
        if (w1 == 0) {
            w1 = LayoutParams.WRAP_CONTENT;
        }
        resultPopup = new PopupWindow(v, w1, LayoutParams.WRAP_CONTENT, false);
        resultPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        resultPopup.showAsDropDown(view);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Besides closing, this asks the decode handler to restart the preview so scanning
                // continues. Nothing is sent when the handler is null, for example after onPause.
                resultPopup.dismiss();
                if (captureHandler != null) {
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                }
            }
        });
        copy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                ToastUtil.show(QrCaptureActivity.this, "复制成功!");
            }
        });
    }

    /**
     * If opening the driver fails, a toast is shown and no handler is created, so nothing is
     * decoded until a later resume succeeds. The null check keeps an existing handler instead of
     * creating a second one.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ToastUtil.show(this, "相机打开失败!");
            return;
        } catch (RuntimeException e) {
            ToastUtil.show(this, "相机打开失败!");
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated call from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume adds the callback and waits for a new surface.
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        // Returns null before the camera has opened and after onPause, so callers must check for
        // null.
        return captureHandler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Prepares the player only once and only when beeping is allowed, at 10% volume on the music
     * stream so the media volume keys control it. If preparation fails, mediaPlayer is set to
     * null, and playBeepAndVibrate then skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        // Does not restart a beep that is still playing. Vibration lasts 200 ms.
        if (playBeep && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * The map is used as a set: its values are empty strings and are never read. It is filled in
     * onCreate and read by isSupportedFormat.
     */
    private HashMap<BarcodeFormat, String> supportedFormats = new HashMap<BarcodeFormat, String>();

    public boolean isSupportedFormat(BarcodeFormat codeType) {
        if (codeType == null) {
            return false;
        }
        return supportedFormats.containsKey(codeType);
    }
}
