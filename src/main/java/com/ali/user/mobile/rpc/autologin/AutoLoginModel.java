package com.ali.user.mobile.rpc.autologin;

import java.io.Serializable;

/** The data that a login by key returns; nothing here reads its fields. */
public class AutoLoginModel implements Serializable {
}
