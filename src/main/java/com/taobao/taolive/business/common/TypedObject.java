package com.taobao.taolive.business.common;

/**
 * An entry of the live module's lists; each kind of entry is its own subclass.
 */
public class TypedObject {
}
