package org.android.spdy;

public class SuperviseConnectInfo {
}
