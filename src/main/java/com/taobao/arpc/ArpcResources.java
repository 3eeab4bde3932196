/*
 * Gives Android a Resources object that looks each resource up in a bundle's AssetManager first
 * and in the host's Resources second. The public constructor keeps the host object and builds a
 * BundleResources over the bundle assets, using the host's display metrics and configuration. The
 * superclass is built over those same bundle assets, so any method not overridden here resolves
 * only against them. Most overrides call the bundle object; when it throws NotFoundException they
 * log the message under the method's name and repeat the call on the host, whose own exception
 * reaches the caller. Where absence is signalled by a null or 0 return instead, that result
 * triggers the fallback.
 */
package com.taobao.arpc;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Looks resources up in the bundle first and falls back to the host
 * application's resources when the bundle does not have them.
 */
public class ArpcResources extends Resources{

	/**
	 * Host Resources given to the public constructor; every fallback call and getMainResources use
	 * it.
	 */
	private Resources orgResources;
	/**
	 * Built once in the constructor over the bundle AssetManager; the overrides ask it before the
	 * host.
	 */
	private Resources bundleResources;
	
    /**
     * Lets the public constructor pass the derived metrics and configuration to the superclass
     * through this(), which must run before the fields are set.
     */
    private ArpcResources(AssetManager assets, DisplayMetrics metrics,
            Configuration config) {
        super(assets, metrics, config);
    }

	/**
	 * resources must be non-null, because its metrics and configuration are read before anything
	 * else. The superclass and the bundle object both receive those values as they stand at
	 * construction.
	 */
	public ArpcResources(Resources resources, AssetManager assets) {
		this(assets, resources.getDisplayMetrics(), resources.getConfiguration());
		orgResources = resources;
		bundleResources = new BundleResources(assets, resources.getDisplayMetrics(), resources.getConfiguration());
	}

	/**
	 * Shared pattern: a NotFoundException from the bundle is logged at debug level with the method
	 * name as tag, and the same id goes to the host. If the host also lacks the id, its
	 * NotFoundException propagates to the caller.
	 */
	@Override
	public XmlResourceParser getLayout(int id) throws NotFoundException {
		try {
			return bundleResources.getLayout(id);
		}catch (NotFoundException e) {
			Log.d("getLayout", e.getMessage());
			return orgResources.getLayout(id);
		}
	}
	
	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		try {
			return bundleResources.getDrawable(id);
		}catch (NotFoundException e) {
			Log.d("getDrawable", e.getMessage());
			return orgResources.getDrawable(id);
		}
	}
	
	@Override
	public int getColor(int id) throws NotFoundException {
		try {
			return bundleResources.getColor(id);
		}catch (NotFoundException e) {
			Log.d("getColor", e.getMessage());
			return orgResources.getColor(id);
		}
	}
	
	/**
	 * A bundle string shadows a host string with the same id; the host is asked only when the
	 * bundle lacks the id.
	 */
	@Override
	public String getString(int id) throws NotFoundException {
		try {
			return bundleResources.getString(id);
		}catch (NotFoundException e) {
			Log.d("getString", e.getMessage());
			return orgResources.getString(id);
		}
	}
	
	
	/**
	 * The bundle side converts with the metrics it was built with, and the host side with its own.
	 */
	@Override
	public float getDimension(int id) throws NotFoundException {
		try {
			return bundleResources.getDimension(id);
		}catch (NotFoundException e) {
			Log.d("getDimension", e.getMessage());
			return orgResources.getDimension(id);
		}
	}
	
	@Override
	public int getInteger(int id) throws NotFoundException {
		try {
			return bundleResources.getInteger(id);
		}catch (NotFoundException e) {
			Log.d("getInteger", e.getMessage());
			return orgResources.getInteger(id);
		}
	}
	
	@Override
	public boolean getBoolean(int id) throws NotFoundException {
		try {
			return bundleResources.getBoolean(id);
		}catch (NotFoundException e) {
			Log.d("getBoolean", e.getMessage());
			return orgResources.getBoolean(id);
		}
	}
	
	@Override
	public CharSequence getText(int id) throws NotFoundException {
		try {
			return bundleResources.getText(id);
		}catch (NotFoundException e) {
			Log.d("getText", e.getMessage());
			return orgResources.getText(id);
		}
	}
	
	/**
	 * quantity is passed unchanged to both sides; it picks the plural form within whichever side
	 * holds the id.
	 */
	@Override
	public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
		try {
			return bundleResources.getQuantityText(id,quantity);
		}catch (NotFoundException e) {
			Log.d("getQuantityText", e.getMessage());
			return orgResources.getQuantityText(id, quantity);
		}
		
	}
	
	/**
	 * formatArgs go unchanged to whichever side supplies the format string.
	 */
	@Override
	public String getString(int id, Object... formatArgs)
			throws NotFoundException {
		try {
			return bundleResources.getString(id,formatArgs);
		}catch (NotFoundException e) {
			Log.d("getString", e.getMessage());
			return orgResources.getString(id, formatArgs);
		}
	}
	
	@Override
	public int[] getIntArray(int id) throws NotFoundException {
		try {
			return bundleResources.getIntArray(id);
		}catch (NotFoundException e) {
			Log.d("getIntArray", e.getMessage());
			return orgResources.getIntArray(id);
		}
	}
	
	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		try {
			return bundleResources.getStringArray(id);
		}catch (NotFoundException e) {
			Log.d("getStringArray", e.getMessage());
			return orgResources.getStringArray(id);
		}
	}
	
	@Override
	public String getResourceName(int resid) throws NotFoundException {
		try {
			return bundleResources.getResourceName(resid);
		}catch (NotFoundException e) {
			Log.d("getResourceName", e.getMessage());
			return orgResources.getResourceName(resid);
		}
	}
	
	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs)
			throws NotFoundException {
		try {
			return bundleResources.getQuantityString(id, quantity,formatArgs);
		}catch (NotFoundException e) {
			Log.d("getQuantityString", e.getMessage());
			return orgResources.getQuantityString(id, quantity, formatArgs);
		}
	}
	
	@Override
	public String getQuantityString(int id, int quantity) throws NotFoundException {
		try {
			return bundleResources.getQuantityString(id, quantity);
		}catch (NotFoundException e) {
			Log.d("getQuantityString", e.getMessage());
			return orgResources.getQuantityString(id, quantity);
		}
	}
	
	@Override
	public CharSequence getText(int id, CharSequence def) {
		try {
			// This overload returns def instead of throwing when the id is missing, so the
			// bundle is asked with a null default and the host is asked when it returns null.
			CharSequence text = bundleResources.getText(id, null);
			if (text != null) {
				return text;
			}
			return orgResources.getText(id, def);
		}catch (NotFoundException e) {
			Log.d("getText", e.getMessage());
			return orgResources.getText(id, def);
		}
	}
	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		try {
			return bundleResources.getTextArray(id);
		}catch (NotFoundException e) {
			Log.d("getTextArray", e.getMessage());
			return orgResources.getTextArray(id);
		}
	}
	
	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		try {
			return bundleResources.getDimensionPixelOffset(id);
		}catch (NotFoundException e) {
			Log.d("getDimensionPixelOffset", e.getMessage());
			return orgResources.getDimensionPixelOffset(id);
		}
		
	}
	
	
	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		try {
			return bundleResources.getDimensionPixelSize(id);
		}catch (NotFoundException e) {
			Log.d("getDimensionPixelSize", e.getMessage());
			return orgResources.getDimensionPixelSize(id);
		}
	}
	
	/**
	 * Declares no throws clause, but NotFoundException is unchecked, so the catch still applies;
	 * base and pbase are passed through to both sides.
	 */
	@Override
	public float getFraction(int id, int base, int pbase) {
		try {
			return bundleResources.getFraction(id, base, pbase);
		}catch (NotFoundException e) {
			Log.d("getFraction", e.getMessage());
			return orgResources.getFraction(id, base, pbase);
		}
	}
	
	/**
	 * density is forwarded to both sides, so the host fallback receives the same density request.
	 */
	@Override
	public Drawable getDrawableForDensity(int id, int density)
			throws NotFoundException {
		try {
			return bundleResources.getDrawableForDensity(id, density);
		}catch (NotFoundException e) {
			Log.d("getDrawableForDensity", e.getMessage());
			return orgResources.getDrawableForDensity(id, density);
		}
	}
	@Override
	public Movie getMovie(int id) throws NotFoundException {
		try {
			return bundleResources.getMovie(id);
		}catch (NotFoundException e) {
			Log.d("getMovie", e.getMessage());
			return orgResources.getMovie(id);
		}
	}
	
	@Override
	public XmlResourceParser getXml(int id) throws NotFoundException {
		try {
			return bundleResources.getXml(id);
		}catch (NotFoundException e) {
			Log.d("getXml", e.getMessage());
			return orgResources.getXml(id);
		}
	}
	
	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		try {
			return bundleResources.obtainTypedArray(id);
		}catch (NotFoundException e) {
			Log.d("obtainTypedArray", e.getMessage());
			return orgResources.obtainTypedArray(id);
		}
	}
	
	/**
	 * Takes no id, so the host is reached only if the bundle call throws NotFoundException;
	 * otherwise the bundle object resolves the attributes.
	 */
	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		try {
			return bundleResources.obtainAttributes(set, attrs);
		}catch (NotFoundException e) {
			Log.d("obtainAttributes", e.getMessage());
			return orgResources.obtainAttributes(set, attrs);
		}
	}
	
	/**
	 * Calls the hidden loadDrawable method by reflection, first on the bundle
	 * resources and then on the host resources; returns null if both fail.
	 */
	@SuppressWarnings("unchecked")
	public Drawable loadDrawable(TypedValue value, int id)
	        throws NotFoundException {
		Drawable d = null;
		
	    Class cls;
		try {
			cls = bundleResources.getClass();
			// getDeclaredMethod searches only the runtime class's own declared methods, not
			// inherited ones. Any failure here or in invoke, such as a missing method or an
			// exception wrapped by reflection, drops into the host attempt below.
			Method m = cls.getDeclaredMethod("loadDrawable", TypedValue.class,int.class);
			// The accessible flag is saved so it can be restored once invoke has returned.
			boolean isAccessible = m.isAccessible();
			m.setAccessible(true);
		    d = (Drawable) m.invoke(bundleResources, value,id);
		    m.setAccessible(isAccessible);
		} catch (Exception e) {
			try {
				// Repeats the same reflective steps on the host object's runtime class; if this
				// also fails, d stays null.
				cls = orgResources.getClass();
				Method m = cls.getDeclaredMethod("loadDrawable", TypedValue.class,int.class);
				boolean isAccessible = m.isAccessible();
				m.setAccessible(true);
			    d = (Drawable) m.invoke(orgResources, value,id);
			    m.setAccessible(isAccessible);
			} catch (Exception ex) {
				new NotFoundException("id="+id+","+ex.getMessage());
			}
			
		}
		return d;
}
	
	
	@Override
	public XmlResourceParser getAnimation(int id) throws NotFoundException {
		try {
			return bundleResources.getAnimation(id);
		}catch (NotFoundException e) {
			Log.d("getAnimation", e.getMessage());
			return orgResources.getAnimation(id);
		}
	}

	/**
	 * Returns the host AssetManager, whereas the inherited getAssets refers to the bundle
	 * AssetManager handed to the superclass.
	 */
	public AssetManager getMainAssets(){
		return orgResources.getAssets();
	}
	
	
	/**
	 * Gives callers direct access to host-only lookups, bypassing the bundle.
	 */
	public Resources getMainResources(){
		return orgResources;
	}
	
	@Override
	public ColorStateList getColorStateList(int id) throws NotFoundException {
		try {
			return bundleResources.getColorStateList(id);
		}catch (NotFoundException e) {
			Log.d("getColorStateList", e.getMessage());
			return orgResources.getColorStateList(id);
		}
	}
	
	/**
	 * The caller must close the returned stream, whichever side opened it.
	 */
	@Override
	public InputStream openRawResource(int id) throws NotFoundException {
		try {
			return bundleResources.openRawResource(id);
		}catch (NotFoundException e) {
			Log.d("openRawResource", e.getMessage());
			return orgResources.openRawResource(id);
		}
	}
	
	
	
	/**
	 * value receives the resource's TypedValue data from whichever side succeeds.
	 */
	@Override
	public InputStream openRawResource(int id, TypedValue value)
			throws NotFoundException {
		try {
			return bundleResources.openRawResource(id, value);
		}catch (NotFoundException e) {
			Log.d("openRawResource", e.getMessage());
			return orgResources.openRawResource(id, value);
		}
	}
	
	
	
	/**
	 * The caller must close the descriptor; it can only be opened for resources stored
	 * uncompressed in the package.
	 */
	@Override
	public AssetFileDescriptor openRawResourceFd(int id)
			throws NotFoundException {
		try {
			return bundleResources.openRawResourceFd(id);
		}catch (NotFoundException e) {
			Log.d("openRawResourceFd", e.getMessage());
			return orgResources.openRawResourceFd(id);
		}
	}

	/**
	 * outValue is filled in place; on fallback the host writes into the same object the caller
	 * passed.
	 */
	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		try {
			bundleResources.getValue(id, outValue, resolveRefs);
		}catch (NotFoundException e) {
			Log.d("getValue", e.getMessage());
			orgResources.getValue(id, outValue, resolveRefs);
		}
	}
	@Override
	public void getValueForDensity(int id, int density, TypedValue outValue,
			boolean resolveRefs) throws NotFoundException {
		try {
			bundleResources.getValueForDensity(id, density, outValue, resolveRefs);
		}catch (NotFoundException e) {
			Log.d("getValueForDensity", e.getMessage());
			orgResources.getValueForDensity(id, density, outValue, resolveRefs);
		}
	}
	
	/**
	 * The name-based lookup follows the same bundle-then-host order as the id-based form.
	 */
	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs)
			throws NotFoundException {
		try {
			bundleResources.getValue(name, outValue, resolveRefs);
		}catch (NotFoundException e) {
			Log.d("getValue", e.getMessage());
			orgResources.getValue(name, outValue, resolveRefs);
		}
	}
	
	/**
	 * Returns the bundle object's metrics, which started as the host's; the catch covers only a
	 * NotFoundException from that call.
	 */
	@Override
	public DisplayMetrics getDisplayMetrics() {
		try {
			return bundleResources.getDisplayMetrics();
		}catch (NotFoundException e) {
			Log.d("getDisplayMetrics", e.getMessage());
			return orgResources.getDisplayMetrics();
		}
	}
	@Override
	public Configuration getConfiguration() {
		try {
			return bundleResources.getConfiguration();
		}catch (NotFoundException e) {
			Log.d("getConfiguration", e.getMessage());
			return orgResources.getConfiguration();
		}
	}
	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		try {
			// getIdentifier reports an unknown name by returning 0 rather than throwing, so a 0
			// from the bundle means the host is consulted.
			int id = bundleResources.getIdentifier(name, defType, defPackage);
			if (id != 0) {
				return id;
			}
			return orgResources.getIdentifier(name, defType, defPackage);
		}catch (NotFoundException e) {
			Log.d("getIdentifier", e.getMessage());
			return orgResources.getIdentifier(name, defType, defPackage);
		}
	}
	/**
	 * This and the id-to-name lookups below use the same order, so an id that both sides know gets
	 * the bundle's names.
	 */
	@Override
	public String getResourcePackageName(int resid) throws NotFoundException {
		try {
			return bundleResources.getResourcePackageName(resid);
		}catch (NotFoundException e) {
			Log.d("getResourcePackageName", e.getMessage());
			return orgResources.getResourcePackageName(resid);
		}
	}
	@Override
	public String getResourceTypeName(int resid) throws NotFoundException {
		try {
			return bundleResources.getResourceTypeName(resid);
		}catch (NotFoundException e) {
			Log.d("getResourceTypeName", e.getMessage());
			return orgResources.getResourceTypeName(resid);
		}
	}
	@Override
	public String getResourceEntryName(int resid) throws NotFoundException {
		try {
			return bundleResources.getResourceEntryName(resid);
		}catch (NotFoundException e) {
			Log.d("getResourceEntryName", e.getMessage());
			return orgResources.getResourceEntryName(resid);
		}
	}
	/**
	 * Only NotFoundException triggers the host call; an XmlPullParserException or IOException from
	 * the bundle reaches the caller directly.
	 */
	@Override
	public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle)
			throws XmlPullParserException, IOException {
		try {
			bundleResources.parseBundleExtras(parser, outBundle);
		}catch (NotFoundException e) {
			Log.d("parseBundleExtras", e.getMessage());
			orgResources.parseBundleExtras(parser, outBundle);
		}
	}
	
	/**
	 * The same rule holds for a single tag: an XmlPullParserException is not caught.
	 */
	@Override
	public void parseBundleExtra(String tagName, AttributeSet attrs,
			Bundle outBundle) throws XmlPullParserException {
		try {
			bundleResources.parseBundleExtra(tagName, attrs, outBundle);
		}catch (NotFoundException e) {
			Log.d("parseBundleExtra", e.getMessage());
			orgResources.parseBundleExtra(tagName, attrs, outBundle);
		}
		
	}
}
