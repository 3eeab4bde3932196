/*
 * Keeps the list of finished recording clips plus at most one clip still being captured, and
 * checks durations against configured minimum and maximum totals. Callers run startClip, then
 * updateCurrentClip as the clip grows, then finishClip, which copies the clip into the list as
 * READY. confirmedDuration caches the sum of the finished clips and is recomputed whenever the
 * list changes. Creation and deletion are reported to Listener objects, while duration and
 * selection changes go to OnClipChangeListener objects.
 */
package com.taobao.taorecorder.view.recordline;

import com.taobao.taorecorder.util.FileCleaner;

import java.util.ArrayList;

public class ClipManager {

	/**
	 * Threshold used by isLastClipShort and isRemainingShort, in the same units as clip durations.
	 */
	public static final int MinTime = 200;
	private int maxDuration;
	private int minDuration;
	private final ArrayList<Listener> clipListeners = new ArrayList<Listener>();
	private final ArrayList<VideoBean> clips = new ArrayList<VideoBean>();
	private VideoBean currentClip;
	/**
	 * Sum of the durations in clips only; getTotalDuration adds the in-progress clip separately.
	 */
	private long confirmedDuration;
	private final ArrayList<OnClipChangeListener> changeListeners = new ArrayList<OnClipChangeListener>();

	public ClipManager() {
		super();
	}

	public void addOnClipChangeListener(OnClipChangeListener l) {
		changeListeners.add(l);
	}

	public static interface OnClipChangeListener {
		public void onClipChange(ClipManager mgr, VideoBean info);
	}

	public void addListener(Listener l) {
		clipListeners.add(l);
	}

	public void startClip(VideoBean vb) {
		currentClip = vb;
		currentClip.setState(VideoBean.State.CAPTURING);

		notifyClipCreated(vb);
	}

	public void updateCurrentClip(long partTimes) {
		// Must follow startClip, since currentClip is dereferenced without a null check.
		currentClip.duration = partTimes;
		notifyClipChanged(currentClip);
	}

	public void finishClip() {
		// A negative duration leaves the clip current instead of dropping it.
		if (currentClip == null || currentClip.duration < 0)
			return;

		// The list gets a new READY copy, so the object passed to startClip stays CAPTURING and is
		// not the one listeners receive here.
		VideoBean vb = new VideoBean();
		vb.videoFile = currentClip.videoFile;
		vb.duration = currentClip.duration;
		vb.setState(VideoBean.State.READY);

		clips.add(vb);
		currentClip = null;
		updateConfirmedDuration();

		notifyClipChanged(vb);
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public float getMaxDuration() {
		return maxDuration;
	}

	public void setMinDuration(int minDuration) {
		this.minDuration = minDuration;
	}

	public int getMinDuration() {
		return minDuration;
	}

	public boolean reachedMinDuration() {
		return getTotalDuration() >= minDuration;
	}

	public boolean reachedMaxDuration() {
		return getTotalDuration() >= maxDuration;
	}

	public int getTotalDuration() {
		return (int) (confirmedDuration + currentClipDuration());
	}

	private long currentClipDuration() {
		return currentClip == null ? 0 : currentClip.duration;
	}

	/**
	 * Ignores the clip in progress. For example, a max of 15000 with finished clips summing 14900
	 * gives 100, and a larger sum gives 0 rather than a negative value.
	 */
	public int getRemainingDuration() {
		return Math.max((int) (maxDuration - confirmedDuration), 0);
	}

	private void updateConfirmedDuration() {
		long duration = 0;
		for (VideoBean item : clips) {
			duration += item.duration;
		}

		confirmedDuration = duration;
	}

	public VideoBean getClip(int ix) {
		// Index clips.size() addresses the in-progress clip, which may be null; getClipCount
		// counts that clip only when it is present.
		return ix == clips.size() ? currentClip : clips.get(ix);
	}

	public int getClipCount() {
		return (currentClip == null ? 0 : 1) + clips.size();
	}

	public boolean isEmpty() {
		// Looks only at finished clips, so it stays true while the first clip is still being
		// captured.
		return clips.isEmpty();
	}

	public boolean hasClips() {
		return !clips.isEmpty();
	}

	public void deleteLastClip() {
		if (!clips.isEmpty()) {
			VideoBean last = clips.get(clips.size() - 1);

			clips.remove(clips.size() - 1);
			// The clip file is deleted along with its entry, so the removal cannot be undone.
			FileCleaner.deleteFile(last.videoFile);
			updateConfirmedDuration();

			notifyClipDeleted(last);
		}
	}

	private long lastClipDuration() {
		if (clips.isEmpty()) {
			// -1 marks an empty list, which isLastClipShort treats as not short.
			return -1;
		} else {
			VideoBean last = clips.get(clips.size() - 1);
			return last.duration;
		}
	}

	private void notifyClipDeleted(VideoBean vb) {
		for (Listener l : clipListeners) {
			l.onClipDelete(this, vb);
		}
	}

	private void notifyClipCreated(VideoBean vb) {
		for (Listener l : clipListeners) {
			l.onClipCreate(this, vb);
		}
	}

	private void notifyClipChanged(VideoBean vb) {
		for (OnClipChangeListener l : changeListeners) {
			l.onClipChange(this, vb);
		}
	}

	public void setLastClipSelected(boolean willSelect) {
		// the clip's state is updated before change listeners are notified
		if (!clips.isEmpty()) {
			VideoBean vb = clips.get(clips.size() - 1);
			vb.setState(willSelect ? VideoBean.State.SELECTED
					: VideoBean.State.READY);
			notifyClipChanged(vb);
		}
	}

	public boolean isLastClipShort() {
		// The bound is inclusive: a last clip of 150 or exactly 200 counts as short, but 201 does
		// not.
		return lastClipDuration() >= 0 && lastClipDuration() <= MinTime;
	}

	public boolean isRemainingShort() {
		return getRemainingDuration() <= MinTime;
	}

	public static interface Listener {
		public void onClipCreate(ClipManager mgr, VideoBean info);

		public void onClipDelete(ClipManager mgr, VideoBean info);

		public void onClipListChange(ClipManager mgr);
	}
}
