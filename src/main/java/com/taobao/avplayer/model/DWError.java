package com.taobao.avplayer.model;

/**
 * A failure as reported to the stability monitor.
 */
public class DWError {
    public String errorCode;
    public String erroMsg;
    public String args;
}
