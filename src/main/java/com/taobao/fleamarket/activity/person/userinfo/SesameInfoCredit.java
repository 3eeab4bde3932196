package com.taobao.fleamarket.activity.person.userinfo;

/** The credit authorisation page under its former name (see user.person.edit.SesameInfoCredit). */
public class SesameInfoCredit extends com.taobao.fleamarket.user.person.edit.SesameInfoCredit {
}
