/*
 * Process-wide singleton that indexes the device's images from MediaStore and tracks the user's
 * selection. It saves re-encoded JPEG copies of selected photos on a background thread. init must
 * run first, because it creates every map, the selection list and the executor; getIdPathMap runs
 * init and both loaders itself when the index is missing. savePhoto assigns the copy's path at
 * once and writes the file later. Each save task ends in checkSaveFinish, which notifies the save
 * listener once every selected photo is finished. getPhotoPath and getNewPhotoPaths prefer the
 * saved copies over the source files.
 */
package com.taobao.fleamarket.activity.photo.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.fleamarket.HotpatchFlags;
import com.taobao.fleamarket.imageview.function.util.RotateUtils;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.BitmapUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.UniqueIdUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotosStore {

    private static volatile PhotosStore instance;

    private PhotosStore() {

    }

    /**
     * Double-checked locking. The volatile field makes sure a thread never sees a partly built
     * instance.
     */
    public static PhotosStore getInstance() {
        if (instance == null) {
            synchronized (PhotosStore.class) {
                if (instance == null) {
                    instance = new PhotosStore();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces all shared state, so calling it again drops any current selection and loaded index.
     */
    public void init(Context context) {
        this.context = context;
        albumPhotos = new HashMap<String, List<PhotoInfo>>();
        idPathMap = new HashMap<Integer, String>();

        thumbnailPaths = new HashMap<Integer, String>();

        selectedPhotos = new ArrayList<PhotoInfo>();

        // One core thread, one maximum thread and an unbounded queue, so saves run one at a time
        // in submission order. Core timeout lets that thread end after 5 idle seconds.
        executor = new ThreadPoolExecutor(1, 1,
                5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);

    }


    /**
     * Drops the singleton; the next getInstance builds a new one that needs init again.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Returns true for an empty selection, since the loop never finds an unfinished photo.
     */
    public boolean isAllFinished() {
        boolean isAllFinished = true;
        for (PhotoInfo photoInfo : selectedPhotos) {
            if (!photoInfo.isFinish()) {
                isAllFinished = false;
                break;
            }
        }
        return isAllFinished;
    }

    public interface OnSaveListener {
        void onSaveFinish();
    }

    private OnSaveListener saveListener;

    /**
     * Because the listener fires only when all selected photos are finished, a task whose save
     * failed leaves its photo unfinished and triggers nothing.
     */
    private void checkSaveFinish() {
        if (isAllFinished()) {
            saveListener.onSaveFinish();
        }
    }

    private int quality = 80;

    public static final int REQUEST_MAX_HEIGHT_WIDTH = 1280;

    /**
     * newPath is set before the task runs. Until isFinish becomes true, getPhotoPath still returns
     * the source file.
     */
    public void savePhoto(final PhotoInfo photoInfo){
        final String path = HotpatchFlags.getSaveDir(context);
        final String newImagePath = path + UniqueIdUtil.newId() + ".jpg";
        photoInfo.setNewPath(newImagePath);
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Returns null for an unknown id or a file that does not decode as an image; the
                // task then ends without marking the photo finished.
                String srcImagePath = getSourcePath(photoInfo.getPhotoId());
                if(srcImagePath==null){
                    checkSaveFinish();
                    return;
                }
                // 压缩图片到最大1280
                Bitmap bmp = BitmapUtil.decodeBitmap(srcImagePath, REQUEST_MAX_HEIGHT_WIDTH);

                if (!saveBitmap(newImagePath, bmp)) {
                    checkSaveFinish();
                    return;
                }

                // Source files are deleted only for String ids, that is photos given by path
                // rather than by media id.
                photoInfo.setFinish(true);
                //删除源图片文件
                if(photoInfo.getPhotoId() instanceof String) {
                    deleteFile(srcImagePath);
                }
                // The photo may have been deselected while its save was queued, in which case the
                // fresh copy is deleted and the photo is reset.
                if(!selectedPhotos.contains(photoInfo)){
                    deleteFile(newImagePath);
                    discardPhoto(photoInfo);
                }
                checkSaveFinish();
            }
        });

    }

    /**
     * An Integer id is looked up in idPathMap, which can trigger the lazy full load; any other id
     * is cast to a String path.
     */
    private String getSourcePath(Object photoId){
        String srcImagePath = null;
        if(photoId instanceof Integer){
            srcImagePath = getIdPathMap().get(photoId);
        }else{
            srcImagePath = (String)photoId;
        }
        if(srcImagePath == null){
            return null;
        }else{
            //容错机制
            // check that the file contains an image before loading it!
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header, so dimensions are checked without allocating pixel
            // memory.
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(srcImagePath, options);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            int width = options.outWidth;
            int height = options.outHeight;
            // A non-positive height means the file could not be read as an image, and null is
            // returned.
            if(height<=0 || height<=0){
                srcImagePath = null;
            }
        }
        return srcImagePath;
    }

    /**
     * Writes the bitmap as JPEG at the given quality, for example 80 by default. A null bitmap or
     * any exception returns false. The stream is closed in the finally block whether compress
     * succeeds or not.
     */
    private boolean saveBitmap(final String newImagePath, Bitmap bmp){
        FileOutputStream out = null;
        boolean isSucceced = false;
        try {
            if (null != bmp) {
                out = new FileOutputStream(newImagePath);

                // Success is the result compress reports; the bitmap is recycled
                // here and must not be reused by the caller.
                isSucceced = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            if (null != bmp && !bmp.isRecycled()) {
                bmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucceced;
    }

    /**
     * Does nothing for an empty path or a missing file; the result of delete is ignored.
     */
    private void deleteFile(String path){
        if(!StringUtil.isEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Removes the saved copy and clears newPath and the finished flag, so getPhotoPath falls back
     * to the source path again.
     */
    public void discardPhoto(PhotoInfo photoInfo) {
        if(!StringUtil.isEmpty(photoInfo.getNewPath())){
            File file = new File(photoInfo.getNewPath());
            if(file.exists()){
                file.delete();
            }
        }
        photoInfo.setNewPath(null);
        photoInfo.setFinish(false);
    }

    /**
     * Runs on the caller's thread. For each selected photo in selection order, it rotates the
     * saved copy by the photo's degree, takes the rotated file's path when one is returned, and
     * keeps the path only if BitmapUtil.isValidPath accepts it.
     */
    public List<String> getNewPhotoPaths() {

        List<String> newPhotosPathList = new ArrayList<String>();

        for (PhotoInfo photoInfo : getSelectedPhotos()) {
            String path= photoInfo.getNewPath();
            float degree = photoInfo.getDegree();
            String rotatedPath = RotateUtils.rotatePictureFile(path, degree, context);
            if(!TextUtils.isEmpty(rotatedPath))
                path = rotatedPath;
            if(BitmapUtil.isValidPath(path)){
                newPhotosPathList.add(path);
            }
        }
        return newPhotosPathList;
    }


    /**
     * Sorted by DATE_ADDED descending, so each album's list is newest first.
     */
    public void loadMediaImages() {
        String[] projections = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };

        Cursor mImagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if(mImagecursor != null && mImagecursor.moveToFirst()){
            do {
                int bucketColumn = mImagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int idColumn = mImagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataColumn = mImagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateColumn = mImagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                // An album entry is created only for a row with a valid file, so no album ends up
                // with an empty list.
                if (!albumPhotos.keySet().contains(mImagecursor.getString(bucketColumn)) && BitmapUtil.isValidPath(mImagecursor.getString(dataColumn))) {
                    albumPhotos.put(mImagecursor.getString(bucketColumn), new ArrayList<PhotoInfo>());
                }
                // Every valid row adds an unselected PhotoInfo keyed by its media id and records
                // that id's file path.
                if (BitmapUtil.isValidPath(mImagecursor.getString(dataColumn))) {
                    albumPhotos.get(mImagecursor.getString(bucketColumn)).add(
                            new PhotoInfo(mImagecursor.getInt(idColumn), Boolean.valueOf(false)));
                    idPathMap.put(mImagecursor.getInt(idColumn), mImagecursor.getString(dataColumn));
                }
            } while (mImagecursor.moveToNext());
        }
        if(mImagecursor != null && !mImagecursor.isClosed()){
            mImagecursor.close();
        }
    }

    /**
     * Fills thumbnailPaths from the thumbnail table, keyed by the original image's id.
     */
    public void loadThumbnails() {
        ContentResolver cr = context.getContentResolver();
        String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA, };
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

        readThumbnails(cursor);
    }

    private void readThumbnails(Cursor cur){
        if(cur!=null && cur.moveToFirst()){
            // Column indexes are resolved once, before the loop, since they do not change between
            // rows.
            int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                // Get the field values
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);
                // If several thumbnails share an image id, the last row read wins.
                thumbnailPaths.put(image_id, image_path);
            } while (cur.moveToNext());
        }

        if(cur!=null && !cur.isClosed()){
            cur.close();
        }
    }


    /**
     * A finished photo with a valid saved copy returns the copy. Otherwise an Integer id resolves
     * through idPathMap and a String id is returned as the path.
     */
    public String getPhotoPath(PhotoInfo photoInfo){
        if(photoInfo == null){
            return null;
        }
        if(photoInfo.getPhotoId() instanceof Integer){
            if(photoInfo.isFinish() && BitmapUtil.isValidPath(photoInfo.getNewPath())){
                return photoInfo.getNewPath();
            }else{
                return getIdPathMap().get(photoInfo.getPhotoId());
            }
        }else{
            if(photoInfo.isFinish() && BitmapUtil.isValidPath(photoInfo.getNewPath())){
                return photoInfo.getNewPath();
            }else{
                return (String)photoInfo.getPhotoId();
            }
        }
    }

    /*
     * 图片所在公共文件夹名
     */
    private String albumName;

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public Map<String, List<PhotoInfo>> getAlbumPhotos() {
        return albumPhotos;
    }

    private Map<String, List<PhotoInfo>> albumPhotos;

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Stored for callers only; no method in this class checks the selection against it.
     */
    private int maxSize;

    /**
     * When init has not run, it uses the application context if none was given, then runs init and
     * both loaders before returning the map.
     */
    public Map<Integer, String> getIdPathMap() {
        if(idPathMap == null){
            //容错机制
            if(context == null){
                context = AppContextHolder.getContext();
            }
            init(context);
            loadMediaImages();
            loadThumbnails();
        }
        return idPathMap;
    }

    public Map<Integer, String> getThumbnailPaths() {
        return thumbnailPaths;
    }

    private Map<Integer, String> thumbnailPaths;

    private Map<Integer, String> idPathMap;

    private Context context;

    public void setSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * The save task checks membership in this list, so removing a photo from it while its save is
     * pending makes that task discard the copy.
     */
    private List<PhotoInfo> selectedPhotos;

    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    private ExecutorService executor;
}
