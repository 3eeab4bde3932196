/*
 * Builds the whole face panel: a category strip, a ViewPager of at most two face pages with a dot
 * indicator, a download layout and an empty-history layout. Picking a category runs
 * initFaceData(FaceCategory). That call shows the download layout when the category is the one
 * being downloaded or has no items yet. Otherwise it splits the items into pages of eight and
 * hands them to the pager. isDownLoadFace and downLoadFaceCategory track the download started
 * last, and currCategoryId lets a finished download rebuild the pages only while its category is
 * still shown. Page events go through an internal listener, which forwards them to the outer one
 * and records tracking data.
 */
package com.taobao.fleamarket.chatwindow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.bean.FaceCategory;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.ui.widget.FishButton;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.BatchDownload;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.NetworkUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.ToastUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个表情窗口（包括类别条 翻页条）
 */
public class FaceWindowView extends FrameLayout {
    @XView(R.id.exp_category_gridview)
    private GridView categoryGridView;
    private WindowCategoryAdapter windowCategoryAdapter = new WindowCategoryAdapter();

    @XView(R.id.view_pager)
    private ViewPager viewPager;
    private FaceViewPagerAdapter faceViewPagerAdapter = new FaceViewPagerAdapter();

    //表情 下载布局
    @XView(R.id.pager_download_layout)
    private View pagerDownloadLayout;
    @XView(R.id.download_button)
    private FishButton downloadButton;
    @XView(R.id.page_warn)
    private FishTextView pageWarn;
    @XView(R.id.progress_bar)
    private ProgressBar progressBar;
    /**
     * Set when a download starts; cleared by its success callback only while its category is still
     * the one tracked in downLoadFaceCategory.
     */
    private boolean isDownLoadFace = false;//标记是否正在下载表情包
    private String downLoadFaceCategory = null;
    //历史表情 布局
    @XView(R.id.history_null_layout)
    private View historyNullLayout;

    /**
     * Index of the selected tab, sent with the send and tab-change tracking events.
     */
    private int currPosition;

    /**
     * Id of the category whose faces are shown now.
     */
    private String currCategoryId;

    @XView(R.id.pager_indicator)
    private LinearLayout pagerIndicator;

    /**
     * Pages of the current category; cleared and rebuilt on each category switch.
     */
    private List<FacePagerView> mViews = new ArrayList<FacePagerView>();
    /**
     * Outer listener set by setExpWindowViewListener; page events are dropped while it is null.
     */
    private FaceWindowViewListener mFaceWindowViewListener;

    /**
     * Internal wrapper handed to every page, so pages never hold the outer listener directly.
     */
    private FaceWindowViewListener listener;

    public FaceWindowView(Context context) {
        super(context);
        init();
    }

    public FaceWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FaceWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comui_chat_exp_window, this);
        // Must follow the inflate, because the injected fields are views of the inflated layout.
        XUtil.inject(this, this);

        viewPager.setAdapter(faceViewPagerAdapter);
        faceViewPagerAdapter.setViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the dots so the selected one follows the page; the setCurrentItem
                // inside targets the page that is already selected.
                initPagerIndicator(getContext(), position);
            }
        });
        if (listener == null) {
            listener = new FaceWindowViewListener() {
                @Override
                public void onChangedItem(int position, FaceItem faceItem) {
                    if (mFaceWindowViewListener != null) {
                        mFaceWindowViewListener.onChangedItem(position, faceItem);
                        // Tracking happens only when an outer listener took the event, tagged with
                        // the current tab and the item's index across the category.
                        ArchiveTracker.track(getContext(), "EmotionSend", new String[]{"tab=" + currPosition, "index=" + position});
                    }
                }

                @Override
                public void onChangeTouchItem(FaceItem faceItem) {
                    if (mFaceWindowViewListener != null) {
                        mFaceWindowViewListener.onChangeTouchItem(faceItem);
                    }
                }
            };
        }
        // Must run after the wrapper is built, because the first pages built here already take it
        // as their listener.
        initCategoryTab();
    }

    //初始化 类别条
    private void initCategoryTab() {
        categoryGridView.setAdapter(windowCategoryAdapter);
        windowCategoryAdapter.setData(ChatManager.getInstance().getFaceCategories());
        // With a history list present, the panel opens on "-2" at tab 0, which the adapter already
        // selects by default. Otherwise it opens on "-1" at tab 1, and that id must be selected
        // explicitly.
        if (ChatManager.getInstance().getHistoryFaces() != null) {
            currPosition = 0;
            initFaceData("-2", null);
        } else {
            currPosition = 1;
            windowCategoryAdapter.setCategory("-1");
            initFaceData("-1", null);
        }

        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = view.getTag();
                if (obj != null && obj instanceof WindowCategoryAdapter.ViewHolder) {
                    WindowCategoryAdapter.ViewHolder viewHolder = (WindowCategoryAdapter.ViewHolder) obj;
                    windowCategoryAdapter.setCategory(viewHolder.getFaceCategory().categoryId);
                    // Tracked before currPosition changes, so tabBefore holds the old tab.
                    ArchiveTracker.track(getContext(), "EmotionGroupChange", new String[]{"tabBefore=" + currPosition, "tabNow=" + position});
                    currPosition = position;
                    initFaceData(viewHolder.getFaceCategory());
                }
            }
        });
    }

    private void initFaceData(FaceCategory faceCategory) {
        // Set before any early return, so a finishing download always compares against the
        // category chosen last.
        currCategoryId = faceCategory.categoryId;
        //处理正在下载表情包
        if (isDownLoadFace && StringUtil.isEqual(faceCategory.categoryId, downLoadFaceCategory)) {
            pagerDownloadLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            pagerIndicator.removeAllViews();
            return;
        }

        List<FaceItem> faceItems = ChatManager.getInstance().getFaceItems(faceCategory.categoryId);
        // "-2" never goes to the download path; its null list falls through to the other overload,
        // which fetches it again.
        if (faceItems == null && !StringUtil.isEqual(faceCategory.categoryId, "-2")) {
            viewPager.setVisibility(View.GONE);
            pagerDownloadLayout.setVisibility(View.VISIBLE);
            pagerIndicator.removeAllViews();

            checkDownloadFace(faceCategory);
        } else {
            pagerDownloadLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            initFaceData(faceCategory.categoryId, faceItems);
        }
    }

    private void initFaceData(String categoryId, List<FaceItem> faceItems) {
        currCategoryId = categoryId;
        // A null list is looked up from ChatManager by id.
        if (faceItems == null) {
            faceItems = ChatManager.getInstance().getFaceItems(categoryId);
        }

        // Cleared first because setFaceItems only appends pages.
        mViews.clear();
        setFaceItems(faceItems);
        if (mViews != null && mViews.size() <= 0) {
            // No pages for "-2" shows the empty-history layout; other ids leave the layouts as
            // they are.
            if (StringUtil.isEqual(categoryId, "-2")) {
                historyNullLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }
        } else {
            historyNullLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        faceViewPagerAdapter.setData(mViews);
        // Resets the pager and dots to the first page of the new category.
        initPagerIndicator(getContext(), 0);
    }

    /**
     * 检查是否下载表情包
     *
     * @param faceCategory
     */
    private void checkDownloadFace(final FaceCategory faceCategory) {
        // Rebinds the button each time, so a retry downloads the category shown last.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toDownLoadFace(faceCategory);
            }
        });
        // Offline shows the warning and a retry button; online starts the download at once without
        // waiting for a tap.
        if (!NetworkUtil.isAvailable(AppContextHolder.get())) {
            pageWarn.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            pageWarn.setVisibility(View.GONE);
            toDownLoadFace(faceCategory);
        }
    }

    /**
     * Faces per row; each page holds two rows, numColumns * 2 = 8 faces.
     */
    public static final int numColumns = 4;

    /**
     * 下载表情
     *
     * @param faceCategory
     */
    private void toDownLoadFace(final FaceCategory faceCategory) {
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        isDownLoadFace = true;
        // Only one download is tracked: starting another replaces the tracked category.
        downLoadFaceCategory = faceCategory.categoryId;
        ChatManager.getInstance().downloadFaces(faceCategory, new BatchDownload.BatchDownloadListener() {

            @Override
            public void onSuccess(List<BatchDownload.BatchInfo> downResult) {
                // Clears the flag only if no later download has replaced this category as the
                // tracked one.
                if (StringUtil.isEqual(faceCategory.categoryId, downLoadFaceCategory)) {
                    isDownLoadFace = false;
                    downLoadFaceCategory = null;
                }
                // An empty or null result counts as a failure and brings back the retry button.
                if (downResult == null || downResult.size() <= 0) {
                    ToastUtil.show(getContext(), "下载表情失败");
                    downloadButton.setVisibility(View.VISIBLE);
                } else if (StringUtil.isEqual(faceCategory.categoryId, currCategoryId)) {
                    pagerDownloadLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    initFaceData(faceCategory);
                }
            }

            @Override
            public void progress(int totalNum, int downNum) {
                // The guard avoids division by zero. Example: 3 of 12 done gives 3 * 1000 / 12 =
                // 250.
                if (totalNum > 0) {
                    int process = downNum * 1000 / totalNum;
                    progressBar.setProgress(process);
                }
            }

            @Override
            public void onFailed(String failInfo) {
                if (StringUtil.isEmpty(failInfo)) {
                    ToastUtil.show(getContext(), "下载表情失败");
                } else {
                    // The "" + prefix turns the message into a String for the toast.
                    ToastUtil.show(getContext(), "" + failInfo);
                }
                downloadButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 批量给表情面板赋值
     *
     * @param faceItems
     */
    private void setFaceItems(List<FaceItem> faceItems) {
        // An empty or null list adds no pages, so mViews stays empty.
        if (faceItems == null || faceItems.size() <= 0) {
            return;
        }

        List<FaceItem> faceOnItems = new ArrayList<FaceItem>(); //第一页面表情
        List<FaceItem> faceTwoItems = new ArrayList<FaceItem>();    //第二页面表情

        // Fills page one, then page two, and stops at the seventeenth item. Example: 20 items give
        // pages of 8 and 8, and the last 4 items get no page.
        for (FaceItem faceItem : faceItems) {
            if (faceOnItems.size() < numColumns * 2) {
                faceOnItems.add(faceItem);
            } else if (faceTwoItems.size() < numColumns * 2) {
                faceTwoItems.add(faceItem);
            } else {
                break;
            }
        }

        //第一页
        if (faceOnItems.size() > 0) {
            // Inflated without a parent; the pager adapter decides where the page is attached.
            FacePagerView v1 = (FacePagerView) LayoutInflater.from(getContext()).inflate(R.layout.comui_chat_exp_pager, null);
            v1.setFaceItems(faceOnItems);
            v1.setStartPagerNum(0);
            v1.setExpWindowViewListener(listener);
            mViews.add(v1);
        }

        //第二页
        if (faceTwoItems.size() > 0) {
            FacePagerView v2 = (FacePagerView) LayoutInflater.from(getContext()).inflate(R.layout.comui_chat_exp_pager, null);
            v2.setFaceItems(faceTwoItems);
            // Page two numbers its faces on from the end of page one, so with a full first page
            // its first face is index 8.
            v2.setStartPagerNum(faceOnItems.size()); //这个是表情的索引 用于查询表情的
            v2.setExpWindowViewListener(listener);
            mViews.add(v2);
        }
    }

    private void initPagerIndicator(Context context, int position) {
        viewPager.setCurrentItem(position);

        float with = 6.0F; //单位 dip
        float marginPx = 4.0F; //单位 dip
        // 6 dip dots with 4 dip side margins, converted to pixels for this screen.
        int width = DisplayUtil.dip2px(context, with);
        int margin = DisplayUtil.dip2px(context, marginPx);
        int size = mViews.size();
        pagerIndicator.removeAllViews();
        ImageView imageView;
        // A single page or none gets no dots at all.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(margin, 0, margin, 0);
                imageView.setLayoutParams(params);
                if (i == position) {
                    imageView.setBackgroundResource(R.drawable.indicator_selected_home_pager);
                } else {
                    imageView.setBackgroundResource(R.drawable.indicator_unselected_home_pager);
                }
                pagerIndicator.addView(imageView);
            }
        }
    }

    public void setExpWindowViewListener(FaceWindowViewListener l) {
        mFaceWindowViewListener = l;
    }
}
