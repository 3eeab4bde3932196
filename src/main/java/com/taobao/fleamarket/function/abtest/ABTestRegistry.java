/*
 * Declares an empty public class with no fields or methods.
 */
package com.taobao.fleamarket.function.abtest;

public class ABTestRegistry {

}
