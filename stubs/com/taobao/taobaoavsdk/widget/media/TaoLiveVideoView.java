package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoView {
}
