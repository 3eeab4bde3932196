/*
 * Empty interface with no methods; implementing it requires nothing.
 */
package com.taobao.fleamarket.cardchat.interfaces;

public interface IChatInput {

}
