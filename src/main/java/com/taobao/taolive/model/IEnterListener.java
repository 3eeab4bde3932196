package com.taobao.taolive.model;

/**
 * Told how entering a live room's message channel ended.
 */
public interface IEnterListener {
    void onEnterSuccess();

    void onEnterFail();
}
