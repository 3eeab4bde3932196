/*
 * Routes login logging either to a logging class found by reflection or to Android's Log. The
 * static block loads that class and looks up five methods; any failure clears tLogEnabled, so
 * every later d, i, w and e call goes to Logcat instead. On success, calls pass through invoke.
 */
package com.taobao.login4android.log;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 
 * 登录组件日志打印适配，检测如果有TLog.jar，就适配到TLog上，如果没有，就适配到Logcat。
 * 
 */
public class LoginTLogAdapter
{

	private static final String TAG = "login.TLogAdapter";
	/**
	 * Only the static block clears this and nothing sets it back, so the choice is fixed once the
	 * class loads.
	 */
	private static boolean tLogEnabled = true;

	/**
	 * 用于判断tlog是否依赖中
	 */
	private static Class<?> tlogCls = null;

	private static Method logd = null;
	private static Method logi = null;
	private static Method logw = null;
	private static Method loge = null;
	private static Method logeThrowable = null;
	static
	{
		try
		{
			tlogCls = Class.forName("com.taobao.tao.log.a");
			logd = tlogCls.getDeclaredMethod("logd", String.class, String.class);
			logi = tlogCls.getDeclaredMethod("logi", String.class, String.class);
			logw = tlogCls.getDeclaredMethod("logw", String.class, String.class);
			loge = tlogCls.getDeclaredMethod("loge", String.class, String.class);
			logeThrowable = tlogCls.getDeclaredMethod("loge", String.class, String.class, Throwable.class);
		}
		catch (ClassNotFoundException e)
		{
			tLogEnabled = false;
			Log.w(TAG, "cannot find TLog class.", e);
		}
		catch (NoSuchMethodException e)
		{
			tLogEnabled = false;
			Log.w(TAG, "cannot find method.", e);
		}
		catch (Throwable e)
		{
			tLogEnabled = false;
			Log.w(TAG, "TLog catch Exception.", e);
		}
	}

	private static void invoke(Method method, Object... env)
	{
		try
		{
			method.invoke(tlogCls, env);
		}
		catch (Exception e)
		{
			// Errors from the reflective call are caught and logged here, so callers never see
			// them, and the message is not resent to Logcat.
			Log.w(TAG, "invoke method error", e);
		}
	}

	public static void d(String tag, String info)
	{
		if (tLogEnabled)
		{
			invoke(logd, tag, info);
		}
		else
		{
			Log.d(tag, info);
		}
	}

	public static void i(String tag, String info)
	{
		if (tLogEnabled)
		{
			invoke(logi, tag, info);
		}
		else
		{
			Log.i(tag, info);
		}
	}

	public static void w(String tag, String info)
	{
		if (tLogEnabled)
		{
			invoke(logw, tag, info);
		}
		else
		{
			Log.w(tag, info);
		}
	}

	public static void w(String tag, String info, Throwable tr)
	{
		// No warn method taking a Throwable is looked up, so tr is folded into the text: "x" with
		// an IOException becomes "x: java.io.IOException"; a null tr leaves "x".
		w(tag, info + (tr == null ? "" : ": " + tr));
	}

	public static void e(String tag, String info)
	{
		if (tLogEnabled)
		{
			invoke(loge, tag, info);
		}
		else
		{
			Log.e(tag, info);
		}
	}

	public static void e(String tag, String info, Throwable tr)
	{
		if (tLogEnabled)
		{
			invoke(logeThrowable, tag, info, tr);
		}
		else
		{
			Log.e(tag, info, tr);
		}
	}
}
