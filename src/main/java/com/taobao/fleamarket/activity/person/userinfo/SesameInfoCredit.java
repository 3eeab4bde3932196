package com.taobao.fleamarket.activity.person.userinfo;

/** The credit authorisation page under its former name (see user.person.edit.SesameInfoCredit). */
@com.taobao.fleamarket.x.XContentView(com.taobao.fleamarket.R.layout.sesame_confirm_layout) // XUtil reads it from the class itself
public class SesameInfoCredit extends com.taobao.fleamarket.user.person.edit.SesameInfoCredit {
}
