/*
 * Maps the recorder's resource names to ids in the application's generated R class, grouped into
 * nested holders by kind: drawables, view ids, animations, layouts and strings. Each field takes
 * the value of the R field with the same name, so recorder code can use these holders instead of
 * R. Nothing here is computed. A new entry needs a matching resource in the app, or the build
 * fails.
 */
package com.taobao.taorecorder;

import com.taobao.fleamarket.R;

/**
 * The recorder's resource ids, by kind, pointing at the app's own resources.
 */
public final class AppResources {

    /**
     * Drawables for the recorder and player screens. The flashlight and ok buttons each have two
     * states: active and normal, or normal and pressed.
     */
    public static final class DrawableRes {
        public static final int taoplayer_playbtn = R.drawable.taoplayer_playbtn;
        public static final int taorecorder_flashlight_active = R.drawable.taorecorder_flashlight_active;
        public static final int taorecorder_flashlight_normal = R.drawable.taorecorder_flashlight_normal;
        public static final int taorecorder_layerlist_bg = R.drawable.taorecorder_layerlist_bg;
        public static final int taorecorder_ok_normal = R.drawable.taorecorder_ok_normal;
        public static final int taorecorder_ok_pressed = R.drawable.taorecorder_ok_pressed;
        public static final int taorecorder_record_ovalbg = R.drawable.taorecorder_record_ovalbg;
    }

    /**
     * View ids for the recorder, preview and player layouts. Each one must exist in the app's
     * R.id, or this class won't compile.
     */
    public static final class IdRes {
        public static final int btn_delete_last_clip = R.id.btn_delete_last_clip;
        public static final int camera_frame = R.id.camera_frame;
        public static final int camera_view = R.id.camera_view;
        public static final int iv_Recorder = R.id.iv_Recorder;
        public static final int iv_Recorderbg = R.id.iv_Recorderbg;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_camerarotate = R.id.iv_camerarotate;
        public static final int iv_light = R.id.iv_light;
        public static final int iv_notice_recordlimit = R.id.iv_notice_recordlimit;
        public static final int iv_ok = R.id.iv_ok;
        public static final int iv_playbutton = R.id.iv_playbutton;
        public static final int layout_videoview = R.id.layout_videoview;
        public static final int record_timeline = R.id.record_timeline;
        public static final int rl_center = R.id.rl_center;
        public static final int sv_video = R.id.sv_video;
        public static final int taorecorder_uik_circularProgress = R.id.taorecorder_uik_circularProgress;
        public static final int taorecorder_uik_progressText = R.id.taorecorder_uik_progressText;
        public static final int tv_filepath = R.id.tv_filepath;
        public static final int tv_previewok = R.id.tv_previewok;
        public static final int tv_recordtime = R.id.tv_recordtime;
        public static final int view_dialog = R.id.view_dialog;
    }

    /**
     * Animation resources. The lower-case holder names follow R's own nested class names.
     */
    public static final class anim {
        public static final int taorecorder_alpha_hide = R.anim.taorecorder_alpha_hide;
        public static final int taorecorder_alpha_reverse = R.anim.taorecorder_alpha_reverse;
        public static final int taorecorder_push_left_in = R.anim.taorecorder_push_left_in;
        public static final int taorecorder_push_left_out = R.anim.taorecorder_push_left_out;
        public static final int taorecorder_scale_reverse = R.anim.taorecorder_scale_reverse;
    }

    /**
     * Three layouts: the main, recorder and video playback screens.
     */
    public static final class layout {
        public static final int taorecorder_activity_main = R.layout.taorecorder_activity_main;
        public static final int taorecorder_activity_recorder = R.layout.taorecorder_activity_recorder;
        public static final int taorecorder_activity_taoplayvideo = R.layout.taorecorder_activity_taoplayvideo;
    }

    /**
     * Strings for the quit dialog, the progress and upload messages, and the camera or video
     * errors.
     */
    public static final class string {
        public static final int taorecorder_dlg_record_quit_cancel = R.string.taorecorder_dlg_record_quit_cancel;
        public static final int taorecorder_dlg_record_quit_confirm = R.string.taorecorder_dlg_record_quit_confirm;
        public static final int taorecorder_dlg_record_quit_message = R.string.taorecorder_dlg_record_quit_message;
        public static final int taorecorder_doing = R.string.taorecorder_doing;
        public static final int taorecorder_notsupport = R.string.taorecorder_notsupport;
        public static final int taorecorder_ok = R.string.taorecorder_ok;
        public static final int taorecorder_opencameraerror = R.string.taorecorder_opencameraerror;
        public static final int taorecorder_saving = R.string.taorecorder_saving;
        public static final int taorecorder_upload = R.string.taorecorder_upload;
        public static final int taorecorder_uploading = R.string.taorecorder_uploading;
        public static final int taorecorder_videoerror = R.string.taorecorder_videoerror;
    }

    /**
     * The private constructor means only the constants are used; no instance is ever made.
     */
    private AppResources() {
    }
}
