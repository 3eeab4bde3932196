package com.taobao.arpc.parser;

import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Gives pull parsing and attribute lookup on one object, under this package instead of
 * android.content.res.
 */
public interface XmlResourceParser extends XmlPullParser, AttributeSet {
	    /**
	     * Close this interface to the resource.  Calls on the interface are no
	     * longer value after this call.
	     */
	    public void close();

	    /** Declared by both parents; the parser's answer is the one taken. */
	    public String getAttributeNamespace(int index);
}
