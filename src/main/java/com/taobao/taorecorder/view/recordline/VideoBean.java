/*
 * Describes one recorded clip by file path and duration. Its state starts as READY, and
 * ClipManager moves it between CAPTURING, READY and SELECTED.
 */
package com.taobao.taorecorder.view.recordline;

public class VideoBean {
	public static enum State {
		CAPTURING,

		READY,

		SELECTED;
	};

	public String videoFile;

	public long duration;

	private State state = State.READY;

	public State getState() {
		return state;
	}

	public void setState(VideoBean.State state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "[videoFile:" + videoFile + ",videoTimes:" + duration + "]";
	}
}
