/*
 * Shows one topic: a list header with the topic's picture, name, introduction and visitor count,
 * and below it a pull-to-refresh list of grouped items loaded page by page from IThemeService.
 * onCreateView reads the theme id and link from the arguments, adds the header and footer to the
 * list and calls refreshTop. refreshTop requests the topic info by link and page 1 of the items by
 * id. Reaching the end of the list calls addMore for the next page while mHasNextPage holds.
 * mIsAddMore lets each arrival at the bottom start at most one request until the list scrolls away
 * or a response re-arms it. mCurrentTempPageNum holds the last page that loaded, and failed
 * requests restore mCurrentPageNum from it.
 */
package com.taobao.fleamarket.activity.topic;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.bean.ThemeDataRequestParameter;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.IThemeService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.ThemeServiceImpl;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.statistic.FishStatistic;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.ui.listview.pulltorefresh.OnScrollFishListener;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshListener;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.webview.WebHybridLauncher;

/**
 * 专题
 */
public class TopicFragment extends BaseFragment {


    public static final String ARGUMENT_THEME_ID = "argument_theme_id";
    public static final String ARGUMENT_THEME_NAME = "argument_theme_name";
    public static final String GROUP_NAME = "Topical";
    private View rootView;
    private View mBottomView;
    private View mHeaderView;
    private View mScrollToTopButton;
    private CommonPageStateView mStateView;
    private TopicAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshView mPullRefreshView;
    private String mThemeName;
    private ThemeDataRequestParameter mThemeDataParameter;
    /**
     * Page number of the latest request: refreshTop sets it to 1 and addMore raises it by one.
     */
    private int mCurrentPageNum;
    private boolean mHasNextPage;
    /**
     * Date token returned by the last successful refresh and sent with the next refresh; addMore
     * sends null instead.
     */
    private String mUpdateOption;
    private Long mThemeId;
    private IThemeService.ThemeInfoResponse.ThemeInfo mThemeInfo;
    /**
     * Both requests in this fragment go through this proxy, and their results come back through
     * the CallBack instances passed to it.
     */
    private IThemeService themeService = DataManagerProxy.createProxy(IThemeService.class, ThemeServiceImpl.class);
    /**<  专题的代码名*/
    private String mLink;
    /**<标记是否可以加载更多*/
    private boolean mIsAddMore = true;
    /**<记录上一次的页码*/
    private int mCurrentTempPageNum = 1;
    private FishTitleBar mTitleBar;

    /**
     * Without a title bar, initActionBarHomeAsUp skips the title and nothing else changes.
     */
    public void setTitleBar(FishTitleBar titleBar){
        mTitleBar = titleBar;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before refreshTop below, which sends mThemeId and mLink with its requests.
        initArgs();
        rootView = inflater.inflate(R.layout.theme_layout, container, false);
        mPullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) rootView.findViewById(R.id.list_view);
        mStateView = ((CommonPageStateView) rootView.findViewById(R.id.state_view));
        mStateView.setActionExecutor(new CommonPageStateView.ActionExecutor() {
            @Override
            public void onActionRefresh() {
                refreshTop();
            }
        });
        mScrollToTopButton = rootView.findViewById(R.id.scroll_to_top_button);
        mBottomView = LayoutInflater.from(getActivity()).inflate(R.layout.home_item_bottom, null);
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.topic_header_view,null);
        // The header and footer are added before setAdapter, which older Android versions require
        // for list headers.
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mBottomView);
        // The adapter is created only once, so rows already loaded are kept if the view is created
        // again.
        if (mAdapter == null) {
            // The adapter hands this listener to its cells as the topic click action: it jumps to
            // the top of the list and reloads page 1.
            mAdapter = new TopicAdapter((BaseFragmentActivity) getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.setSelection(0);
                    refreshTop();
                }
            },mListView);
        }
        mListView.setAdapter(mAdapter);
        mPullRefreshView.listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted() {
                refreshTop();
            }
        });
        listLayoutObserver();
        refreshTop();
        return rootView;
    }


    private void initArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // Missing keys fall back to id 0 and an empty link.
                mThemeId = bundle.getLong(ARGUMENT_THEME_ID, 0L);
                mLink = bundle.getString(ARGUMENT_THEME_NAME,"");
            }catch(Throwable t){

            }
        }
    }


    /**
     * 列表加载结束后才做的操作
     */
    @SuppressWarnings("deprecation")
    private void listLayoutObserver() {
        // The scroll listener is installed only after the first layout pass. The layout listener
        // then removes itself, so this runs once per call.
        ViewTreeObserver.OnGlobalLayoutListener callBack = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mListView.setOnScrollListener(new OnScrollFishListener() {
                    @Override
                    public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
                        //判断是否可以加载更多
                        if(visibleItemCount + firstVisibleItem < totalItemCount && totalItemCount > 4 ){
                            mIsAddMore = true;
                        }
                        // The bottom counts as reached when the last visible row is the last row,
                        // which is the footer.
                        if (visibleItemCount + firstVisibleItem == totalItemCount)//判断是否滑到底部
                        {
                            if (mHasNextPage) {
                                mBottomView.setVisibility(View.VISIBLE);
                                // Clearing the flag before calling addMore keeps further scroll
                                // events at the bottom from sending duplicate page requests.
                                if(mIsAddMore){
                                    mIsAddMore = false;
                                    addMore();
                                }
                            } else {
                                mBottomView.setVisibility(View.GONE);
                            }
                        }
                        if (firstVisibleItem >= 10) {  // 滚动超过10个，显示滚动到顶部按钮
                            mScrollToTopButton.setVisibility(View.VISIBLE);
                        } else {
                            mScrollToTopButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void loadBigImage(AbsListView view){
                        // The adapter loads the large images for the rows now in view.
                        mAdapter.loadImage(view);
                    }
                });
                removeOnGlobalLayoutListener(mListView, this);
            }
        };
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(callBack);

        mScrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    private void scrollToTop() {
        if (mListView.getFirstVisiblePosition() < 15) {  // 少于15个时平滑滚动，否则直接跳到顶部
            mListView.smoothScrollToPositionFromTop(0, 0);
        } else {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * 下拉刷新
     */
    private void refreshTop() {
        // Any playback in the rows is stopped before the list is reloaded.
        if(mAdapter != null){
            mAdapter.stopVoice();
        }
        // The info request runs separately from the page request, and its callback fills the
        // header whenever it returns.
        getThemeInfo();
        FishStatistic.getInstance().controlClick(getClass().getName(),"Refresh");
        if (mThemeDataParameter == null) {
            mThemeDataParameter = new ThemeDataRequestParameter();
        }
        mCurrentPageNum = 1;
        mThemeDataParameter.setPageNumber(mCurrentPageNum);
        mThemeDataParameter.setUserId(UserLoginInfo.getInstance().getUserIdByLong());
        // mUpdateOption is null on the first refresh and holds the token from the last successful
        // one after that.
        mThemeDataParameter.setDate(mUpdateOption);
        mThemeDataParameter.setThemeId(mThemeId);
        themeService.getThemeData(mThemeDataParameter, new CallBack<IThemeService.ThemeDataResponse>(getActivity()) {
            @Override
            public void callBack(IThemeService.ThemeDataResponse responseParameter) {
                // The pull indicator is stopped on every response, whatever its content.
                mPullRefreshView.onRefreshComplete();
                if(responseParameter.data != null) {
                    mThemeDataParameter.setStartTimePoint(responseParameter.data.startTimePoint);
                    // When noData is set, the existing rows are kept and the page number is
                    // restored. The error state is shown only if the list is empty.
                    if(responseParameter.data.noData){
                        mCurrentPageNum = mCurrentTempPageNum;
                        mIsAddMore = true;
                        if (mAdapter.isEmpty()) {
                            mStateView.setPageError();
                        }
                        return;
                    }
                }
                if (responseParameter.data != null&& responseParameter.data.items != null) {
                    // A successful refresh replaces every row. clearData followed by addItemTop
                    // also restarts the group headers.
                    mAdapter.clearData();
                    mAdapter.addItemTop(responseParameter.data.items);
                    mHasNextPage = responseParameter.data.nextPage;
                    mUpdateOption = responseParameter.data.updateOption;
                    // Records page 1 as the last page that loaded, so later rollbacks return here.
                    mCurrentTempPageNum = mCurrentPageNum;
                    mStateView.setPageCorrect();
                } else {
                    // A failure with rows already shown only shows the response's message as a
                    // toast; with no rows it switches to the error state.
                    if (mAdapter.isEmpty()) {
                        mStateView.setPageError();
                    } else {
                        Toast.showText(getActivity(), responseParameter.getMsg());
                    }
                    mCurrentPageNum = mCurrentTempPageNum;
                }
                mIsAddMore = true;
            }
        });
        // This runs right after the request is sent. The loading state is shown only when no rows
        // exist, and a response later replaces it through setPageCorrect or setPageError.
        if(mAdapter.isEmpty()){
            mStateView.setPageLoading();
        }
    }


    private void getThemeInfo(){
        themeService.getThemeInfo(mLink, new CallBack<IThemeService.ThemeInfoResponse>(getActivity()) {
            @Override
            public void callBack(IThemeService.ThemeInfoResponse responseParameter) {
                if(responseParameter.data != null){
                    fillThemeInfo(responseParameter.data);
                }
            }
        });
    }

    private void fillThemeInfo(IThemeService.ThemeInfoResponse.ThemeInfo themeInfo){
        mThemeInfo = themeInfo;
        // Declared final so the bitmap listener below can set the picture when the load finishes.
        final ImageView themePic = (ImageView) mHeaderView.findViewById(R.id.theme_pic);

        if(StringUtil.isNotBlank(themeInfo.pictUrl)){
            FishFrescoUtils.frescoBitmap(getActivity(),themeInfo.pictUrl, ImageSize.FULL_SCREEN_WIDTH,new BitmapLoadListener() {

                @Override
                public void onLoadingStart(String uri) {

                }

                @Override
                public void onLoadingFailed(String uri, Throwable throwable) {

                }

                @Override
                @SuppressWarnings("deprecation")
                public void onLoadingComplete(String uri, Bitmap bitmap) {

                    if(bitmap != null){
                        // The image source is cleared because the bitmap is set as the background
                        // below, so only the background shows.
                        themePic.setImageBitmap(null);
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // A zero width or height would leave nothing to scale and would divide by
                        // zero below, so the header is left unchanged.
                        if(bitmapWidth == 0 || bitmapHeight == 0){
                            return;
                        }
                        int width = DensityUtil.getScreenWidthHeight(getActivity())[0];
                        // Scales the picture to the full screen width while keeping its aspect
                        // ratio. For example, a 750×400 bitmap on a 1080-pixel-wide screen gets a
                        // height of 400*1080/750 = 576.
                        int height = bitmapHeight*width/bitmapWidth;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)themePic.getLayoutParams();
                        // A view with no layout params gets new ones of the computed size;
                        // otherwise the existing ones are resized in place.
                        if(params == null){
                            params = new RelativeLayout.LayoutParams(width,height);
                        }else{
                            params.width = width;
                            params.height = height;
                        }
                        themePic.setLayoutParams(params);
                        themePic.setBackgroundDrawable(new BitmapDrawable(bitmap));

                    }
                }
            });
        }

        // A blank name keeps the previous mThemeName, and if that is empty the title falls back to
        // the default string.
        if(StringUtil.isNotBlank(themeInfo.name)){
            mThemeName = themeInfo.name;
        }
        TextView themeName = (TextView) mHeaderView.findViewById(R.id.back_name);
        initActionBarHomeAsUp(mThemeName);
        themeName.setText(mThemeName);

        TextView themeIntroduce = (TextView) mHeaderView.findViewById(R.id.theme_introduce);
        themeIntroduce.setText(themeInfo.introduce);

        TextView themeVisitors = (TextView) mHeaderView.findViewById(R.id.theme_visitors);
        TextView themeVisitorsCount = (TextView) mHeaderView.findViewById(R.id.theme_visitors_count);
        // A count of 0 or less hides both views with INVISIBLE, so they still keep their layout
        // space.
        if(themeInfo.themeBrowserCount > 0L){
            themeVisitors.setVisibility(View.VISIBLE);
            themeVisitorsCount.setVisibility(View.VISIBLE);
            themeVisitorsCount.setText(Long.toString(themeInfo.themeBrowserCount));
        }else{
            themeVisitors.setVisibility(View.INVISIBLE);
            themeVisitorsCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载更多
     */
    private void addMore() {
        FishStatistic.getInstance().controlClick(getClass().getName(),"LoadMore");
        if (mThemeDataParameter == null) {
            mThemeDataParameter = new ThemeDataRequestParameter();
        }
        // The page number is raised before the request, and a failed request takes it back down in
        // the callback.
        mCurrentPageNum++;
        mThemeDataParameter.setPageNumber(mCurrentPageNum);
        mThemeDataParameter.setUserId(UserLoginInfo.getInstance().getUserIdByLong());
        // Paging requests send no date token; only refreshes do.
        mThemeDataParameter.setDate(null);
        mThemeDataParameter.setThemeId(mThemeId);
        themeService.getThemeData(mThemeDataParameter, new CallBack<IThemeService.ThemeDataResponse>(getActivity()) {
            @Override
            public void callBack(IThemeService.ThemeDataResponse responseParameter) {
                if (responseParameter.data != null&& responseParameter.data.items != null) {
                    mThemeDataParameter.setStartTimePoint(responseParameter.data.startTimePoint);
                    mAdapter.addItemLast(responseParameter.data.items);
                    mHasNextPage = responseParameter.data.nextPage;
                    // An empty page leaves mIsAddMore false, so staying at the bottom does not
                    // request again until scrolling re-arms it.
                    if(responseParameter.data.items.size()>0){
                        mIsAddMore = true;
                    }
                }else{
                    mCurrentPageNum--;
                }
                // The temp page follows every addMore result, whether it loaded or was rolled
                // back.
                mCurrentTempPageNum = mCurrentPageNum;
            }
        });
    }



    /**
     * 显示规则
     */
    public void showRules(){
        // The rules page opens only after a successful login and only once the topic info has
        // loaded; before that, the click does nothing.
        FishLogin.login(new FishLoginCallBack(getActivity()) {
            @Override
            public void onSuccess() {
                if(mThemeInfo!= null) {
                    // The rules page address carries the topic's tab id and link as query
                    // parameters.
                    String themeUrl = "http://h5.shop.example/2shou/theme-sign.html?id="+mThemeInfo.themeTabId+"&name="+mThemeInfo.link;
                    WebHybridLauncher.startWithTitle(TopicFragment.this.getActivity(),themeUrl,"专题报名");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar belongs to the activity, so the title is applied again each time the
        // fragment resumes.
        initActionBarHomeAsUp(mThemeName);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback in the rows stops when the fragment is paused.
        if(mAdapter != null){
            mAdapter.stopVoice();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden && mAdapter != null){
            mAdapter.stopVoice();
        }
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before Jelly Bean only the older, differently named removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }



    protected void initActionBarHomeAsUp(String themeName) {
        // An empty name is replaced by the default topic name string.
        if(StringUtil.isEmpty(themeName)){
            themeName = getResources().getString(R.string.theme_default_name);
        }

        if(mTitleBar != null){
            mTitleBar.setTitle(themeName);
        }
    }


}
