/*
 * Opens app-scheme links by mapping their host straight to an activity class of this app; JumpUtil
 * calls it when its own resource-based check fails. The route table is read from a cache file or
 * rebuilt by scanning the app's activity classes and their Jump annotations, then kept in a static
 * field for the process. A remote switch gates both loading the table and jumping.
 */
package com.taobao.fleamarket.activity.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.annotation.type.Jump;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.function.nav.UrlRouter;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ClassUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;

public class JumpTerminator {
	/**
	 * Name of the cache file, under the app cache dir, that holds the serialized JumpInfo.
	 */
	private static final String dataName = "JT_IdleFish_S";
	/**
	 * Defaults to "true". loadJumpInfo needs exactly "true" while jump stops only on exactly
	 * "false", so any other value lets jump continue but gives it no table, and it returns false.
	 */
	private static Variable<String> jump_terminator = Variable
			.defineSwitch("jump_terminator", "true",null);
	
	private static JumpInfo jumpInfo = null;
	
	/**
	 * Once the static table is set it is returned without checking the switch; any exception while
	 * reading the switch yields null.
	 */
	public static JumpInfo loadJumpInfo(Context context){
		if(jumpInfo != null){
			return jumpInfo;
		}
		
		try {
			String switch_jump_terminator = jump_terminator.getValue();
			if (StringUtil.isEqual(switch_jump_terminator, "true")) {
				return getJumpInfo(context);
			}
		} catch (Throwable e) {
		}
		
		return null;
	}
	
	public static boolean isIdleFishHost(Context context,String host){
		JumpInfo ji = loadJumpInfo(context);
		return ji!=null && ji.getRoute(host)!=null;
	}
	
	public static boolean jump(Context context, Intent intent) {
		try {
			String switch_jump_terminator = jump_terminator.getValue();
			if (StringUtil.isEqual(switch_jump_terminator, "false")) {
				return false;
			}

			String scheme = intent.getScheme();
			Uri uri = intent.getData();
			// Only the two app schemes pass; an http link, for example, returns false here.
			if (context == null || uri == null || !JumpUtil.isIdleFishScheme(scheme)) {
				return false;
			}

			// 获得jump信息
			JumpInfo _jumpInfo = loadJumpInfo(context);
			if (_jumpInfo == null) {
				return false;
			}

			// 匹配
			String host = uri.getHost();
			if (!StringUtil.isEmptyOrNullStr(host)) {
				// Lowercased because scanJumpRoute stores keys lowercased, so "ItemDetail" matches
				// the key "itemdetail".
				host = host.toLowerCase();
				String className = _jumpInfo.getRoute(host);
				
				if (!StringUtil.isEmptyOrNullStr(className)) {
					intent.setClassName(context.getPackageName(), className);
					intent.setData(UrlRouter.appendFromParam(context, uri)); // its source, as the app's links carry it
					context.startActivity(intent);
					return true;
				}
			}
		} catch (Throwable e) {
			TBSUtil.errorLog("JumpTerminator.jump", e);
		}
		return false;
	}

	/**
	 * A cached table is dropped when its version differs from the current app version or it has no
	 * routes, so an upgrade forces a rescan. A rescan that finds no activity classes leaves the
	 * static field null and saves nothing.
	 */
	private static JumpInfo getJumpInfo(Context context) {
		if (context == null) {
			context = ApplicationUtil.getTaoBaoApplication();
		}

		Object obj = DataUtil.readData(ApplicationUtil.getCacheDir(), dataName);
		if (obj != null && obj instanceof JumpInfo) {
			jumpInfo = (JumpInfo) obj;
			if (!StringUtil.isEqual(jumpInfo.version, EnvUtil.ENV_PROPERTIES.getVersion())) {
				jumpInfo = null;
			}
			if (jumpInfo != null && (jumpInfo.getRouteMapping() == null || jumpInfo.getRouteMapping().size() <= 0)) {
				jumpInfo = null;
			}
		} else {
			jumpInfo = null;
		}

		if (jumpInfo == null) {
			List<Class> clazzList = ClassUtil.getActivitiesClass(context);
			if (clazzList != null && clazzList.size() > 0) {
				JumpInfo _jumpInfo = new JumpInfo();
				_jumpInfo.version = EnvUtil.ENV_PROPERTIES.getVersion();
				String packageName = context.getPackageName();
				for (Class clazz : clazzList) {
					scanJumpRoute(_jumpInfo, packageName, clazz);
				}
				jumpInfo = _jumpInfo;
				DataUtil.saveData(ApplicationUtil.getCacheDir(), dataName, jumpInfo);
			}
		}
		return jumpInfo;
	}

	/**
	 * An annotated class with enableJump false gets no route. An annotated class routes under its
	 * lowercased value; an unannotated class whose package name contains the app package routes
	 * under its simple name with "Activity" removed, e.g. ItemDetailActivity becomes "itemdetail".
	 * Errors for one class are swallowed so the scan goes on.
	 */
	private static void scanJumpRoute(JumpInfo _jumpInfo, String packageName, Class clazz) {
		try {
			Jump jump = (Jump) clazz.getAnnotation(Jump.class);
			if (jump == null || jump.enableJump()) {
				if (jump != null) {
					String _jump = jump.value();
					if (!StringUtil.isEmptyOrNullStr(_jump)) {
						_jumpInfo.setRoute(_jump.toLowerCase(), clazz.getName());
					}
				} else {
					if (clazz.getPackage().getName().indexOf(packageName) >= 0) {
						_jumpInfo.setRoute(clazz.getSimpleName().replace("Activity", "").toLowerCase(), clazz.getName());
					}
				}
			}
		} catch (Throwable e) {
		}
	}
}
