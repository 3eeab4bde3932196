package com.taobao.fleamarket.gridview;

import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.gridview.item.GridViewItemType;

import java.io.Serializable;

/**
 * One cell of the publish/rate photo grid: a picture (with its upload state in picInfo), or the
 * video or voice recording attached to the item.
 */
public class GridViewItemBean implements Serializable {
    public GridViewItemType type;
    public int index;
    public PostPicInfo picInfo;
    public String itemId;
    public String videoPath;
    public String videoObject;
    public String voicePath;
    public String voiceTime;
}
