/*
 * Converts incoming service-window messages, menu payloads, emoji picks and locally composed text
 * or pictures into ImBean rows for the chat list. The list overload builds one bean per message
 * through the ServiceMessageDo overload and skips those that return null. It then walks from
 * newest to oldest, clearing timestamps so that only a message after a gap of 10 minutes or more
 * shows its time. Locally composed beans go through the private builder, which stamps the
 * logged-in user's id and nick, marks the bean as sending and fills a fresh MsgCardDO body keyed
 * by view type. createPicCardBean starts an upload of the picture, reports the pending bean
 * through the listener right away, and later rewrites its mediaUrl or marks it failed from the
 * upload callbacks.
 */
package com.taobao.fleamarket.im.utils;

import android.graphics.BitmapFactory;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.im.ImViewType;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.im.swindow.bean.MenuDO;
import com.taobao.fleamarket.im.swindow.bean.MsgCardDO;
import com.taobao.fleamarket.im.swindow.bean.ServiceMessageDo;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.type.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据复制操作类
 */
public class ImCardConverter {
	/**
	 * A null list gives null, not an empty list. An empty list gives an empty list.
	 */
	public static List<ImBean> createCardBean(List<ServiceMessageDo> list) {
		List<ImBean> imBeans = null;
		if (list == null) {

		} else {
			imBeans = new ArrayList<ImBean>();
			for (ServiceMessageDo serviceMessageDo : list) {
				ImBean bean = createCardBean(serviceMessageDo);
				if (bean != null) {
					imBeans.add(bean);
				}
			}
			// The newest message is measured against the current device time, so a message sent
			// moments ago shows no time label.
			Long lastTime = System.currentTimeMillis();
			// Each bean is compared with its newer neighbour's raw time, whether or not that
			// neighbour's label was cleared. Example with times now-30min, now-25min, now-2min:
			// i=2 is 2 min old and is cleared; i=1 is 23 min before i=2 and keeps its time; i=0 is
			// 5 min before i=1 and is cleared.
			for (int i = imBeans.size() - 1; i >= 0; i--) {
				Long chatTime = imBeans.get(i).longReportTime;
				if (chatTime != null && chatTime > 0) {
					if ((lastTime - chatTime) < 1000 * 60 * 10) {// 10分钟内的消息不显示时间
						imBeans.get(i).longReportTime = null;
					}
					lastTime = chatTime;
				} else {
					// Null or non-positive times are always hidden and do not move lastTime.
					imBeans.get(i).longReportTime = null;
				}
			}

		}
		return imBeans;
	}

	/**
	 * Only messages whose type equals SERVICE_WINDOW become beans. A null message, any other type,
	 * or a missing payload returns null. The timestamps are copied only when positive; otherwise
	 * they keep ImBean's defaults.
	 */
	public static ImBean createCardBean(MessageContent imMsgDo) {
		ImBean bean = null;
		if (imMsgDo != null && imMsgDo.getType() == MessageType.SERVICE_WINDOW
				.getValue()) {
			bean = new ImBean();
			bean.userId = String.valueOf(imMsgDo.getSenderId());
			// A null admin tag counts as false, which avoids unboxing a null Boolean.
			bean.isPondAdmin = imMsgDo.fishPoolAdminTag != null ? imMsgDo.fishPoolAdminTag
					: false;
			if (imMsgDo.getCreateTimeStamp() > 0) {
				bean.longReportTime = imMsgDo.getCreateTimeStamp();
				bean.createTimeStamp = imMsgDo.getCreateTimeStamp();
			}
			if (imMsgDo.msgPayLoad != null) {
				bean.type = imMsgDo.showType;
				bean.content = imMsgDo.msgPayLoad;
			} else {
				bean = null;
			}
		}
		return bean;
	}

	/**
	 * Unlike the MessageContent overload, there is no type check, and the timestamp is copied even
	 * when zero or negative. The list overload later hides such times.
	 */
	public static ImBean createCardBean(ServiceMessageDo imMsgDo) {
		ImBean bean = null;
		if (imMsgDo == null) {

		} else {
			bean = new ImBean();
			bean.userId = String.valueOf(imMsgDo.senderId);
			bean.isPondAdmin = imMsgDo.fishPoolAdminTag != null ? imMsgDo.fishPoolAdminTag
					: false;
			bean.longReportTime = imMsgDo.createTimeStamp;
			bean.createTimeStamp = imMsgDo.createTimeStamp;
			if (imMsgDo.msgPayLoad != null) {
				bean.type = imMsgDo.showType;
				bean.content = imMsgDo.msgPayLoad;
			} else {
				bean = null;
			}
		}
		return bean;
	}

	/**
	 * Menu payloads always render as IM_TYPE_CARD_WORD, whatever they contain. A null menu or
	 * payload gives null.
	 */
	public static ImBean createCardBean(MenuDO imMsgDo) {
		ImBean bean = null;
		if (imMsgDo != null && imMsgDo.msgPayLoad != null) {
			bean = new ImBean();
			bean.type = ImViewType.IM_TYPE_CARD_WORD.type;
			bean.content = imMsgDo.msgPayLoad;
		}
		return bean;
	}

	/**
	 * A null face item yields a blank ImBean, not null. Otherwise iconShowUrl is preferred,
	 * falling back to the face code when the URL is null or empty.
	 */
	public static ImBean crateCardBean(FaceItem faceItem) {
		ImBean bean = null;
		if (faceItem == null) {
			bean = new ImBean();
		} else {
			String content = faceItem.iconShowUrl;
			if (StringUtil.isEmptyOrNullStr(content) && faceItem.face != null) {
				content = faceItem.face.code;
			}
			bean = createCardBean(ImViewType.IM_TYPE_FACE, content);
		}

		return bean;
	}

	public static ImBean createCardBean(ImViewType type, String content) {
		ImBean bean = new ImBean();
		return createCardBean(bean, type, content);
	}

	/**
	 * With a null content or type, the bean is returned untouched, without a user, type or
	 * content.
	 */
	private static ImBean createCardBean(ImBean bean, ImViewType type,
			String content) {
		if (content != null && type != null) {
			bean.userId = UserLoginInfo.getInstance().getUserId();
			bean.userName = UserLoginInfo.getInstance().getNick();
			// Status 1 means sending; BaseImUserInfoView shows its progress spinner for it. A
			// failed upload later sets -1.
			bean.sendStatus = 1;
			bean.type = type.type;
			MsgCardDO msg = new MsgCardDO();
			HashMap<String, String> body = new HashMap<String, String>();
			msg.body = body;// msgCard方式
			bean.content = msg;
			// For pictures, content is a local file path. Decoding only the bounds reads the size
			// without loading pixels, e.g. a 1080 by 1920 file gives "1080x1920". A file that
			// can't be decoded leaves the sizes at -1.
			if (type.type == ImViewType.IM_TYPE_PIC.type) {
				body.put("mediaUrl", content);
				try {
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(content, op);
					String mediaAttr = op.outWidth + "x" + op.outHeight;
					body.put("mediaAttr", mediaAttr);
				} catch (Exception e) {
				}
			} else if (type.type == ImViewType.IM_TYPE_FACE.type) {
				body.put("mediaUrl", content);
			} else if (type.type == ImViewType.IM_TYPE_WORD.type) {
				body.put("content", content);
			}
		}
		return bean;
	}

	/**
	 * A null or empty path does nothing, and the listener is never called. Otherwise the upload
	 * starts first, the bean is built from the local path and passed to initSuccess, and only then
	 * is the upload listener registered for picInfo.
	 */
	public static void createPicCardBean(String picPath,
			CreatePicCardListener createPicCardListener) {
		PostUploadPhoto postUploadPhoto = PostUploadPhoto.getInstance();
		final PostPicInfo picInfo = new PostPicInfo();
		picInfo.setPicPath(picPath);
		picInfo.setState(PostUploadPhoto.STATE_NEW);
		if (!StringUtil.isEmptyOrNullStr(picPath)) {
			postUploadPhoto.doUpload(picInfo);
			try {// 上传图片后背景图片换为从云端获得的背景图片
				final ImBean imBean = createCardBean(ImViewType.IM_TYPE_PIC,
						picPath);
				if (createPicCardListener != null) {
					createPicCardListener.initSuccess(imBean);
				}
				postUploadPhoto.setUploadPhotoListener(picInfo,
						new UploadPhotoListener() {
							@Override
							public void uploadProgress(int maxValue,
									int currValue) {
								if (createPicCardListener != null) {
									createPicCardListener.uploadProgress(
											maxValue, currValue);
								}
							}

							@Override
							public void onCompleteUpload() {
								// The same bean object that initSuccess delivered is edited in
								// place. Its local path is replaced by the URL the upload stored
								// on picInfo.
								if (imBean != null && imBean.content != null
										&& imBean.content.body != null) {
									imBean.content.body.put("mediaUrl",
											picInfo.getPicUrl());
									if (createPicCardListener != null) {
										createPicCardListener.onSuccess(imBean);
									}
								}
							}

							@Override
							public void onFailed(String msg) {
								if (imBean != null) {
									// Status -1 makes BaseImUserInfoView show the send-error icon
									// for this bean.
									imBean.sendStatus = -1;
									imBean.sendFailedType = 1;
									if (createPicCardListener != null) {
										createPicCardListener.onFailed(msg);
									}
								}
							}
						});
			} catch (Exception e) {
				TBSUtil.errorLog("createPicCardBean", e);
			}
		}
	}

	/**
	 * initSuccess is called synchronously inside createPicCardBean. The other three methods are
	 * driven by PostUploadPhoto's callbacks.
	 */
	public interface CreatePicCardListener {
		public void initSuccess(ImBean imBean);

		public void onSuccess(ImBean imBean);

		public void onFailed(String msg);

		public void uploadProgress(int maxValue, int currValue);
	}
}
