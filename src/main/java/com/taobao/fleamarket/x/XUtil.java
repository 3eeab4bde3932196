/*
 * Binds annotated members to views by reflection: injectContentView sets the layout named by
 * XContentView, injectView fills each XView field with the view of its id, and injectEvent
 * attaches XClickListener or XFocusChangeListener for methods marked XOnClick or XOnFocusChange.
 * The injectActivity overloads run these three in that order, since views can only be found after
 * the layout is set; inject skips the layout step for an object bound to an existing view. Ids not
 * found are logged, not fatal, except that injectView rethrows when the debug flag is on.
 */
package com.taobao.fleamarket.x;

import android.app.Activity;
import android.view.View;

import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XUtil {

	public static void injectActivity(Activity activity) {
		if (activity == null) return;
		injectContentView(activity);
		// The decor view is the search root, so any view in the window, including the content
		// layout just set, can be found.
		injectView(activity, activity.getWindow().getDecorView());
		injectEvent(activity, activity.getWindow().getDecorView());

	}
	
	/**
	 * The layout still comes from the activity's XContentView, while fields and handler methods
	 * are read from object.
	 */
	public static void injectActivity(Object object, Activity activity) {
		if (activity == null) return;
		injectContentView(activity);
		injectView(object, activity.getWindow().getDecorView());
		injectEvent(object, activity.getWindow().getDecorView());
	}
	
	public static void inject(Object object,View view){
		if(object == null || view ==null )
			return ;
		injectView(object, view);
		injectEvent(object, view);
	}

	private static void injectEvent(Object object, View decorView) {
		
		// Only methods declared on the object's own class are scanned, not inherited ones, unlike
		// injectView which walks superclasses.
		Class<?> clazz = object.getClass();
		Method[] methods = clazz.getDeclaredMethods();
		if(methods == null)
			return ;
		for(Method method : methods){
			Annotation[] annotations = method.getAnnotations();
			if(annotations == null)
				continue;
			for(Annotation annotation : annotations){
				if(annotation instanceof XOnClick){
					initXClick(object,decorView,method,(XOnClick)annotation);
				}else if(annotation instanceof XOnFocusChange){
					initXFocusChange(object,decorView,method,(XOnFocusChange)annotation);
				}
			}
		}
	}
	


	private static void initXFocusChange(Object object, View decorView, Method method,
			XOnFocusChange xOnFocusChange) {
		// Same binding as initXClick, for focus changes.
		View.OnFocusChangeListener listener = new XFocusChangeListener(object, method);
		int[] ids = xOnFocusChange.value();
		if (ids != null) {
			for (int id : ids) {
				if (id > 0) {
					View targetView = decorView.findViewById(id);
					if (targetView != null) {
						targetView.setOnFocusChangeListener(listener);
					} else {
						String resName = id + "";
						try {
							resName = decorView.getContext().getResources().getResourceName(id);
						} catch (Exception e) {
							ArchiveTracker.record("X_initXFocusChange", e);
						}
						LogUtil.error("XUtil", "initXFocusChange  findView is null, id=" + resName);
					}
				}
			}
		}
	}
	
	
	private static void initXClick(Object object, View decorView,Method method,
			XOnClick xOnClick) {
		// One listener is shared by every id in the annotation; ids of 0 or below are skipped, and
		// an id with no view is logged by resource name, falling back to the number if the name
		// lookup fails.
		View.OnClickListener listener = new XClickListener(object, method);
		int[] ids = xOnClick.value();
		if(ids !=null){
			for(int id:ids){
				if(id > 0){
					View targetView = decorView.findViewById(id);
					if(targetView !=null){
						targetView.setOnClickListener(listener);
				} else {
					String resName = id + "";
                    try {
						resName = decorView.getContext().getResources().getResourceName(id);
					} catch (Exception e) {
						ArchiveTracker.record("X_initXClick", e);
					}
					LogUtil.error("XUtil", "initXClick  findView is null, id=" + resName);
				}
				}
			}
		}
	}



	private static void injectContentView(Activity activity) {
		Class<? extends Activity> clazz = activity.getClass();
		XContentView contentView = clazz.getAnnotation(XContentView.class);
		if (contentView != null) {
			int id = contentView.value();
			// A value of 0 or less leaves the content view unset.
			if (id > 0) {
				activity.setContentView(id);
			}
		}
	}

	private static void injectView(Object object, View decorView) {
		// The fields of the class and of its own superclasses (a view's base class binds its views too).
		for (Class<?> clazz = object.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
		Field[] fields = clazz.getDeclaredFields();
		if (fields != null) {
			for (Field field : fields) {
				// Declared outside the try so the catch can report which id failed.
				int id = 0;
				try {
                    XView xview = field.getAnnotation(XView.class);
                    if (xview != null) {
                        id = xview.value();
                        if (id <= 0) {
                            // Thrown to reach the shared catch below, which logs the id; when the
                            // debug flag is on it is rethrown there, so a bad id or missing view
                            // stops the binding.
                            throw new RuntimeException("find id is 0");
                        }

                        boolean isAccessible = field.isAccessible();
                        field.setAccessible(true);
                        View targetView = decorView.findViewById(id);
                        if (targetView == null) {
                            throw new RuntimeException("find view is null");
                        }
                        field.set(object, targetView);
                        // Restores the field's previous accessibility, reached only when the view
                        // was found.
                        field.setAccessible(isAccessible);
                    }
                } catch (Exception e) {
                    String resName = id + "";
                    try {
						resName = decorView.getContext().getResources().getResourceName(id);
					} catch (Exception ee) {
						ArchiveTracker.record("X_injectView", ee);
					}
                    LogUtil.error("XUtil", "injectView  findView is null, id=" + resName);
                    if(EnvConfig.SesameUrlProvider !=null && EnvConfig.SesameUrlProvider.getDebug()){
						throw new RuntimeException(e + ".id=" + resName);
					} else if(e != null) {
                        LogUtil.error("XUtil", e.getMessage());
                    }
                }
			}
		}
		}
	}



}
