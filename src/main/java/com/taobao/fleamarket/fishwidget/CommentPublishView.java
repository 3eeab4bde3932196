/*
 * Implements a comment composer: a text field, a horizontal strip of photo thumbnails ending in an
 * "add" tile, and buttons to discard or publish. The host supplies a PublishModel, which is asked
 * for more photos when the add tile is released, receives the reply prefix plus typed text and the
 * selected list on publish, and is told when the view hides. Selected photos live in one shared
 * list that the adapter renders and that upload callbacks update in place. Each photo added
 * through addImgs starts an upload whose progress drives the overlay on its thumbnail, and every
 * change calls refresh to redraw the strip.
 */
package com.taobao.fleamarket.fishwidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.PostPicInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.ImageLoader;
import com.taobao.fleamarket.post.publish.picture.PostUploadPhoto;
import com.taobao.fleamarket.post.publish.picture.UploadPhotoListener;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentPublishView extends FrameLayout implements View.OnClickListener {

  private RecyclerView mPhotos;
  private EditText mEdit;
  private View mKeyboard;
  private Button mDone;
  private InputMethodManager mIMM;
  private PhotoAdapter mAdapter;
  private PublishModel mModel;
  /**
   * Caps the number of strip tiles; once this many photos are selected the add tile disappears.
   */
  private int mSelectMaxSize = 9;
  /**
   * Prepended to the typed text on publish, so a reply prefix set by setReplyInputHint reaches
   * onPublish even though it only shows as a hint.
   */
  private String mReplyHint = "";


  public CommentPublishView(Context context) {
    super(context);
    init();
  }

  public CommentPublishView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CommentPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Declared after the constructors, but Java runs field initializers right after super() and
   * before init(), so the list exists before anything uses it.
   */
  private ArrayList<PostPicInfo> mSelectImgs = new ArrayList<PostPicInfo>();

  /**
   * Discards the draft: photos, text and reply prefix are cleared, the default hint comes back,
   * and hide() also fires the model's onHide.
   */
  public void reset(){
      mSelectImgs.clear();
      mEdit.setText("");
      mReplyHint="";
      mEdit.setHint("想对此话题说些什么...");
      hide();
      mAdapter.refresh();
  }

  /**
   * Changes only the visible hint; unlike setReplyInputHint it leaves the reply prefix untouched.
   */
  public void setHintText(String text){
    mEdit.setHint(text);
  }

  private void init() {
    View v = LayoutInflater.from(getContext()).inflate(R.layout.comment_publish_view, this);
    mPhotos = (RecyclerView) v.findViewById(R.id.recycler_view);
    mKeyboard = v.findViewById(R.id.keyboard_action);
    mEdit = (EditText) v.findViewById(R.id.comment_edit);
    mDone = (Button) v.findViewById(R.id.comment_done);

    mPhotos.setHasFixedSize(true);
    //定义并设置布局管理器的方向
    int spanCount = 1;
    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
    mPhotos.setLayoutManager(mLayoutManager);
    mAdapter = new PhotoAdapter();
    mPhotos.setAdapter(mAdapter);
    // The string is the value of Context.INPUT_METHOD_SERVICE.
    mIMM = (InputMethodManager) getContext().getSystemService("input_method");
    mKeyboard.setOnClickListener(this);
    mDone.setOnClickListener(this);

  }

  public void setSelectMaxSize(int count) {
    mSelectMaxSize = count;
  }

  public void show() {
    setVisibility(View.VISIBLE);
    mEdit.requestFocus();
    mIMM.showSoftInput(mEdit, 0);
  }
  public void showInputWindow(){
    setVisibility(View.VISIBLE);
    mEdit.requestFocus();
    mIMM.showSoftInput(mEdit, 0);

  }


  /**
   * Keeps the view visible and focused and only dismisses the soft keyboard, unlike hide() which
   * also removes the view and notifies the model.
   */
  public void hideInputWindow(){
    setVisibility(View.VISIBLE);
    mEdit.requestFocus();
    mIMM.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

  }

  public void hide() {
    setVisibility(View.GONE);
    mIMM.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    if (mModel != null) {
      mModel.onHide();
    }
  }

  /**
   * Every selected photo is checked, not just the new ones; checkIfNeedUpload skips done,
   * uploading and failed photos, so only new entries start uploading.
   */
  public void addImgs(final List<PostPicInfo> imgs) {
    mSelectImgs.addAll(imgs);
    for (PostPicInfo picInfo : mSelectImgs) {
      checkIfNeedUpload(picInfo);
    }

    mAdapter.refresh();
  }

  /**
   * No uploads are started here, so the given entries are shown in whatever state they already
   * carry.
   */
  public void replaceImgs(final List<PostPicInfo> imgs) {
    mSelectImgs.clear();
    mSelectImgs.addAll(imgs);
    mAdapter.refresh();
  }

  public void setModel(PublishModel callback) {
    mModel = callback;
  }

  @Override
  public void onClick(View v) {
    // The keyboard action discards the whole draft, whereas done leaves both the text and the
    // photos in place for the model to handle.
    if (v == mKeyboard) {
      reset();
    }
    else if(v == mDone) {
      if (mModel != null) {
        mModel.onPublish(mReplyHint+mEdit.getText().toString(), mSelectImgs);
      }
    }
  }

  class PhotoAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    public PhotoViewHolder createHolder(ViewGroup viewGroup, int i) {
      View v = LayoutInflater.from(getContext()).inflate(R.layout.comment_publish_photo_item, null);
      PhotoViewHolder photoViewHolder = new PhotoViewHolder(v);
      photoViewHolder.addContainer = (FrameLayout) v.findViewById(R.id.add);
      photoViewHolder.selectedContainer = (FrameLayout) v.findViewById(R.id.selected);
      photoViewHolder.statusContainer = (FrameLayout) v.findViewById(R.id.status);
      photoViewHolder.cancelButton = v.findViewById(R.id.cancel);
      photoViewHolder.imageView = (FishNetworkImageView) v.findViewById(R.id.img_src);
      photoViewHolder.progressView = v.findViewById(R.id.state_progress);
      photoViewHolder.stateText = (TextView) v.findViewById(R.id.state_text);
      photoViewHolder.plusIcon = (ImageView) v.findViewById(R.id.plus_add);
      return photoViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      if (viewHolder instanceof PhotoViewHolder) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
        // Holders are recycled, so visibility left over from an earlier position is cleared before
        // this one is configured.
        photoViewHolder.resetViews();
        // The position one past the last photo is the add tile; getItemCount only creates it while
        // fewer than the maximum are selected.
        if (i == mSelectImgs.size()) {
          photoViewHolder.addContainer.setVisibility(View.VISIBLE);
          photoViewHolder.selectedContainer.setVisibility(View.GONE);
          photoViewHolder.cancelButton.setVisibility(View.GONE);
          photoViewHolder.bindPickTouch();
        }
        else if (i < mSelectImgs.size()) {
          photoViewHolder.addContainer.setVisibility(View.GONE);
          photoViewHolder.selectedContainer.setVisibility(View.VISIBLE);
          photoViewHolder.bindCancelClick();
          photoViewHolder.picInfo = mSelectImgs.get(i);
          int size = DisplayUtil.dip2px(getContext(), 60.0F);
          // Finished uploads with a URL load remotely; anything else shows the local file, decoded
          // to a 60dp square.
          if (photoViewHolder.picInfo.getState() == PostUploadPhoto.STATE_DONE && !StringUtil.isNullOrEmpty(photoViewHolder.picInfo.getPicUrl())) {
            photoViewHolder.imageView.setImageUrl(photoViewHolder.picInfo.getPicUrl());
          }
          else {
            ImageLoader.loadImage(photoViewHolder.imageView,
                "file:///" + photoViewHolder.picInfo.getPicPath(), size, size);
          }
          photoViewHolder.bindRetryClick();
          photoViewHolder.updateState();
        }
      }
    }

    @Override
    public int getItemCount() {
      // With the default maximum of 9 and 3 photos this gives 4 tiles, position 3 being the add
      // tile; with 9 or more photos it gives exactly 9 and no add tile.
      return mSelectImgs.size() >= mSelectMaxSize ? mSelectMaxSize : mSelectImgs.size() + 1;
    }


    /**
     * Both steps are posted to the view's queue, so the data refresh runs before the scroll to the
     * add tile's position.
     */
    public void refresh() {
      post(new Runnable() {
        @Override
        public void run() {
          notifyDataSetChanged();
        }
      });

      post(new Runnable() {
        @Override
        public void run() {
          if (null != mSelectImgs) {
            mPhotos.smoothScrollToPosition(mSelectImgs.size());
          }
        }
      });
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
      public FrameLayout addContainer;
      public FrameLayout selectedContainer;
      public FrameLayout statusContainer;
      public View cancelButton;
      public FishNetworkImageView imageView;
      public View progressView;
      public TextView stateText;
      public ImageView plusIcon;

      public PostPicInfo picInfo;

      public PhotoViewHolder(View itemView) {
        super(itemView);
      }

      /**
       * Baseline look: add tile shown, thumbnail and overlay hidden; onBindViewHolder then
       * overrides what it needs.
       */
      void resetViews() {
        addContainer.setVisibility(View.VISIBLE);
        selectedContainer.setVisibility(View.GONE);
        statusContainer.setVisibility(View.GONE);
      }

      /**
       * Failed uploads (state 4) show the tappable text; any other unfinished state shows the
       * progress indicator.
       */
      void updateState() {
        if (null == statusContainer || null == picInfo) {
          return;
        }

        if (picInfo.getState() == PostUploadPhoto.STATE_DONE) {
          statusContainer.setVisibility(View.GONE);
        }
        else if (picInfo.getState() == 4) {
          statusContainer.setVisibility(View.VISIBLE);
          progressView.setVisibility(View.GONE);
          stateText.setVisibility(View.VISIBLE);
        }
        else {
          statusContainer.setVisibility(View.VISIBLE);
          progressView.setVisibility(View.VISIBLE);
          stateText.setVisibility(View.GONE);
        }
      }

      void bindRetryClick() {
        if (null != stateText) {
          stateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // The state is first set back to new because checkIfNeedUpload returns early for a
              // failed photo.
              if (picInfo != null && picInfo.getState() == 4) {
                picInfo.setState(PostUploadPhoto.STATE_NEW);
                checkIfNeedUpload(picInfo);
              }
            }
          });
        }
      }

      void bindCancelClick() {
        if (null != cancelButton) {
          cancelButton.setVisibility(View.VISIBLE);
          cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              if (picInfo != null) {
                // Removes by object identity from the shared list, then refresh redraws the strip
                // so the add tile can reappear.
                mSelectImgs.remove(picInfo);
                mAdapter.refresh();
              }
            }
          });
        }
      }

      void bindPickTouch() {
        if (null != addContainer) {
          addContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Touch is handled by hand so the tile can show a pressed colour. Up and cancel
              // share one branch: both restore the idle look, and only up asks for more photos.
              switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                  // Relies on the add tile's first child being the view that shows the background
                  // colour.
                  addContainer.getChildAt(0)
                      .setBackgroundColor(getResources().getColor(R.color.idle_fish_color));
                  plusIcon.setImageResource(R.drawable.comment_add_w);
                  return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                  addContainer.getChildAt(0).setBackgroundColor(Color.rgb(238, 238, 238));
                  plusIcon.setImageResource(R.drawable.comment_add_g);
                  // A cancelled gesture only restores the idle look; just a real release asks the
                  // model for more photos, passing the current selection.
                  if (event.getAction() == MotionEvent.ACTION_UP && mModel != null) {
                    mModel.addImg(mSelectImgs);
                  }
                  // 当手指离开的时候，清除backgroud
                  return true;
                }
              }
              return false;
            }
          });
        }
      }
    }
  }

  // upload states: 0 start, 1 uploading, 2 uploaded, 4 failed
  void checkIfNeedUpload(final PostPicInfo picInfo) {
    // Upload step for one photo; it is called from addImgs and from the retry tap.
    if (picInfo == null) {
      return;
    }

    if (picInfo.getState() == PostUploadPhoto.STATE_DONE
        || picInfo.getState() == PostUploadPhoto.STATE_UPLOADING
        || picInfo.getState() == 4) {
      return;
    }

    // Dimensions are read only when missing; inJustDecodeBounds reads the size without loading
    // pixels, and any failure is ignored, keeping the old values.
    if (picInfo.getWidth() <= 0 || picInfo.getHeight() <= 0) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      try {
        BitmapFactory.decodeFile(picInfo.getPicPath(), opts);
        picInfo.setWidth(opts.outWidth);
        picInfo.setHeight(opts.outHeight);
      }
      catch (Throwable throwable) {
      }
    }

    // The photo is marked new, handed to the uploader, given its listener, and then marked
    // uploading; that last state is what makes later addImgs calls skip it.
    picInfo.setState(PostUploadPhoto.STATE_NEW);
    PostUploadPhoto.getInstance().doUpload(picInfo);
    PostUploadPhoto.getInstance().setUploadPhotoListener(picInfo, new UploadPhotoListener() {
      @Override
      public void onCompleteUpload() {
        // Both outcomes update the shared entry and call refresh so its overlay changes.
        picInfo.setState(PostUploadPhoto.STATE_DONE);
        mAdapter.refresh();
      }

      @Override
      public void onFailed(String errorMsg) {
        picInfo.setState(4);
        mAdapter.refresh();
      }

      @Override
      public void uploadProgress(int totalSize, int currentSize) {
        // Progress is only stored on the entry; no refresh is called here, so the strip does not
        // redraw on progress.
        picInfo.setCurrProgressValue(currentSize);
      }
    });
    picInfo.setState(PostUploadPhoto.STATE_UPLOADING);
  }

  /**
   * Callbacks the host supplies through setModel; each call site checks for a null model first.
   */
  public interface PublishModel {
    public void addImg(List<PostPicInfo> list);
    public void onPublish(String content, List<PostPicInfo> list);
    public void onHide();
  }

  /**
   * The same text is shown as the hint and later prepended to the content passed to onPublish;
   * reset clears it.
   */
  public void setReplyInputHint(String content){
    mReplyHint = content;
    mEdit.setHint(content);
  }
}
