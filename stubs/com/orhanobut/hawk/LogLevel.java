// Stand-in for the Hawk storage library: how much it logs.
package com.orhanobut.hawk;

public enum LogLevel {
    NONE, FULL
}
