/*
 * Lists each kind of chat row, pairing a numeric type code with a layout resource and a
 * description; SUBJECT_TYPE_CARD also carries a view model class. getLayoutId turns a code into
 * its constant, caching each match in a shared SparseArray.
 */
package com.taobao.fleamarket.im;

import android.util.SparseArray;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.subject.viewmodel.SubjectItemViewModel;
import com.taobao.fleamarket.util.LogUtil;

public enum ImViewType {
    IM_TYPE_WORD(1, R.layout.im_type_word, "纯文字"),
    IM_TYPE_PIC(2, R.layout.im_type_pic, "图片"),
    IM_TYPE_FACE(5, R.layout.im_type_face, "表情"),
    IM_TYPE_CARD_WORD(6, R.layout.im_type_card_word, "提醒样式-title,文本, action"),
    IM_TYPE_CARD_ITEM(7, R.layout.im_type_card_item, "提醒样式-title,宝贝, action"),
    IM_TYPE_CARD_PIC(8, R.layout.im_type_card_pic, "提醒样式-title,图片, action"),
    SUBJECT_TYPE_CARD(9, R.layout.subject_item, SubjectItemViewModel.class, "话题列表item");

    public final int type;
    public final int rid;
    public final String desc;
    /**
     * Set only by the four-argument constructor, so it is null for all but SUBJECT_TYPE_CARD.
     */
    public Class viewModel;

    ImViewType(int type, int rid, String desc) {
        this.type = type;
        this.rid = rid;
        this.desc = desc;
    }

    ImViewType(int type, int rid, Class viewModel, String desc) {
        this.type = type;
        this.rid = rid;
        this.desc = desc;
        this.viewModel = viewModel;
    }

    /**
     * The first lookup of a code scans all constants and caches the match, and later calls return
     * it from the map. For example, 5 resolves to IM_TYPE_FACE. An unknown code logs an error and
     * returns null, and since nothing is cached it is scanned again on every call.
     */
    public static ImViewType getLayoutId(int type) {
        ImViewType imType = map.get(type);
        if (imType == null) {
            for (ImViewType vt : ImViewType.values()) {
                if (vt.type == (type)) {
                    imType = vt;
                    map.put(type, vt);
                    break;
                }
            }
            if (imType == null) {
                imType = null;
                LogUtil.e("ImViewType", "not found this type of value, return default viewType");
            }
            return imType;
        } else {
            return imType;
        }

    }

    /**
     * Static and unsynchronized, filled only through getLayoutId.
     */
    public static SparseArray<ImViewType> map = new SparseArray<>();
}
