package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

/**
 * The answer of an mtop request as MtopCallBack hands it on: the data layer's ResponseParameter
 * (what, code and msg as the server sent them) under the name that the login and user services use.
 */
public class MtopResponseParameter extends ResponseParameter {
}
