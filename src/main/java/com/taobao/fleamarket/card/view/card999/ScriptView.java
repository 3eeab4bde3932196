/*
 * Renders a card whose layout and behaviour come from a script bundle that is loaded by URL.
 * setData stores the map and, when its "url" differs from the loaded bundle's URL, asks
 * ScriptDataController to load it. On success, onCreateView inflates the bundle's XML, binds its
 * views and creates a ScriptEngine that runs "onCreate", and then fillView runs the script's
 * "bindingData" once. The isFillView flag is cleared by each setData and by each load, so repeated
 * fillView calls bind the same data only once.
 */
package com.taobao.fleamarket.card.view.card999;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import com.taobao.fleamarket.function.script.LayoutHelper;
import com.taobao.fleamarket.function.script.LayoutInflater;
import com.taobao.fleamarket.function.script.ScriptDataController;
import com.taobao.fleamarket.function.script.ScriptEngine;
import com.taobao.fleamarket.function.script.ViewBinding;
import com.taobao.fleamarket.function.script.data.ScriptBean;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ScriptView extends IViewGroup<Map>{

	private boolean isFillView = false;
	private ViewBinding mXViews;
	private ScriptEngine scriptableMode;
	private Map data;
	private ScriptBean scriptBean;

	public ScriptView(Context context) {
		super(context);
	}

	public ScriptView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScriptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setData(Map data){
		this.data = data;
		this.isFillView = false;
		if(data != null && data.get("url") != null){
			String url = String.valueOf(data.get("url"));
			// Same URL as the loaded bundle: the views and engine are kept, and the next fillView
			// binds the new map.
			if(scriptBean != null && StringUtil.isEqual(url, scriptBean.url)){
				return ;
			}
			// Loading starts only when the context is an Activity; otherwise no new bundle is
			// requested.
			if(getContext() instanceof Activity){
				Activity activity = (Activity) getContext();
				ScriptDataController.getInstance(activity).loadScript(url, new ScriptDataController.DataModelCallBack() {
					@Override
					public void onSuccess(ScriptBean data) {
						// Any failure while inflating or binding is printed and swallowed, so it
						// does not escape the callback.
						try{
							scriptBean = data;
							onCreateView();
							isFillView = false;
							fillView();
						}catch (Throwable e){
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String code, String msg) {

					}
				});
			}
		}

	}

	@Override
	public void fillView() {
		// A fillView before any bundle arrives does nothing; the load callback calls it again.
		if(data != null && scriptBean != null){
			if(!isFillView){
				isFillView = true;
				// The script receives this view, the bound views and the data map, in that order.
				scriptableMode.call("bindingData", new Object[]{this,  mXViews, data});
			}
		}
	}

	@Override
	public void onCreateView() {
		if(scriptBean != null){
			// Removes the previous bundle's views before the new tree is added.
			removeAllViews();
			rootView = LayoutInflater.from(getContext()).inflate(getXmlPullParser(scriptBean.xml), null);
			addView(rootView);
			mXViews = LayoutHelper.bind(rootView);
			scriptableMode = ScriptEngine.create(scriptBean.script);
			scriptableMode.call("onCreate", new Object[]{this, mXViews});
		}
	}

	/**
	 * Feeds the string's bytes to a new pull parser declared as UTF-8. If setInput fails, the
	 * error is printed and the parser is returned without input.
	 */
	public XmlPullParser getXmlPullParser(String s){
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(s.getBytes());
			parser.setInput(inputStream,"utf-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		return parser;
	}
}
