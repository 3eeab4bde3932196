/*
 * Base chat row that wraps a subclass's content view in a shared frame with left and right
 * avatars, a time label, a sending spinner and a send-error icon. init inflates the frame and
 * places the view returned by initView into its content slot. setData picks a side from
 * imBean.isMe(), wires the avatar and error-icon clicks, sets the status views from sendStatus and
 * the time label from longReportTime, and then hands the bean to the subclass's initData. The
 * frame views are looked up once in init and reused on every setData call.
 */
package com.taobao.fleamarket.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public abstract class BaseImUserInfoView extends BaseImView {

	public BaseImUserInfoView(Context context) {
		super(context);
	}

	public BaseImUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImUserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private View leftMargerView;
	private View rightMargerView;
	private FishTextView chatTime;
	private FishAvatarImageView avatarLeft;
	private FishAvatarImageView avatarRight;
	private View leftAvatarLayout;
	private View rightAvatarLayout;
	protected FishImageView chatSendError;
	private View progress;
	private View tangIconLeft;
	private View tangIconRight;

	/**
	 * This replaces BaseImView's init, which every BaseImView constructor calls. Any exception is
	 * logged and leaves the frame fields null.
	 */
	@Override
	protected void init(Context context) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View rootView =inflater.inflate(R.layout.im_base_service_window_view, null);
			this.addView(rootView);
			chatTime = (FishTextView) rootView
					.findViewById(R.id.window_view_time);
			leftAvatarLayout = rootView.findViewById(R.id.window_left_avatar_layout);
			rightAvatarLayout = rootView.findViewById(R.id.window_right_avatar_layout);
			avatarLeft = (FishAvatarImageView) rootView
					.findViewById(R.id.window_left_avatar);
			tangIconLeft=rootView.findViewById(R.id.window_left_tang_icon);
			avatarRight = (FishAvatarImageView) rootView
					.findViewById(R.id.window_right_avatar);
			tangIconRight=rootView.findViewById(R.id.window_right_tang_icon);
			chatSendError = (FishImageView) rootView
					.findViewById(R.id.window_msg_send_error);
			progress=rootView.findViewById(R.id.window_msg_send_progress);
			leftMargerView = rootView.findViewById(R.id.window_content_margin_left);
			rightMargerView = rootView.findViewById(R.id.window_content_margin_right);
			FrameLayout dynamicLayout = (FrameLayout) rootView.findViewById(R.id.window_content);
			// The subclass view is created here, during construction. A null view simply leaves
			// the content slot empty.
			View view = initView(context);
			if(view!=null){
				dynamicLayout.addView(view);
			}
		} catch (Exception e) {
			TBSUtil.errorLog("BaseDefaultServiceWindowView.init", e);
		}
	}

	private void sendMessageError(boolean isError) {
		if (chatSendError != null) {
			if (isError) {
				chatSendError.setVisibility(View.VISIBLE);
			} else {
				chatSendError.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setData(final ImBean imBean) {
		// rightMargerView being non-null shows that init found the frame. Without it, the whole
		// bind is skipped.
		if (imBean != null && rightMargerView!=null) {
			FishAvatarImageView avatar=null;
			View tangIcon=null;
			// Your own messages are drawn on the right, everyone else's on the left. Only the
			// chosen side's avatar and pond-admin icon are then filled.
			if (imBean.isMe()) {
				leftAvatarLayout.setVisibility(View.GONE);
				rightAvatarLayout.setVisibility(View.VISIBLE);
				rightMargerView.setVisibility(View.VISIBLE);
				leftMargerView.setVisibility(View.GONE);
				avatar = avatarRight;
				tangIcon=tangIconRight;
			} else {
				leftAvatarLayout.setVisibility(View.VISIBLE);
				rightAvatarLayout.setVisibility(View.GONE);
				rightMargerView.setVisibility(View.GONE);
				leftMargerView.setVisibility(View.VISIBLE);
				avatar = avatarLeft;
				tangIcon=tangIconLeft;
			}

			// Both status views are reset before being set from sendStatus below, so nothing left
			// from an earlier bind stays visible.
			chatSendError.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);

			avatar.setUserId(imBean.userId);
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens the sender's profile, using the name and id
					// captured from this bean.
					v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(),imBean.userName, imBean.userId));
					TBSUtil.ctrlClicked(v.getContext(),
							"HeadPortrait");
				}
			});
			tangIcon.setVisibility(imBean.isPondAdmin?View.VISIBLE:View.GONE);
			// The tap is ignored until a listener has been set through setOnChatViewListener. When
			// one is set, the icon hides and the bean is passed on so it can be resent.
			chatSendError.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onWindowViewListener != null) {
						chatSendError.setVisibility(View.GONE);
						onWindowViewListener.onClickSendError(imBean);
					}
				}
			});
			if (progress != null) {// 聊天对话框上显示发送中间图标
				// Status 1 is the sending state that ImCardConverter sets on locally composed
				// beans.
				progress.setVisibility((imBean.sendStatus==1) ? View.VISIBLE
						: View.GONE);
			}

			// The time is null when ImCardConverter hid it under its 10-minute rule.
			if (imBean.longReportTime == null) {
				chatTime.setVisibility(View.GONE);
			} else {
				chatTime.setVisibility(View.VISIBLE);
				String str = dateDepict(imBean.longReportTime);
				chatTime.setText(str);
			}
			// Status -1 is set by a failed picture upload.
			sendMessageError(imBean.sendStatus== -1);
			// The subclass fills its content last, after the frame state is applied.
			initData(imBean);
		}
	}

	private static final String todayFmt = "HH:mm";

	/**
	 * These formatters are shared static instances and use the device's default time zone.
	 */
	private static SimpleDateFormat todayFormat = new SimpleDateFormat(todayFmt);

	/**
	 * A full date with the year, month and day marked by Chinese unit characters, followed by the
	 * time.
	 */
	private static final String _fmt = "yyyy年MM月dd日 HH:mm";

	private static SimpleDateFormat _format = new SimpleDateFormat(_fmt);

	/**
	 * Uses server time from Sync, falling back to the device clock. Same day gives "HH:mm". The
	 * previous day gives "昨天HH:mm", also across a month's end, e.g. now 1 March and date 28
	 * February. Anything else gives the full date.
	 */
	private static String dateDepict(long date) {
		Long now = Sync.getInstance().getDate();
		if (now == null) {
			now = System.currentTimeMillis();
		}
		Calendar c1 = new GregorianCalendar();
		c1.setTime(new Date(date));
		Calendar c2 = new GregorianCalendar();
		c2.setTime(new Date(now));
		// One day is added to the message date. If that lands on today's day of the year in the
		// same year, the message is from yesterday. This also works across a year's end: a message
		// on 31 December seen on 1 January rolls into the new year and matches.
		Calendar next = (Calendar) c1.clone();
		next.add(Calendar.DATE, 1);
		String msg;
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) == c2
						.get(Calendar.DAY_OF_MONTH)) {
			msg = todayFormat.format(new Date(date));
		} else if (next.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& next.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
			msg = "昨天" + todayFormat.format(new Date(date));
		} else {
			// This covers everything older than yesterday, and any future time that is not today.
			msg = _format.format(new Date(date));
		}
		return msg;
	}

	/**
	 * initData runs on every setData call. initView runs once, while the frame is built.
	 */
	protected abstract void initData(ImBean imBean);

	protected abstract View initView(Context context);

}
