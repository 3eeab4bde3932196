package com.taobao.taolive.model;

/**
 * Told how leaving a live room's message channel ended.
 */
public interface ILeaveListener {
    void onLeaveSuccess();

    void onLeaveFail();
}
