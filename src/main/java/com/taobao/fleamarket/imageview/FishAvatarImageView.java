/*
 * Resolves an avatar image URL for a user, keyed either by user ID or by nickname, and hands it to
 * the inherited network loader. Each path first asks EnvConfig.envProperties for a URL and falls
 * back to a fixed query URL ending in "&suffix=". A filter step then splices a ct parameter in
 * front of that marker, taking the self or other value from AvatarParams depending on whether the
 * user matches the logged-in user in UserLoginInfo. The static getAvatarUriByUserId runs the same
 * ID pipeline without a view, and setAvatarByUrl skips it entirely.
 */
package com.taobao.fleamarket.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.envconfig.EnvProperties;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.AvatarParams;

import java.net.URLEncoder;

/**
 * 头像ImageView
 * 
 */
public class FishAvatarImageView extends FishNetworkImageView {

	public FishAvatarImageView(Context context) {
		super(context);
	}

	public FishAvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FishAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 通过用户ID设置
	 * 
	 * @param useriId 用户ID
	 */
	public void setUserId(String useriId) {
		// Defaults to ImageSize.JPG_DIP_100, the same size that setAvatarByUrl and
		// setUserNick(String) use.
		setUserId(useriId, ImageSize.JPG_DIP_100);
	}

	/**
	 * 通过用户ID设置
	 * 
	 * @param useriId 用户ID
	 * @param mode 加载图片的类型
	 */
	public void setUserId(String useriId, ImageSize mode) {
		String url = getAvatarUrlByUserId(useriId);
		// The filter only rewrites URLs containing "&suffix=", which the built-in fallback always
		// ends with; a configured URL without that marker passes through unchanged.
		url = avatarUrlFilterByUserId(useriId, url);
		setImageUrl(url, mode);
	}

	/**
	 * 以静态方法的形式返回userid对应的头像uri
	 * 
	 * @param useriId 用户ID
	 * @return 头像uri
	 */
	public static String getAvatarUriByUserId(String useriId){
	    // Runs the same resolve-then-filter sequence as setUserId, but performs no load, so a URL
	    // can be obtained without a view instance.
	    String url =  getAvatarUrlByUserId(useriId);
	    url = avatarUrlFilterByUserId(useriId, url);
	    return url;
	}
	
	/**
	 * 通过url设置
	 * 
	 * @param url 头像url
	 */
	public void setAvatarByUrl(String url) {
		setImageUrl(url, ImageSize.JPG_DIP_100);
	}

	/**
	 * 通过用户昵称设置
	 * 
	 * @param nickName 用户昵称
	 */
	public void setUserNick(String nickName) {
		setUserNick(nickName, ImageSize.JPG_DIP_100);
	}

	/**
	 * 通过用户昵称设置
	 * 
	 * @param nickName 用户昵称
	 * @param mode 加载图片的类型
	 */
	public void setUserNick(String nickName, ImageSize mode) {
		String url = getAvatarUrlByNick(nickName);
		url = avatarUrlFilterByNick(nickName, url);
		setImageUrl(url, mode);
	}

	/**
	 * 根据id获取其头像的Url
	 * 
	 * @param userID user's id
	 * @return user avatar url
	 */
	private static String getAvatarUrlByUserId(String userID) {
		String ret = null;
		EnvProperties properties = EnvConfig.envProperties;
		if (properties != null) {
			ret = properties.getAvatarUrl(userID);
		}
		// A null result, or no EnvProperties at all, selects the built-in URL; the ID is appended
		// unencoded, so ID 123 yields a query of id=123&suffix=.
		if (ret == null) {
			ret = "http://avatar-api.example/m/userAvatar.action?id="+userID+"&suffix=";
		}
		return ret;
	}

	/**
	 * 根据userNick获取头像的Url
	 * 
	 * @param userNick 用户昵称
	 * @return user avatar url
	 */
	public String getAvatarUrlByNick(String userNick) {
		String ret = null;
		EnvProperties properties = EnvConfig.envProperties;
		if (properties != null) {
			ret = properties.getAvatarUrlByNick(userNick);
		}
		if (ret == null) {
			// Only the fallback path URL-encodes the nick (form encoding, so a space becomes +).
			// If encoding throws, for example on a null nick, the error is swallowed and the raw
			// value is concatenated.
			try {
				userNick = URLEncoder.encode(userNick);
			} catch (Exception e) {
			}
			ret = "http://avatar-api.example/m/userAvatar.action?nick="+userNick+"&suffix=";
		}
		return ret;
	}

	/**
	 * <h2>description:</h2>
	 * 根据需要重新修改avatar图片的url
	 * 
	 * @param nick 被修改用户的nick
	 * @param url 原始avatarurl
	 * @return 修改后的url
	 */
	private String avatarUrlFilterByNick(String nick, String url) {
		// Any failure, such as a null url or an error from AvatarParams, is swallowed and the
		// original url is returned. With a ct value of 3, "...&suffix=" becomes
		// "...&ct=3&suffix="; String.replace rewrites every occurrence, not only the first.
		String ret = url;
		try {
			String ct = "";
			if (StringUtil.isEqual(nick, UserLoginInfo
							.getInstance().getNick())) {
				ct = AvatarParams.getInstance().getSelfAvatarCt();
			} else {
				ct = AvatarParams.getInstance().getOtherAvatarCt();
			}
			String realAfter = "&ct=" + ct + "&suffix=";
			ret = url.replace("&suffix=", realAfter);
		} catch (Throwable e) {
		}
		return ret;
	}
	/**
	 * <h2>description:</h2>
	 * 根据需要重新修改avatar图片的url
	 * 
	 * @param userId 被修改用户的id
	 * @param url 原始avatarurl
	 * @return 修改后的url
	 */
	private static String avatarUrlFilterByUserId(String userId, String url) {
		// Mirrors avatarUrlFilterByNick but compares against the logged-in user's ID. It is static
		// because getAvatarUriByUserId also uses it.
		String ret = url;
		try {
			String ct = "";
			if (StringUtil.isEqual(userId, UserLoginInfo
							.getInstance().getUserId())) {
				ct = AvatarParams.getInstance().getSelfAvatarCt();
			} else {
				ct = AvatarParams.getInstance().getOtherAvatarCt();
			}
			String realAfter = "&ct=" + ct + "&suffix=";
			ret = url.replace("&suffix=", realAfter);
		} catch (Throwable e) {
		}
		return ret;
	}
	
}
