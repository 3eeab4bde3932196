/*
 * Activity that reads a FaceItem from the "FACE_ITEM" extra when it is created.
 */
package com.taobao.fleamarket.chatwindow;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.util.IntentUtil;

import java.io.Serializable;

public class FacePreviewActivity extends BaseActivity {

    private FaceItem faceItem;

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable obj = IntentUtil.getSerializable(getIntent(), "FACE_ITEM");
        // Anything missing or of another type leaves faceItem null.
        if (obj != null && obj instanceof FaceItem) {
            faceItem = (FaceItem) obj;
        }
    }
}
