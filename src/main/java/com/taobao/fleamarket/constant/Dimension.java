/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.fleamarket.constant;

public class Dimension {
}
