package com.taobao.taorecorder;

/**
 * Plays one video full screen from the URL or path handed in as videoUrl.
 */
public class XianyuVideoDetailActivity extends TaoWVPlayRecordVideoActivity {

    @Override
    protected String videoKey() {
        return "videoUrl";
    }
}
