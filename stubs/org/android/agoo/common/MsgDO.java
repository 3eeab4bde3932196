package org.android.agoo.common;

public class MsgDO {
}
