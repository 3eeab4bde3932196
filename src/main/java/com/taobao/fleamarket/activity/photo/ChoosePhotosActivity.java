/*
 * Runs a photo picker that shows album photos beside a camera option, a strip of selected photos,
 * and a full-screen pager for browsing one album. Selection state lives in the PhotosStore
 * singleton. onAdd and onRemove keep the store, the bottom strip and the browse buttons in step
 * with each other. onUpload either warns that nothing is chosen, shows a progress dialog until
 * onSaveFinish reports the saves are done, or returns the new paths at once. The paths go back as
 * an activity result, or are forwarded to a next-step intent when one was supplied. onDestroy
 * releases the image cache and resets the store.
 */
package com.taobao.fleamarket.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.HotpatchFlags;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.photo.adapter.BrowseViewPagerAdapter;
import com.taobao.fleamarket.activity.photo.model.OnActionListener;
import com.taobao.fleamarket.activity.photo.model.PhotoInfo;
import com.taobao.fleamarket.activity.photo.model.PhotosStore;
import com.taobao.fleamarket.activity.photo.view.CameraAndPhotosListView;
import com.taobao.fleamarket.activity.photo.view.MoreClickPopUp;
import com.taobao.fleamarket.activity.photo.view.SelectedPhotosView;
import com.taobao.fleamarket.activity.dialog.SafeProgressDialog;
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.image.ImageCacheManager;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.IntentUtil;
import com.taobao.fleamarket.util.Logger;
import com.taobao.fleamarket.util.UniqueIdUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@PageName("ReleasePhotograph")
public class ChoosePhotosActivity extends BaseActivity implements View.OnClickListener,
		BrowseViewPagerAdapter.OnImageRotateListener, OnActionListener, PhotosStore.OnSaveListener,
		CameraAndPhotosListView.OnBrowseDetailListener, CameraAndPhotosListView.TakePhotoCallBack,
		SelectedPhotosView.UploadPhotosCallBack {
	private FishTitleBar titleBar;

	@XView(R.id.photos_listview)
	private CameraAndPhotosListView photosListView;

	@XView(R.id.photos_selected)
	private SelectedPhotosView selectedPhotosView;

	@XView(R.id.browse_actionbar)
	private View actionBar;

	@XView(R.id.browse_back)
	private ImageView backButton;

	@XView(R.id.browse_unselect)
	private ImageView unselectButton;
	@XView(R.id.browse_select)
	private ImageView selectButton;
	@XView(R.id.browse_viewpager)
	private ViewPager viewPager;

	/**
	 * Request code for the camera intent, checked in onActivityResult. CHOOSE_PHOTO_CODE is the
	 * code callers receive after launchForResult.
	 */
	public final static int TAKE_PHOTO = 1;
	/**
	 * Set in onTakePhoto before the camera starts, then read in onActivityResult to add the
	 * captured photo, and written into the saved instance state.
	 */
	private String cameraPath;

	public final static int CHOOSE_PHOTO_CODE = 3;

	public final static String IMAGES_PATH = "images_path";
	public final static String MAX_COUNT = "max_count";
	public static final String TARGET_INTENT = "target_intent";

	private Toast hintToast;
	private MoreClickPopUp moreClickPopUp;
	private PhotosStore photosStore;
	private SafeProgressDialog progressDialog;

	private BrowseViewPagerAdapter browseAdapter;

	private PhotoInfo currentPhoto;

	/**
	 * Read from the MAX_COUNT extra and defaults to 0. onTakePhoto compares the selected count
	 * against it.
	 */
	private int maxCount = 0;

	/**
	 * Album names tried in this order when picking the album to show first.
	 */
	public static final String[] CAMARA_NAMES = { "Camera", Environment.DIRECTORY_DCIM, "我的相机" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews must run before initPhotosStore, because initPhotosStore calls into the
		// injected list and strip views.
		setupViews();
		initPhotosStore();
		if (savedInstanceState != null) {
			restoreSavedState(savedInstanceState);
		}
	}

	private void restoreSavedState(Bundle savedInstanceState) {
	}

	public void setupViews() {
		// The no-title feature has to be requested before setContentView; Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activiy_choose_photo);
		XUtil.injectActivity(this);
		initTitleBar();
		bindClickListeners();
		bindPhotoListView();
		bindSelectedPhotos();
		initBrowsePager();
		// Opens in list mode, with the browse action bar and pager hidden.
		setBrowseMode(false);
	}

	private void bindClickListeners() {
		selectButton.setOnClickListener(this);
		unselectButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void initBrowsePager() {
		browseAdapter = new BrowseViewPagerAdapter(this);
		viewPager.setAdapter(browseAdapter);
		viewPager.setOnPageChangeListener(new PhotoPageChangeListener());
		browseAdapter.setOnImageRotateListener(this);
	}

	private void bindSelectedPhotos() {
		selectedPhotosView.setUploadPhotosCallBack(this);
		selectedPhotosView.setOnActionListener(this);
	}

	private void bindPhotoListView() {
		photosListView.setOnActionListener(this);
		photosListView.setOnBrowseDetailListener(this);
	}

	private void initTitleBar() {
		titleBar = (FishTitleBar) findViewById(R.id.title_bar);
		titleBar.setBarClickInterface(this);
	}

	/**
	 * INVISIBLE keeps the hidden views' layout space, so switching modes does not re-layout the
	 * screen.
	 */
	private void setBrowseMode(boolean isShow) {
		if (isShow) {
			titleBar.setVisibility(View.INVISIBLE);
			actionBar.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			actionBar.setVisibility(View.INVISIBLE);
			viewPager.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
		// The cast requires the store's selected list to be an ArrayList.
		outState.putSerializable("srcPathList", (ArrayList<PhotoInfo>) photosStore.getSelectedPhotos());
	}

	@Override
	public void onBarRightClick() {
		// The popup is built once, with the album map as it is at that moment. The item listener
		// is set again on every show.
		if (moreClickPopUp == null) {
			moreClickPopUp = new MoreClickPopUp(this, photosStore, photosStore.getAlbumPhotos());
		}
		moreClickPopUp.show(titleBar);
		moreClickPopUp.setPopItemClickListener(new MoreClickPopUp.PopItemClick() {
			@Override
			public void popItemClick(String albumName) {
				// Shows the chosen album and records its name. The browse pager and page selection
				// then index into this same album.
				photosListView.setData(photosStore.getAlbumPhotos().get(albumName));
				photosStore.setAlbumName(albumName);
				ArchiveTracker.track(ChoosePhotosActivity.this, "Album");
			}
		});
	}

	private void initPhotosStore() {
		photosStore = PhotosStore.getInstance();
		photosStore.init(this);
		// With no intent the max size is left as it was. Without the extra it becomes 0.
		if(getIntent() != null){
			maxCount = IntentUtil.getIntExtra(getIntent(), MAX_COUNT, 0);
			photosStore.setMaxSize(maxCount);
		}
		ImageCacheManager.getInstance().init(this);
		selectedPhotosView.setPhotosStore();
		photosListView.setPhotosStore();
		// Media is loaded before thumbnails. The initial album is chosen only after loading,
		// because getCameraBucketName reads the filled album map.
		photosStore.loadMediaImages();
		photosStore.loadThumbnails();
		photosListView.setData(photosStore.getAlbumPhotos().get(getCameraBucketName()));
		photosStore.setAlbumName(getCameraBucketName());
		// activity事件处理
		photosStore.setSaveListener(this);
	}

	/**
	 * Returns the first name in CAMARA_NAMES that has an album. For example, with no "Camera"
	 * album but a DCIM one, it returns DCIM. Otherwise it falls back to the largest album. Because
	 * the comparison is strictly greater, ties keep the first album met in key order. An empty
	 * map, or albums that are all empty, give null.
	 */
	private String getCameraBucketName() {
		for (String cameraName : CAMARA_NAMES) {
			if (photosStore.getAlbumPhotos().get(cameraName) != null) {
				return cameraName;
			}
		}
		// no camera album found: use the album with the most photos
		String bucket = null;
		int maxNum = 0;
		for (String bucketName : photosStore.getAlbumPhotos().keySet()) {
			if (photosStore.getAlbumPhotos().get(bucketName).size() > maxNum) {
				maxNum = photosStore.getAlbumPhotos().get(bucketName).size();
				bucket = bucketName;
			}
		}
		return bucket;
	}

	@Override
	public void parseSchemeIntent(Intent schemeIntent) {
	}

	public int getSelectedCount() {
		return selectedPhotosView.getCurrentCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// user is not canceling the camera action
		if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				// With storage available, onTakePhoto passed EXTRA_OUTPUT, so the camera wrote the
				// file itself. Otherwise only the bitmap in the "data" extra comes back, and it is
				// written to cameraPath as JPEG at quality 100 before being added. On IOException
				// the photo is not added.
				if (HotpatchFlags.isStorageAvailable()) {
					onAdd(new PhotoInfo(cameraPath, true));
				} else {
					Bitmap bmp = (Bitmap) data.getExtras().get("data");
					try {
						FileOutputStream b = new FileOutputStream(cameraPath);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
						b.flush();
						b.close();
						onAdd(new PhotoInfo(cameraPath, true));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 打开图片选择并等待结果，仅当 context 是 Activity 时生效
	 *
	 * @param context
	 */
	public static void launchForResult(Context context, int maxCount) {
		// A null context or a maxCount of 0 does nothing; a negative count passes this check.
		if(context == null || maxCount == 0)
			return;

		Intent intent = new Intent(context, ChoosePhotosActivity.class);
		intent.putExtra(MAX_COUNT, maxCount);

		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, CHOOSE_PHOTO_CODE);
		}
	}

	public static void startActivity(Context context, int maxCount) {
		launchForResult(context, maxCount);
	}

	/**
	 * Starts the picker without waiting for a result. The next-step intent travels as an extra and
	 * is started by returnSelectedPhotos.
	 */
	public static void launch(Context context, Intent nextStepIntent, int maxCount){
		if(context == null || maxCount == 0)
			return;

		Intent intent = new Intent(context, ChoosePhotosActivity.class);
		intent.putExtra(MAX_COUNT, maxCount);
		intent.putExtra(TARGET_INTENT, nextStepIntent);
		context.startActivity(intent);
	}

	@Override
	public void onTakePhoto() {
		ArchiveTracker.track(this, "Camera");
		// Taking a photo is refused once the selected count equals maxCount.
		if (selectedPhotosView.getCurrentCount() == maxCount) {
			Toast.makeText(this, "最多只能选择" + maxCount + "张照片，把最美的挑出来!", Toast.LENGTH_LONG)
					.show();
		} else {
			// 路径字符串
			cameraPath = HotpatchFlags.getPhotoDir(this) + UniqueIdUtil.getUniqueId() + ".png";

			File cameraFile = new File(cameraPath);
			// Removes any file already at the new path, so the captured image is written fresh.
			if (cameraFile.exists()) {
				cameraFile.delete();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture starts only if some app can handle the intent; otherwise the tap does
			// nothing.
			if (IntentUtil.isIntentAvailable(this, intent)) {
				// 指定照片保存路径
				if(HotpatchFlags.isStorageAvailable()){
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				}
				startActivityForResult(intent, TAKE_PHOTO);
			}
		}
	}

	public void returnSelectedPhotos(List<String> selectImgsPathList) {
		Intent nextStepIntent = (Intent) IntentUtil.getParcelableExtra(getIntent(), TARGET_INTENT);
		if (nextStepIntent != null) {
			nextStepIntent.putStringArrayListExtra(IMAGES_PATH, (ArrayList<String>) selectImgsPathList);
			// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the next step.
			// setFlags replaces any flags that intent already had.
			nextStepIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(nextStepIntent);
			finish();

		} else {
			// With no next step, the paths go back to the caller under IMAGES_PATH.
			Intent intent = new Intent();
			intent.putStringArrayListExtra(IMAGES_PATH, (ArrayList<String>) selectImgsPathList);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * One toast is created lazily and reused, so repeated taps do not stack new toasts.
	 */
	private Toast getHintToast() {
		if (hintToast == null) {
			hintToast = Toast.makeText(getApplicationContext(), "总得给宝贝拍张照吧!", Toast.LENGTH_LONG);
		}
		return hintToast;
	}

	@Override
	public void onUpload() {
		if (photosStore.getSelectedPhotos().size() == 0) {
			// a text toast has no view from target 30 on; shown again while up, the same toast only stays up
			if ((getHintToast().getView() == null || !getHintToast().getView().isShown()) && !isFinishing()) {
				getHintToast().show();
			}

		} else if (!photosStore.isAllFinished()) {
			// While saves are pending, the dialog is shown here and onSaveFinish later dismisses
			// it and returns the paths.
			progressDialog = getProgressDialog();
			progressDialog.setMessage("处理图片中..."); //$NON-NLS-1$
			progressDialog.show();
		} else {
			returnSelectedPhotos(photosStore.getNewPhotoPaths());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing the cache and resetting the singleton mean the next launch starts with empty
		// selection state.
		ImageCacheManager.getInstance().release();
		PhotosStore.reset();
		System.gc();
	}
	@Override
	public void onAdd(PhotoInfo photoInfo) {
		// A photo already in the selected list is not added twice. The logging loop still runs and
		// reads the strip's thumbnail children, assuming they are in the same order as the
		// selected list.
		if (photoInfo != null) {
			if (!photosStore.getSelectedPhotos().contains(photoInfo)) {
				photosStore.getSelectedPhotos().add(photoInfo);
				selectedPhotosView.updateBottomScroll(true, String.valueOf(photoInfo.getPhotoId()));
				photosStore.savePhoto(photoInfo);
				refreshSelectButtons();
			}
			for(int i=0; i<photosStore.getSelectedPhotos().size(); ++i){
				LinearLayout imgView = selectedPhotosView.getselected_images_container();
				View childView=imgView.getChildAt(i);
				View view = childView.findViewById(R.id.thumb_image_view);
				float rotation= view.getRotation();
				Logger.debug("demo.dev","after....id="+photosStore.getSelectedPhotos().get(i).getPhotoId()+
						"..rotation = "+rotation);
			}
		}
	}

	@Override
	public void onRemove(PhotoInfo photoInfo) {
		if (photoInfo != null) {
			if (photosStore.getSelectedPhotos().contains(photoInfo)) {
				photosStore.getSelectedPhotos().remove(photoInfo);
				// Only photos whose id is an Integer are passed on to the list view.
				if (photoInfo.getPhotoId() instanceof Integer) {
					photosListView.onRemoveImage(photoInfo);
				}
				photosStore.discardPhoto(photoInfo);
				selectedPhotosView.updateBottomScroll(false, String.valueOf(photoInfo.getPhotoId()));
				refreshSelectButtons();
			}
		}
	}

	@Override
	public void onSaveFinish() {
		// Does nothing unless onUpload has shown the dialog. The dismiss and return are posted to
		// the UI thread, so this callback may arrive on any thread.
		if (progressDialog != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					returnSelectedPhotos(photosStore.getNewPhotoPaths());
				}
			});

		}
	}

	@Override
	public void onBrowseDetailListener(PhotoInfo photoInfo) {
		currentPhoto = photoInfo;
		setBrowseMode(true);
		refreshSelectButtons();
		// The pager shows the whole current album and opens on the tapped photo's index in it.
		browseAdapter.setPhotos(photosStore.getAlbumPhotos().get(photosStore.getAlbumName()));
		viewPager.setCurrentItem(photosStore.getAlbumPhotos().get(photosStore.getAlbumName()).indexOf(currentPhoto),
				false);
	}

	private void refreshSelectButtons() {
		if (currentPhoto != null) {
			// The select icon shows for a selected photo and the unselect icon otherwise, so
			// tapping the visible icon toggles the state.
			selectButton.setVisibility(currentPhoto.isSelected() ? View.VISIBLE : View.INVISIBLE);
			unselectButton.setVisibility(currentPhoto.isSelected() ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.browse_back:
				setBrowseMode(false);
				break;
			case R.id.browse_select:
				// Clears the flag before onRemove, so refreshSelectButtons then switches to the
				// unselect icon.
				currentPhoto.setSelected(false);
				onRemove(currentPhoto);
				break;
			case R.id.browse_unselect:
				// Adding stops once the selected count reaches the store's max size.
				if (photosStore.getSelectedPhotos().size() >= photosStore.getMaxSize() ) {
					Toast.makeText(this, "最多只能选择" + photosStore.getMaxSize() + "张照片，把最美的挑出来!", Toast.LENGTH_LONG).show();

				} else {
					currentPhoto.setSelected(true);
					// The list is refreshed after the flag changes so its check marks match; onAdd
					// then updates the strip and buttons.
					photosListView.notifyDataSetChanged();
					onAdd(currentPhoto);
				}
				break;
		}
	}

	@Override
	public void onImageRotated(String photoId) {
		// A rotation in the pager is mirrored in the bottom strip when that photo is selected.
		selectedPhotosView.rotateIfExists(photoId);
	}

	private class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Pager positions index the current album's list, the same list given to the adapter
			// in onBrowseDetailListener.
			PhotoInfo info = photosStore.getAlbumPhotos().get(photosStore.getAlbumName()).get(arg0);
			if (info != null) {
				currentPhoto = info;
				refreshSelectButtons();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
