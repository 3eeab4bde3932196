/*
 * Shows a two-pane category picker: the left list holds top-level categories and the right list
 * holds the children of the tapped left row, both loaded asynchronously from the category service.
 * One callback handles every response. While the left adapter is still empty the result fills it;
 * otherwise it fills the right adapter. In both cases a synthetic "all" row is prepended. A preset
 * from setCurrentSelect is applied in two stages: first the parent on the left is highlighted,
 * which sends the child request, then the matching child on the right once that reply lands. Each
 * final pick, from the left "all" row or any right row, is logged and handed to the
 * ItemClickCallBack.
 */
package com.taobao.fleamarket.activity.search.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.adapter.SearchCategoryAdapter;
import com.taobao.fleamarket.bean.CategoryInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.ICategoryService;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.impl.CategoryServiceImpl;
import com.taobao.fleamarket.post.bean.CategoryBean;
import com.taobao.fleamarket.util.Toast;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * [DoubleListCat 双列表分类lisview]
 * <p/>
 * 处理逻辑
 * mParentCategoryId null,无父categoryId mRightView.seeVisiable(gone) { mCurrentCategoryId == null 无CurrentCategoryId 全部分类 }
 * mParentCategoryId not null 有父categoryId mRightView.seeVisiable(visiable){ mCurrentCategoryId null    则请求mParentCategoryId的子类目        全部子类别
 * mCurrentCategoryId  not null 则请求mParentCategoryId的子类目        精确选择子类别,并定位下来位置
 * }
 * <p/>
 * 三种case
 * 1.无默认值
 * 2.有mParentCategoryId ，无mCurrentCategoryId
 * 3.有mParentCategoryId ，有mCurrentCategoryId
 * <p/>
 * 数据流
 * 请求
 * 默认请求ParentCategoryId为null的数据
 * 异步消息回来检查FirstListView,如果为空，则填充FirstListView，反之填充SecondListView
 * CategoryRequestParameter设置修改
 * <p/>
 * 操作
 * 点击左侧列表
 * 有右侧列表则显示右侧列表
 * 点击右侧列表显示精确选择的目录
 */
public class DoubleListCat extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Proxied category service built in every constructor; all list data arrives through its
     * getCategoryList callback.
     */
    private ICategoryService mCategoryService;

    protected ListView mLeftView;
    protected ListView mRightView;
    private LinearLayout mRootView;
    /**
     * Left-list adapter; whether it is empty decides which list a response fills.
     */
    private SearchCategoryAdapter mFirstAdapter;
    /**
     * Right-list adapter, refilled for each non-"all" left pick and emptied when the left "all"
     * row is chosen.
     */
    private SearchCategoryAdapter mSecondAdapter;
    //请求参数 包括parentCategoryId
    private ICategoryService.CategoryRequestParameter requestParameter;
    //回调类
    private ItemClickCallBack<CategoryBean> mCallBack;
    /**
     * Preset ids from setCurrentSelect: the parent id is matched against left rows, the current id
     * against right rows.
     */
    private Long mParentCategoryId;
    private Long mCurrentCategoryId;
    private String mCurrentCategoryName;
    /**
     * True while a preset is pending; it is cleared once the right list has been matched.
     */
    private boolean mIsNeedSelect;
    //最近一次请求的序号
    private int mRequestSeq;

    /**
     * Each constructor builds an empty request, so the first load in initView asks for top-level
     * categories.
     */
    public DoubleListCat(Context context) {
        super(context);
        mCategoryService = DataManagerProxy.createProxy(ICategoryService.class, CategoryServiceImpl.class);
        requestParameter = new ICategoryService.CategoryRequestParameter();
        initView(context);
    }

    public DoubleListCat(Context context, AttributeSet attr) {
        super(context, attr);
        mCategoryService = DataManagerProxy.createProxy(ICategoryService.class, CategoryServiceImpl.class);
        requestParameter = new ICategoryService.CategoryRequestParameter();
        initView(context);
    }

    public DoubleListCat(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mCategoryService = DataManagerProxy.createProxy(ICategoryService.class, CategoryServiceImpl.class);
        requestParameter = new ICategoryService.CategoryRequestParameter();
        initView(context);
    }

    /**
     * Both adapters must exist before the first request is sent, because its callback reads
     * mFirstAdapter; the right list stays hidden until a non-"all" left row is chosen.
     */
    private void initView(Context context) {
        mRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.double_list_cat, this);
        mLeftView = (ListView) mRootView.findViewById(R.id.left_list);
        mRightView = (ListView) mRootView.findViewById(R.id.right_list);
        mRightView.setVisibility(View.GONE);

        mFirstAdapter = new SearchCategoryAdapter(getContext(), 1);
        mSecondAdapter = new SearchCategoryAdapter(getContext(), 2);
        mLeftView.setAdapter(mFirstAdapter);
        mRightView.setAdapter(mSecondAdapter);

        mLeftView.setOnItemClickListener(this);
        mRightView.setOnItemClickListener(this);

        //左侧的FirstAdapter设置
        getCategory4Service();
    }

    private void getCategory4Service() {
        // Each request takes a new number. After the top load (seq 1), taps on two left rows give
        // seq 2 and 3; a late reply for seq 2 then sees 2 != 3 and is ignored.
        final int seq = ++mRequestSeq;
        CallBack<ICategoryService.CategoryResponse> callBack = new CallBack<ICategoryService.CategoryResponse>(null) {
            @Override
            public void callBack(ICategoryService.CategoryResponse responseParameter) {
                // Any code other than "200" only shows the message; neither list changes.
                if ("200".equalsIgnoreCase(responseParameter.getCode())) {
                    ICategoryService.CategoryList categoryList = responseParameter.getCategoryList();
                    List<CategoryBean> categoryListBeans = new ArrayList<CategoryBean>();
                    for (CategoryInfo categoryInfo : categoryList.getItems()) {
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setId(categoryInfo.getId());
                        categoryBean.setLeaf(categoryInfo.getLeaf());
                        categoryBean.setName(categoryInfo.getName());
                        categoryListBeans.add(categoryBean);
                    }

                    CategoryBean allCategory = new CategoryBean();
                    // Routing depends on adapter state, not on which request was sent: the first
                    // successful reply fills the left list and later ones fill the right.
                    if (mFirstAdapter.isEmpty()) {
                        //第一个项,即 全部分类
                        allCategory.setName("全部分类");
                        // This row has no id, so setCurrentSelectView never matches it, and
                        // picking it reports a bean with a null id.
                        categoryListBeans.add(0, allCategory);
                        mFirstAdapter.setDada(categoryListBeans);
                        // The flag stays set here so the child reply can finish applying the
                        // preset.
                        if (mIsNeedSelect) {
                            setCurrentSelectView();
                        }
                    } else {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // The first right row stands for the parent itself. For a parent named X
                        // requested with catId 12, it reads "全部X" and carries id 12.
                        allCategory.setName("全部" + mCurrentCategoryName);
                        allCategory.setId(requestParameter.getCatId());
                        categoryListBeans.add(0, allCategory);
                        mSecondAdapter.setDada(categoryListBeans);
                        if (mIsNeedSelect) {
                            // Cleared before matching so later left taps do not reapply the
                            // preset.
                            mIsNeedSelect = false;
                            setCurrentSubSelectView();
                        }
                    }
                } else {
                    Toast.showText(getContext(), responseParameter.getMsg());
                }
            }
        };

        mCategoryService.getCategoryList(requestParameter, callBack);

    }

    /**
     * Only stores the preset. It takes effect when a later top-level reply finds the left list
     * empty, and it finishes on the following child reply.
     */
    public void setCurrentSelect(Long parentId, Long CurrentCategoryId, String currentCategoryName) {
        mIsNeedSelect = true;
        this.mParentCategoryId = parentId;
        this.mCurrentCategoryId = CurrentCategoryId;
    }

    /**
     * Hides the right list, drops both highlights and replaces the request, so the next child load
     * starts without a catId; the loaded left data is kept and no request is sent.
     */
    public void clearCurrentSelect() {
        mIsNeedSelect = false;
        mCurrentCategoryName = null;
        mCurrentCategoryId = null;
        mParentCategoryId = null;
        mFirstAdapter.resetCurrentSelectItemPosition();
        mSecondAdapter.resetCurrentSelectItemPosition();
        mRightView.setVisibility(View.GONE);
        requestParameter = new ICategoryService.CategoryRequestParameter();
        mFirstAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the left row whose id equals mParentCategoryId as a tap that reports nothing, which
     * also sends the child request. With no match or a null parent id, nothing changes.
     */
    private void setCurrentSelectView() {
        ListAdapter adapter = mLeftView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CategoryBean item = (CategoryBean) adapter.getItem(i);
            Long categoryId = item.getId();
            if (categoryId != null && mParentCategoryId != null) {
                if (categoryId.equals(mParentCategoryId)) {
                    onLeftClick(i, false);
                    mRightView.setVisibility(View.VISIBLE);
                    mLeftView.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * If no right row matches, including when mCurrentCategoryId is null, row 0 (the parent's
     * "all" row) is highlighted instead.
     */
    private void setCurrentSubSelectView() {
        ListAdapter adapter = mRightView.getAdapter();
        boolean flag = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            CategoryBean item = (CategoryBean) adapter.getItem(i);
            Long categoryId = item.getId();
            if (categoryId != null && mCurrentCategoryId != null) {
                if (categoryId.equals(mCurrentCategoryId)) {
                    flag = true;
                    mSecondAdapter.setCurrentSelectItemPosition(i);
                    mSecondAdapter.notifyDataSetChanged();
                    mRightView.setSelection(i);
                    break;
                }
            }
        }

        if (!flag) {
            //找不到 精确到子类，置位全部
            mSecondAdapter.setCurrentSelectItemPosition(0);
            mSecondAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 回调
     */
    public void setCallBack(ItemClickCallBack CallBack) {
        mCallBack = CallBack;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            if (parent.equals(mLeftView)) {
                // Row 0 is the "all categories" row and has no children, so the right list is
                // hidden; any other row shows it before its children load.
                if (position == 0) {
                    mRightView.setVisibility(View.GONE);
                } else {
                    mRightView.setVisibility(View.VISIBLE);
                }
                onLeftClick(position, true);
            } else if (parent.equals(mRightView)) {
                onRightClick(position);
            }
        }
    }

    /**
     * 每一个左侧点击都需要对第二列表进行重置
     */
    private void onLeftClick(int position, boolean isCallBack) {
        // isCallBack is false during preset replay, so restoring a selection does not report a
        // choice.
        mFirstAdapter.setCurrentSelectItemPosition(position);
        mFirstAdapter.notifyDataSetChanged();
        // The old child highlight is cleared before the new children arrive.
        mSecondAdapter.resetCurrentSelectItemPosition();
        mSecondAdapter.notifyDataSetChanged();

        CategoryBean categoryBean = mFirstAdapter.getBean(position);
        if (position == 0) {
            // Picking "all categories" ends the choice at once, with no second-level request.
            mSecondAdapter.setDada(null);
            if (isCallBack) {
                Destination(categoryBean);
            }
        } else {
            // The name and catId are read by the response callback to build the right list's "all"
            // row, so both must be set before the request goes out.
            mCurrentCategoryName = categoryBean.getName();
            requestParameter.setCatId(categoryBean.getId());
            //二级请求
            getCategory4Service();
        }

    }

    /**
     * 点击右侧处理
     */
    private void onRightClick(int position) {
        // A right-row tap is always final and reports the chosen bean.
        mSecondAdapter.setCurrentSelectItemPosition(position);
        mSecondAdapter.notifyDataSetChanged();
        CategoryBean choiceBean = mSecondAdapter.getBean(position);
        Destination(choiceBean);
    }

    private void Destination(CategoryBean choiceBean) {
        if (choiceBean != null) {
            // The null check covers logging only; the callback still receives a null bean.
            TBS.Adv.ctrlClicked(CT.Button, "SearchChooseCat", "ID=" + choiceBean.getId());
        }
        // setCallBack must be called before any final pick, because mCallBack is used here without
        // a check.
        mCallBack.callBack(choiceBean);
    }

}
