package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

/**
 * The answer of a gateway request that the older services hand to an MtopCallBack: what, the
 * server's ret code (code) and its message, as the data layer's ResponseParameter holds them.
 */
public class MtopResponseParameter extends ResponseParameter {
}
