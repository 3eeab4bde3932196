/*
 * Grid cell that lets the user record a voice note by pressing and holding, shows the recorded
 * clip with a delete control, and uploads it. initView gets the RecordView from the hosting
 * PublishActivity and restores any voice already stored in the item bean. It then wires a single
 * Record instance whose listener moves the UI between the idle, recording and playback states.
 * When a recording completes, the clip is shown and uploaded. The resulting URL goes to the
 * adapter's VoiceListener, and deletion sends null instead. Lifting or cancelling a touch anywhere
 * in this view is passed to Record so that recording stops.
 */
package com.taobao.fleamarket.gridview.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.common.SafeProgressDialog;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IUploadService;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.impl.UploadServiceImpl;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.gridview.SquareGridView;
import com.taobao.fleamarket.post.publish.v3.PublishActivity;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.DateUtil;
import com.taobao.fleamarket.util.MediaPlayer;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.voice.play.PlayVoiceProgress;
import com.taobao.fleamarket.voice.record.Record;
import com.taobao.fleamarket.voice.record.RecordView;
import com.taobao.fleamarket.x.XOnClick;
import com.taobao.fleamarket.x.XView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 语音录制
 *
 */
public class VoiceItemView extends SquareGridView {

    @XView(R.id.voice_item_layout)
    private View voiceItemLayout;

    @XView(R.id.del_voice)
    private LinearLayout delVoice;

    @XView(R.id.item_voice)
    private PlayVoiceProgress voiceViewGroup;

    @XView(R.id.record_layout)
    private View recordLayout;

    @XView(R.id.record_button)
    private ImageView recordButton;

    @XView(R.id.record_desc)
    private TextView recordDesc;

    /**
     * Overlay owned by PublishActivity and shown only while recording; it stays null if the
     * activity lookup in initView fails, and the UI methods check for that.
     */
    private RecordView recordView;

    /**
     * 音频文件路径
     */
    private String soundPath;

    /**
     * 音频文件名称
     */
    private String soundFileName;

    /**
     * Created lazily on the first initRecord and reused afterwards, so its listener is registered
     * once even if initView runs again.
     */
    private Record record;

    private IUploadService iUploadService;

    private Context mContext;

    /**
     * Created on the first upload that has an activity and reused across retries and later
     * uploads.
     */
    private SafeProgressDialog progressDialog;

    /**
     * Retries used for the current recording; onComplete resets it to 0 and each retry raises it,
     * so with the limit of 3 in uploadVoice one recording gets at most four upload attempts.
     */
    private int tryNum = 0;


    public VoiceItemView(Context context) {
        super(context);
        init(context);
    }

    public VoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by all three constructors; the file name is taken once here from
     * DateUtil.getDateTime(), so every later initRecord hands Record the same directory and name
     * for this view.
     */
    private void init(Context context) {
        iUploadService = DataManagerProxy.createProxy(IUploadService.class, UploadServiceImpl.class);
        mContext = context;
        soundPath = Constants.getVoicePath(context);
        soundFileName = String.valueOf(DateUtil.getDateTime());
    }

    @Override
    public void resetVew() {

    }

    @Override
    public void initView(GridViewItemBean itemBean) {
        try {
            // The double cast requires the adapter's activity to be a PublishActivity; a failed
            // cast or a null adapter lands in the catch below.
            recordView = ((PublishActivity)(Activity) this.getGridViewAdapter().getActivity()).getRecordView();


        if (itemBean != null && !StringUtil.isEmptyOrNullStr(itemBean.voicePath)) {
            int time = 0;
            try {
                // A voiceTime that is null or not a number leaves time at 0, and fillVoice then
                // keeps it within 0..60.
                time = Integer.parseInt(itemBean.voiceTime);
            } catch (Throwable e) {
            }

            fillVoice(itemBean.voicePath, time);
        }
        } catch (Exception e){
            // Errors are logged and rethrown only when the debug flag is set; otherwise initRecord
            // still runs below, possibly with a null recordView.
            TBSUtil.errorLog("VoiceItemView.initView", e);
            if(EnvUtil.ENV_PROPERTIES.getDebug()) {
                throw new RuntimeException(e);
            }
        }
        initRecord();
    }

    @Override
    public int getViewIndex() {
        return -1;
    }

    private void initRecord() {
        if (record == null) {
            record = new Record(mContext);
            record.setRecordListener(new Record.RecordListener() {
                @Override
                public void onComplete(String voicePath, long voiceTime) {
                    // Milliseconds are truncated to whole seconds and capped at 60; for example
                    // 65400 ms gives 65, which becomes 60.
                    int _voiceTime = (int) (voiceTime / 1000);
                    if (_voiceTime > 60) { // 超过最大录制时间
                        _voiceTime = 60;
                    }
                    // 填充录音
                    fillVoice(voicePath, _voiceTime);
                    // 上传文件
                    tryNum = 0;
                    // tryNum is reset just above, so each new recording starts with the full retry
                    // budget.
                    uploadVoice(voicePath, _voiceTime);
                }

                @Override
                public void onCancel() {
                    // A cancelled recording returns the cell to the idle record state with no clip
                    // shown.
                    hideVoiceView();
                    record();
                }

                @Override
                public void onStart() {
                    recording();
                    try{
                        // Tracking errors are swallowed so they cannot interrupt a recording that
                        // has already started.
                        TBSUtil.ctrlClicked(mContext, "Talk");
                    } catch (Throwable e){
                    }
                }
            });
        }
        // Runs on every initView, so the file target and the RecordView/layout pair are refreshed
        // even when record already exists.
        record.setRecord(soundPath, soundFileName);
        record.setHandler(recordView, recordLayout);
    }

    /**
     * 填充录音
     */
    private void fillVoice(String voicePath, int voiceTime) {
        // Resets the button to its idle look first, then shows the player, or shows the record
        // area again when voicePath is empty or null.
        record();
        if (!StringUtil.isEmptyOrNullStr(voicePath)) { // 如果录音存在
            showVoiceView();
            if (voiceTime > 60) { // 超过最大录制时间
                voiceTime = 60;
            }
            // Negative durations become 0, so -3 is shown as 0 while 75 is shown as 60.
            if (voiceTime < 0) {
                voiceTime = 0;
            }
            voiceViewGroup.initVoiceView(voicePath);
            voiceViewGroup.setVoiceTime(voiceTime);
        } else {
            hideVoiceView();
        }
    }

    /**
     * Pressed state: recording icon, white hint text, visible overlay and the accent background
     * behind the cell.
     */
    private void recording() {
        if (recordButton != null) {
            recordButton.setImageResource(R.drawable.recording_icon);
            recordDesc.setTextColor(getContext().getResources().getColor(R.color.white));
            recordDesc.setText("松手结束");
        }

        if (recordView != null) {
            recordView.setVisibility(VISIBLE);
        }

        if (recordLayout != null) {
            recordLayout.setVisibility(VISIBLE);
            voiceItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.idle_fish_color));
        }
    }

    /**
     * Opposite of recording(): idle icon and grey text, overlay hidden, and the record area on the
     * normal publish background.
     */
    private void record() {
        if (recordButton != null) {
            recordButton.setImageResource(R.drawable.record_icon);
            recordDesc.setTextColor(getContext().getResources().getColor(R.color.idle_text_grey));
            recordDesc.setText("按住录音");
        }

        if (recordView != null) {
            recordView.setVisibility(GONE);
        }

        if (recordLayout != null) {
            recordLayout.setVisibility(VISIBLE);
            voiceItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.publish_background));
        }
    }

    /**
     * 显示录制视图
     */
    private void showVoiceView() {
        // INVISIBLE rather than GONE keeps the record area taking layout space while the player
        // and delete control are shown.
        recordLayout.setVisibility(INVISIBLE);
        voiceViewGroup.setVisibility(VISIBLE);
        delVoice.setVisibility(VISIBLE);
    }

    /**
     * 隐藏录制视图
     */
    private void hideVoiceView() {
        recordLayout.setVisibility(VISIBLE);
        voiceViewGroup.setVisibility(GONE);
        delVoice.setVisibility(GONE);
    }

    /**
     * 上传音频
     *
     * @param voicePath
     * @param voiceTime
     */
    private void uploadVoice(final String voicePath, final int voiceTime) {
        // mActivity stays null when the adapter or its activity is missing; the upload still
        // starts, but no progress dialog is shown.
        Activity mActivity = null;
        try {
            if (getGridViewAdapter() != null && getGridViewAdapter().getActivity() != null) {
                mActivity = getGridViewAdapter().getActivity();
            }
            if (mActivity != null) {
                if (progressDialog == null) {
                    progressDialog = new SafeProgressDialog(mActivity);
                }
                progressDialog.setMessage(mActivity.getString(R.string.upload_txt));
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
            }
            iUploadService.uploadVoice(new IUploadService.UploadCallBack(mActivity) {
                @Override
                public void callBack(ResponseParameter responseParameter) {
                    // The result is ignored if the activity is gone or finishing, so no UI is
                    // touched after the screen closes.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    IUploadService.UploadResponse uploadResponse = (IUploadService.UploadResponse) responseParameter;
                    // Only code "200" (case-insensitive) counts as success; the uploaded URL and
                    // the capped seconds go to the adapter's VoiceListener.
                    if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                        if (getGridViewAdapter() != null && getGridViewAdapter().getVoiceListener() != null) {
                            getGridViewAdapter().getVoiceListener().onRecordComplete(uploadResponse.data.getUrl(), voiceTime);
                        }
                    } else {
                        // Trace: the first attempt fails with tryNum 0, so it retries and tryNum
                        // becomes 1; failures at 1 and 2 retry again; at 3 the clip is hidden and
                        // a failure toast is shown.
                        if (tryNum < 3) {
                            if(progressDialog != null) {
                                progressDialog.cancel();
                                progressDialog.setMessage(getResources().getString(R.string.upload_txt));
                                progressDialog.show();
                            }
                            // The early return keeps the dialog open for the retry; it is
                            // cancelled below only once the outcome is final.
                            uploadVoice(voicePath, voiceTime);
                            tryNum++;
                            return;
                        } else {
                            hideVoiceView();
                            Toast.showText(getActivity(), getActivity().getResources().getString(R.string.voice_upload_failed));
                        }
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                }

                @Override
                public void uploadProgress(int bytesWritten, long totalBytesWritten, long totalBytesExpectedToWrite) {

                }
            }, voicePath);
        } catch (FileNotFoundException e) {
            // The error toast needs an activity, so it is skipped when none was found.
            if (mActivity != null) {
                Toast.showText(mActivity, getResources().getString(R.string.voice_file_error));
            }
        }
    }

    /**
     * Bound to the delete button through the XOnClick annotation; the clip is removed only after
     * the confirmation dialog's ok.
     */
    @XOnClick({R.id.del_voice})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_voice:
                TBSUtil.ctrlClicked(mContext, "TalkDelete");
                delVoice();
                break;

            default:
                break;
        }
    }

    private void delVoice() {
        AlertDialogUtil.showDialog(mContext, R.string.voice_del_title, R.string.voice_del_desc, R.string.voice_del_ok, R.string.voice_del_cancel,
                new AlertDialogUtil.AlertDialogCallBack() {

                    @Override
                    public void ok() {
                        // Playback is stopped before the file is removed; the cell then returns to
                        // the record state, and the listener gets a null URL and 0 seconds.
                        MediaPlayer.getInstance(mContext).stopAudio();
                        // The path joins soundPath and soundFileName directly, as both were set in
                        // init.
                        File f = new File(soundPath + soundFileName);
                        if (f.exists()) {
                            f.delete();
                        }
                        hideVoiceView();
                        if (getGridViewAdapter() != null && getGridViewAdapter().getVoiceListener() != null) {
                            getGridViewAdapter().getVoiceListener().onRecordComplete(null, 0);
                        }
                        TBSUtil.ctrlClicked(mContext, "TalkDelete");
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_UP and ACTION_CANCEL are acted on, so lifting the finger anywhere over this
        // cell, including over child views, ends recording through Record.onUp.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (record != null) {
                    record.onUp();
                }
                break;

            default:
                break;
        }
        // The superclass result is returned unchanged, so child views still receive the events;
        // this method only observes them.
        return super.onInterceptTouchEvent(ev);
    }
}
