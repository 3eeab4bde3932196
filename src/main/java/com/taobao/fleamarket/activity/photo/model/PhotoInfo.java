/*
 * Serializable state of one photo in the picker. It holds the photo's id, the selected flag, the
 * finished-saving flag, the path of the saved copy, and two rotation angles. PhotosStore reads the
 * id either as an Integer media row id or as a String file path.
 */
package com.taobao.fleamarket.activity.photo.model;

import com.taobao.fleamarket.imageview.function.util.RotateUtils;
import com.taobao.fleamarket.util.Logger;

import java.io.Serializable;

public class PhotoInfo implements Serializable{
    /**
     * Kept as Object because PhotosStore accepts an Integer media id or a String path here.
     */
    private Object photoId;
    private boolean isSelected = false;
    private boolean isFinish = false;

    /**
     * Rotation applied when the saved copy is exported; its accessors are synchronized because
     * other threads may set and read it.
     */
    private float mDegree = 0;

    public PhotoInfo(Object id, boolean isSelected){
        this.photoId = id;
        this.isSelected = isSelected;
    }
    /**
     * 缩略图旋转角度
     */
    private int mThumnailDegree = 0;
    public int getThumnailDegree() {
        return mThumnailDegree;
    }
    /**
     * Stores the angle only when RotateUtils.shouldAdjustManufacturer reports that this device
     * needs adjusting. Otherwise the call is ignored and the degree stays at its previous value,
     * initially 0.
     */
    public void setThumnailDegree(int mThumnailDegree) {
        Logger.debug("jinyi.cyp","setThumnailDegree...thumnailDegree="+mThumnailDegree);
        if(!RotateUtils.shouldAdjustManufacturer(RotateUtils.AjustManufacturers.SAMSUNG)){
            Logger.debug("jinyi.cyp","setThumnailDegree...false...return");
            return ;
        }
        Logger.debug("jinyi.cyp","setThumnailDegree...thumnailDegree="+mThumnailDegree);
        this.mThumnailDegree = mThumnailDegree;
    }
    /**
     * 用于保存后回填的地址
     */
    private String newPath;

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public Object getPhotoId() {
        return photoId;
    }
    /**
     * Set to true by PhotosStore's background save task and reset to false by discardPhoto.
     */
    public void setFinish(boolean isFinish){
        this.isFinish = isFinish;
    }

    public boolean isFinish(){
        return this.isFinish;
    }

    public synchronized float getDegree() {
        return mDegree;
    }

    public synchronized void setDegree(float mDegree) {
        this.mDegree = mDegree;
    }
}
