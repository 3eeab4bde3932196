package org.android.spdy;

public class SuperviseData {
}
