/*
 * A square grid cell that records a video, uploads its cover picture, then uploads the video file,
 * and shows progress, retry, play and delete controls. When recording finishes, the recorder
 * callback fills the item bean's picInfo and videoPath and calls doUploadVideoFile. That method
 * hands the picture to PostUploadPhoto and registers a listener through showPicture. When the
 * picture upload completes, the listener calls getOssSts, which fetches temporary credentials;
 * initOss then configures OssApi and the video is uploaded. OssApi callbacks post messages to
 * OssEventHandler, which updates the progress text, switches to the finished state or runs the
 * retry flow, sharing mItemBean and mVideoUploadRetryCount with the view.
 */
package com.taobao.fleamarket.gridview.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.gridview.GridViewAdapter;
import com.taobao.fleamarket.gridview.GridViewItemBean;
import com.taobao.fleamarket.gridview.SquareGridView;
import com.taobao.fleamarket.gridview.monitor.PictureMonitor;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.oss.OssApi;
import com.taobao.fleamarket.oss.OssStsService;
import com.taobao.fleamarket.oss.OssStsServiceImpl;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.video.TaoRecorder;
import com.taobao.fleamarket.video.VideoPlayService;
import com.taobao.fleamarket.video.VideoPlayServiceImpl;
import com.taobao.fleamarket.x.XView;
import com.taobao.taorecorder.TaoRecordVideoActivity;
import com.taobao.taorecorder.TaoWVPlayRecordVideoActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频录制按钮item-view
 * 
 */
public class VedioItemView extends SquareGridView {
	/**
	 * Message codes read by OssEventHandler.handleMessage. Progress messages carry the current
	 * size in arg1 and the total size in arg2; the other two codes carry no payload.
	 */
	private static final int OSS_EVENT_VIEW_HANDLER_VIDEO_CHANGE_COMPLETE_STATE = 1;
	private static final int OSS_EVENT_VIEW_HANDLER_VIDEO_REUPLOAD = 2;
	private static final int OSS_EVENT_VIEW_HANDLER_VIDEO_UPLOAD_PROGRESS_CHANGE = 0;
	@XView(R.id.record_layout)
	private View recordLayout;
	@XView(R.id.record_button)
	private ImageView recordButton;
	@XView(R.id.video_record_desc)
	private TextView addVideoText;

	@XView(R.id.del_video)
	private LinearLayout delVideo;
	@XView(R.id.video_pause_play)
	private ImageView videoPausePlayButton;
	@XView(R.id.video_uploading_text)
	private TextView uploadText1;
	@XView(R.id.video_uploading_progress_text)
	private TextView videoUpLoadingProgressText;
	@XView(R.id.video_upload_layout)
	private View videoUploadLayout;
	@XView(R.id.video_uploading_background_layout)
	private View videoUploadbkLayout;
	@XView(R.id.video_bk_image_view)
	private FishNetworkImageView video_bk_imageView;
	@XView(R.id.video_upload_err)
	private View uploadErrView;
	/**
	 * Kept as given to the constructor and cast to Activity for the service callbacks and dialogs,
	 * so the view must be built with an Activity context or those casts throw.
	 */
	private Context mContext;
	/**
	 * Assigned in initView. It holds the picInfo, videoPath, videoObject, itemId and voicePath
	 * that every flow here reads and writes.
	 */
	private GridViewItemBean mItemBean;
	private OssStsServiceImpl ossStsService = new OssStsServiceImpl();
	private OssApi ossApi;
	private OssEventHandler ossEventHandler;

	/**
	 * None of these callbacks touches a view directly; each change goes through ossEventHandler so
	 * it runs on that handler's looper. Every send is skipped when the handler is null.
	 */
	private OssApi.OnOssUpLoadEventListener upLoadEventListener = new OssApi.OnOssUpLoadEventListener() {

		// 进度变化
		public void onProgress(String uploadFilePath, long currentSize,
				long totalSize) {
			if (ossEventHandler != null) {
				// The long sizes are narrowed to int to fit the message arguments. The handler
				// turns them into a percentage.
				Message msg = ossEventHandler.obtainMessage(
						OSS_EVENT_VIEW_HANDLER_VIDEO_UPLOAD_PROGRESS_CHANGE,
						(int) currentSize, (int) totalSize);
				ossEventHandler.sendMessage(msg);
			}
		}

		// 上传成功
		public void onSuccess(String uploadFilePath, String videoObject,
				String videoMD5, String videoLen) {
			if (ossEventHandler != null) {
				// Forces the display to 100% before the completion message, because the last
				// progress callback may report less.
				Message msg = ossEventHandler.obtainMessage(
						OSS_EVENT_VIEW_HANDLER_VIDEO_UPLOAD_PROGRESS_CHANGE,
						100, 100);
				ossEventHandler.sendMessage(msg);
			}
			// 更新上传状态
			if (getGridViewAdapter() != null
					&& getGridViewAdapter().getVideoListener() != null) {
				// Storing the returned object name lets initView later restore this cell in the
				// finished state.
				mItemBean.videoObject = videoObject;
				getGridViewAdapter()
						.getVideoListener()
						.onUploadComplete(mItemBean.picInfo.getPicUrl(),
								videoObject, videoMD5, videoLen, mItemBean.videoPath);
			}
			if (ossEventHandler != null) {
				// Queued after the 100% message, so the text reads 100% before the play and delete
				// controls appear.
				Message msg = ossEventHandler.obtainMessage(OSS_EVENT_VIEW_HANDLER_VIDEO_CHANGE_COMPLETE_STATE);
				ossEventHandler.sendMessage(msg);
			}

		}

		// 上传失败
		public void onFailure(String uploadFilePath, String errorCode,
				String errorMessage) {
			// The retry flow is entered only when a picture record exists.
			if (mItemBean.picInfo != null) {
				if (ossEventHandler != null) {
					Message msg = ossEventHandler
							.obtainMessage(OSS_EVENT_VIEW_HANDLER_VIDEO_REUPLOAD);
					ossEventHandler.sendMessage(msg);
				}
			}
		}
	};

	/* 监听录制完成 */
	private TaoRecorder.VideoRecorderEventListener videoRecorderEventListener = new TaoRecorder.VideoRecorderEventListener() {
		@Override
		public void OnRecorderFinish(Context context, String videoPath,
				String picturePath, String msg) {
			// Both paths are required; if either is missing, the result is ignored and the cell
			// stays unchanged.
			if (videoPath != null && picturePath != null) {
				TBSUtil.ctrlClicked(getContext(), "Finish");
				showVideoView();
				// picInfo is created on first use. Its state is set to new and its URL cleared, so
				// the cover uploads afresh and initView's non-empty URL check cannot match a stale
				// address.
				if (mItemBean.picInfo == null) {
					mItemBean.picInfo = new PostPicInfo();
				}
				mItemBean.picInfo.setPicPath(picturePath);
				mItemBean.picInfo.setState(PostUploadPhoto.STATE_NEW);
				mItemBean.videoPath = videoPath;
				mItemBean.picInfo.setPicUrl(null);
				doUploadVideoFile();
			}
		}
	};

	/**
	 * First stage of the two-stage upload, used by the recorder callback and by both retry paths.
	 * It starts the cover upload, shows the progress labels, and through showPicture arranges for
	 * the video stage to start after the cover finishes.
	 */
	private void doUploadVideoFile() {
		if (mItemBean != null && mItemBean.picInfo != null) {
			PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
			postUploadPhoto.doUpload(mItemBean.picInfo);
			videoUpLoadingProgressText.setVisibility(View.VISIBLE);
			uploadText1.setVisibility(View.VISIBLE);
			showPicture(mItemBean);
		}
	}

	/**
	 * Shows the local cover file as a file URI and does nothing for an empty path. It requires
	 * picInfo to be non-null.
	 */
	private void setLocalPicturePath(GridViewItemBean itemBean) {
		if (!StringUtil.isEmptyOrNullStr(itemBean.picInfo.getPicPath())) {
			video_bk_imageView.setImageUrl(Uri.fromFile(
					new File(itemBean.picInfo.getPicPath())).toString());
		}
	}

	/**
	 * Asks for temporary credentials for the user. On code "200" it configures OSS and uploads
	 * videoPath to the returned bucket under the object name plus ".mp4", so object "abc" becomes
	 * "abc.mp4". Any other code posts a reupload message. A "200" reply with null data uploads
	 * nothing and posts nothing.
	 */
	private void getOssSts(String userid) {
		OssStsService.OssStsInfoRequest ossStsInfoRequest = new OssStsService.OssStsInfoRequest(userid);
		ossStsService.getOssStsInfo(ossStsInfoRequest,
				new CallBack<OssStsService.OssStsInfoResponse>((Activity) mContext) {
					@Override
					public void callBack(OssStsService.OssStsInfoResponse responseParameter) {
						if (responseParameter.getCode().equals("200")) {
							initOss(mContext, responseParameter);
							if (responseParameter.data != null) {
								ossApi.uploadFileToOSS(mItemBean.videoPath,
										responseParameter.data.bucket,
										responseParameter.data.object + ".mp4");
							}
						} else {
							if (ossEventHandler != null) {
								Message msg = ossEventHandler
										.obtainMessage(OSS_EVENT_VIEW_HANDLER_VIDEO_REUPLOAD);
								ossEventHandler.sendMessage(msg);
							}
						}
					}
				});
	}

	@Override
	public void resetVew() {

	}

	/**
	 * Copies the credential fields from the response into the client config. It does nothing when
	 * the data or ossApi is null, and it must run before uploadFileToOSS.
	 */
	private void initOss(Context context, OssStsService.OssStsInfoResponse responseParameter) {
		if (responseParameter.data != null && ossApi != null) {
			OssApi.OssConfigInfo info = new OssApi.OssConfigInfo();
			info.accessKeyId = responseParameter.data.accessKeyId;
			info.accessKeySecret = responseParameter.data.accessKeySecret;
			info.endpoint = responseParameter.data.host;
			info.accessToken = responseParameter.data.securityToken;
			info.expiration = responseParameter.data.expiration;
			ossApi.initOSSClient(context, info);
		}
	}

	@Override
	public void initView(GridViewItemBean itemBean) {
		mItemBean = itemBean;
		if (recordLayout != null) {
			recordLayout.setOnClickListener(listener);
			// Only swaps the pressed and idle artwork and text colour. It returns false, so the
			// click listener still receives the tap.
			recordLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (recordButton != null && addVideoText != null
							&& getContext() != null) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							recordButton
									.setImageResource(R.drawable.comui_gridview_item_add_press_video);
							addVideoText.setTextColor(getContext()
									.getResources().getColor(R.color.white));

							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							recordButton
									.setImageResource(com.taobao.fleamarket.R.drawable.comui_gridview_item_add_video);

							addVideoText.setTextColor(getContext()
									.getResources().getColor(
											R.color.idle_text_grey));
							break;
						default:
							break;
						}
					}
					return false;
				}
			});
		}
		if (delVideo != null) {
			delVideo.setOnClickListener(listener);
		}
		if (videoPausePlayButton != null) {
			videoPausePlayButton.setOnClickListener(listener);
		}
		
	    // Because a non-empty picUrl is already required, this holds when the cover has been
	    // uploaded and the bean also has a video object, an item id or a local video path.
	    if(mItemBean!=null && mItemBean.picInfo!=null && !StringUtil.isEmptyOrNullStr(mItemBean.picInfo.getPicUrl()) 
	       && (!StringUtil.isEmptyOrNullStr(mItemBean.videoObject)
	       || (!StringUtil.isEmptyOrNullStr(mItemBean.picInfo.getPicUrl()) && mItemBean.itemId != null)
	       || (!StringUtil.isEmptyOrNullStr(mItemBean.picInfo.getPicUrl()) && mItemBean.videoPath != null))){
	      
	      // Finished state: the record button and uploading overlay are hidden, play and delete
	      // are shown, and the cover loads from its remote URL at JPG_DIP_200.
	      recordLayout.setVisibility(View.GONE);
	      videoUploadLayout.setVisibility(View.VISIBLE);
	      videoUploadbkLayout.setVisibility(View.GONE);
	      videoPausePlayButton
	          .setVisibility(View.VISIBLE);
	      delVideo.setVisibility(View.VISIBLE);
	      video_bk_imageView.setVisibility(View.VISIBLE);
	      if (video_bk_imageView != null) {
	        video_bk_imageView.setImageUrl(mItemBean.picInfo.getPicUrl(),
	            ImageSize.JPG_DIP_200);
	      }
	    }
	}

	public VedioItemView(Context context) {
		super(context);
		init(context);
	}

	public VedioItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VedioItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Needed before any upload, because it creates ossApi and the handler. The handler uses the
	 * calling thread's looper if it has one, otherwise the main looper; if both are absent the
	 * handler stays null and every upload event is dropped.
	 */
	private void init(Context context) {
		mContext = context;
		TaoRecorder.getInstance().setVideoRecorderEventListener(
				weakRecorderListener(this));
		ossApi=new OssApi();
		ossApi.setOssUpLoadProgressListener(upLoadEventListener);
		Looper looper = Looper.myLooper();
		if (looper != null) {
			ossEventHandler = new OssEventHandler(looper, this);
		} else {
			looper = Looper.getMainLooper();
			if (looper != null) {
				ossEventHandler = new OssEventHandler(looper, this);
			} else {
				ossEventHandler = null;
			}
		}
		mVideoUploadRetryCount = 0;
	}

	/**
	 * The returned listener holds only a weak reference, so the recorder singleton does not keep
	 * this view alive. Once the view has been collected, recorder events are ignored.
	 */
	private static TaoRecorder.VideoRecorderEventListener weakRecorderListener(VedioItemView view) {
		final WeakReference<VedioItemView> ref = new WeakReference<VedioItemView>(view);
		return new TaoRecorder.VideoRecorderEventListener() {
			@Override
			public void OnRecorderFinish(Context context, String videoPath,
					String picturePath, String msg) {
				VedioItemView v = ref.get();
				if (v != null) {
					v.videoRecorderEventListener.OnRecorderFinish(context, videoPath, picturePath, msg);
				}
			}
		};
	}

	/**
	 * Builds the listener that links the cover upload to the video upload. The local cover is
	 * shown only while the picture state is not done, and the listener is then registered through
	 * PictureMonitor.
	 */
	private void showPicture(final GridViewItemBean itemBean) {
		UploadPhotoListener uploadPhotoListener = new UploadPhotoListener() {
			private boolean isUploading = false;

			@Override
			public void uploadProgress(int maxValue, int currValue) {
				// 显示进度
				videoUpLoadingProgressText.setVisibility(View.VISIBLE);
				uploadText1.setVisibility(View.VISIBLE);
				videoUpLoadingProgressText.setText("0%");
			}

			@Override
			public void onCompleteUpload() {
				// Cover upload finished, so the video stage starts. It needs a logged-in user id;
				// without one a toast is shown and the video is not uploaded.
				if (mItemBean != null && video_bk_imageView != null) {
					setLocalPicturePath(mItemBean);
					String tempUserid = UserLoginInfo.getInstance().getUserId();
					if (StringUtil.isBlank(tempUserid)) {
						Toast.showText(getContext(), "上次失败,未登陆用户");
					} else {
						getOssSts(tempUserid);
					}
				}
			}

			@Override
			public void onFailed(String msg) {
				// A failed cover upload enters the same retry flow as a failed OSS upload.
				if (mItemBean.picInfo != null) {
					if (ossEventHandler != null) {
						Message msg1 = ossEventHandler
								.obtainMessage(OSS_EVENT_VIEW_HANDLER_VIDEO_REUPLOAD);
						ossEventHandler.sendMessage(msg1);
					}
					if (StringUtil.isEmptyOrNullStr(msg)) {

					}
				}
			}
		};
		if (itemBean != null && itemBean.picInfo != null
				&& itemBean.picInfo.getState() != PostUploadPhoto.STATE_DONE) {
			setLocalPicturePath(itemBean);
		}
		PictureMonitor.showPicture(itemBean, uploadPhotoListener);
	}

	@Override
	public int getViewIndex() {
		return -1;
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.record_layout:
			case R.id.record_button:
				if (getGridViewAdapter() != null
						&& getGridViewAdapter().getVideoListener() != null) {
					getGridViewAdapter().getVideoListener().onDissPeopleGuide();
				}
				// A bean that already has a voice recording first asks for confirmation, because
				// recording a video replaces that recording.
				if (mItemBean != null && mItemBean.voicePath != null) {
					videoReplaceVoiceWarning();
				} else {
					Intent intent = new Intent(getContext(),
							TaoRecordVideoActivity.class);
					getContext().startActivity(intent);
				}
				TBSUtil.ctrlClicked(getContext(), "TakeVideo");
				break;
			case R.id.del_video:
				TBSUtil.ctrlClicked(mContext, "CancelVideo");
				delVideo();
				break;
			case R.id.video_pause_play:
				// A local video path is played directly. Otherwise, an uploaded item's play URL is
				// fetched from the video service using its itemId.
				if (mItemBean != null) {
					if (mItemBean.videoPath != null) {
						TBSUtil.ctrlClicked(getContext(), "PlayVideo");
						Intent intent = new Intent(getContext(),
								TaoWVPlayRecordVideoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putCharSequence("videoPath", mItemBean.videoPath);
						intent.putExtras(bundle);
						getContext().startActivity(intent);
					} else if (mItemBean.picInfo != null
							&& mItemBean.itemId != null) {
						TBSUtil.ctrlClicked(getContext(), "PlayVideo");
						VideoPlayServiceImpl videoPlayService = new VideoPlayServiceImpl();
						VideoPlayService.VideoPlayInfoRequest videoPlayRequest = new VideoPlayService.VideoPlayInfoRequest(
								Long.valueOf(mItemBean.itemId), Long.valueOf("0"));
						videoPlayService
								.getVideoPlayUrl(
										videoPlayRequest,
										new CallBack<VideoPlayService.VideoPlayInfoResponse>(
												(Activity) mContext) {
											@Override
											public void callBack(
													VideoPlayService.VideoPlayInfoResponse responseParameter) {
												if (responseParameter.getCode()
														.equals("200")) {
													Intent intent = new Intent(
															getContext(),
															TaoWVPlayRecordVideoActivity.class);
													Bundle bundle = new Bundle();
													bundle.putCharSequence(
															"videoPath",
															responseParameter.data.playUrl);
													intent.putExtras(bundle);
													getContext()
															.startActivity(
																	intent);
												} else {
													Toast.showText(getContext(),
															"请检查网络设置");
												}
											}
										});
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Retry state. At 0, the next failure offers a retry dialog and sets the count to 1. At 1, the
	 * next failure shows the error overlay and sets the count back to 0. Deleting the video also
	 * resets it.
	 */
	private int mVideoUploadRetryCount = 0;

	// 弹出视频删除确认对话框
	private void delVideo() {
		AlertDialogUtil.showDialog(mContext,
				Integer.valueOf(R.string.video_del_title),
				Integer.valueOf(R.string.video_del_desc),
				Integer.valueOf(R.string.video_del_ok),
				Integer.valueOf(R.string.video_del_cancel),
				new AlertDialogUtil.AlertDialogCallBack() {

					@Override
					public void ok() {
						if (mItemBean != null && mItemBean.videoPath != null) {
							File f = new File(mItemBean.videoPath);
							if (f.exists()) {
								f.delete();
							}
						}
						hideVideoView();
						if (getGridViewAdapter() != null
								&& getGridViewAdapter().getVideoListener() != null) {
							// videoObject is cleared only when the adapter and its video listener
							// exist.
							mItemBean.videoObject = null;
							getGridViewAdapter().getVideoListener()
									.onUploadComplete(null, null, null, "0",
											null);
						}
						mVideoUploadRetryCount = 0;
						// Clearing the path and picture URL makes initView show the record button
						// on the next bind.
						mItemBean.videoPath = null;
						if (mItemBean.picInfo != null) {
							mItemBean.picInfo.setPicUrl(null);
						}
						TBSUtil.ctrlClicked(mContext, "VideoDelete");
						GridViewAdapter adapter = getGridViewAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void cancel() {

					}
				});
	}

	// 语音模式下录制视频时提示 将要覆盖 录音 文件
	private void videoReplaceVoiceWarning() {
		AlertDialogUtil.showDialog(mContext, null,
				Integer.valueOf(R.string.video_voice_warning),
				Integer.valueOf(R.string.video_del_ok),
				Integer.valueOf(R.string.video_del_cancel),
				new AlertDialogUtil.AlertDialogCallBack() {

					@Override
					public void ok() {
						Intent intent = new Intent(getContext(),
								TaoRecordVideoActivity.class);
						getContext().startActivity(intent);
					}

					@Override
					public void cancel() {

					}
				});
	}

	/**
	 * Uploading state: the overlay and delete control are shown, and play stays hidden until the
	 * completion message arrives.
	 */
	private void showVideoView() {
		recordLayout.setVisibility(View.GONE);
		videoUploadLayout.setVisibility(View.VISIBLE);
		videoUploadbkLayout.setVisibility(View.VISIBLE);
		videoPausePlayButton.setVisibility(View.GONE);
		delVideo.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the cell to its empty recording state.
	 */
	private void hideVideoView() {
		recordLayout.setVisibility(View.VISIBLE);
		videoUploadbkLayout.setVisibility(View.GONE);
		videoUploadLayout.setVisibility(View.GONE);
		videoPausePlayButton.setVisibility(View.GONE);
		delVideo.setVisibility(View.GONE);
	}

	/**
	 * Runs on the looper chosen in init, so every view change below happens on that thread.
	 */
	private class OssEventHandler extends Handler {
		private VedioItemView mVedioItemView;

		public OssEventHandler(Looper looper, VedioItemView vedioItemView) {
			super(looper);
			mVedioItemView = vedioItemView;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OSS_EVENT_VIEW_HANDLER_VIDEO_UPLOAD_PROGRESS_CHANGE:
				// Float division gives the fraction before scaling; for example, arg1 512 and arg2
				// 1024 give 0.5 × 100 = 50, shown as "50%".
				long temppres = (long) (((float) msg.arg1 / (float) msg.arg2) * 100);
				String presStr = temppres + "%";
				videoUpLoadingProgressText.setText(presStr);
				break;
			case OSS_EVENT_VIEW_HANDLER_VIDEO_CHANGE_COMPLETE_STATE:
				videoUploadbkLayout.setVisibility(View.GONE);
				videoPausePlayButton.setVisibility(View.VISIBLE);
				delVideo.setVisibility(View.VISIBLE);
				break;
			case OSS_EVENT_VIEW_HANDLER_VIDEO_REUPLOAD:
				// The first failure in a cycle only offers a dialog. Confirming shows the
				// uploading state again and restarts from the cover upload.
				if (mVideoUploadRetryCount == 0) {
					mVideoUploadRetryCount++;
					AlertDialogUtil.showDialog(mContext, null,
							Integer.valueOf(R.string.video_retry_desc),
							Integer.valueOf(R.string.video_retry_ok),
							Integer.valueOf(R.string.video_retry_cancel),
							new AlertDialogUtil.AlertDialogCallBack() {
								@Override
								public void ok() {
									showVideoView();
									doUploadVideoFile();
									TBSUtil.ctrlClicked(mContext,
											"VideoUploadRetry");
								}

								@Override
								public void cancel() {

								}
							});
				} else {
					mVideoUploadRetryCount = 0;
					uploadText1.setVisibility(View.GONE);
					videoUpLoadingProgressText.setVisibility(View.GONE);
					delVideo.setVisibility(View.VISIBLE);
					// A second failure switches the overlay to the error colour and shows the
					// error view. Tapping the error view restores the shade colour, hides the
					// error view and restarts the whole upload.
					videoUploadbkLayout.setBackgroundColor(getContext()
							.getResources().getColor(
									R.color.publish_photo_main));
					uploadErrView.setVisibility(View.VISIBLE);
					uploadErrView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							videoUploadbkLayout.setBackgroundColor(getContext()
									.getResources().getColor(
											R.color.idle_fish_shade_color));
							uploadErrView.setVisibility(View.GONE);
							showVideoView();
							doUploadVideoFile();
							TBSUtil.ctrlClicked(getContext(), "UploadAgain");
						}
					});
					Toast.showText(getContext(), "请检查网络设置");
				}
				// Logged for every reupload message, whichever branch ran.
				TBSUtil.ctrlClicked(getContext(), "FailToastforVideo");
				break;
			}
		}
	}
}
