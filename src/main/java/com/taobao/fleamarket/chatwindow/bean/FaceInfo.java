package com.taobao.fleamarket.chatwindow.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The face panel's state kept on disk: remote categories, the faces of each downloaded category,
 * every face by code, the recently used faces (newest last) and when it was last refreshed.
 */
public class FaceInfo implements Serializable {
    public Long times;
    public List<FaceCategory> categories = new ArrayList<FaceCategory>();
    public Map<String, List<FaceItem>> faceItems = new HashMap<String, List<FaceItem>>();
    public Map<String, FaceItem> faces = new HashMap<String, FaceItem>();
    public List<FaceItem> historyFace = new ArrayList<FaceItem>();
}
