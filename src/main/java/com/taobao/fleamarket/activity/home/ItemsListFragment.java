/*
 * Fragment that shows a paged list of items from ItemSearchService, optionally filtered by a theme
 * id and a seller nick, with pull-to-refresh and load-more through XListView. setData or setDate
 * stores the filters and resets paging; onCreateView then builds the list, a header (a theme
 * picture or a seller profile) and the adapter, and starts the first load. Every load goes through
 * loadData, which shares current_page and isLoading with its callback, so only one search is in
 * flight at a time. When scrolling stops, visible rows that report comments but hold none fetch
 * their first comment on their own.
 */
package com.taobao.fleamarket.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.activity.SimpleHybridActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.detail.ItemDetailFragment;
import com.taobao.fleamarket.bean.BaseInfo;
import com.taobao.fleamarket.bean.HomeItemBean;
import com.taobao.fleamarket.bean.ItemInfo;
import com.taobao.fleamarket.bean.MtopResponseParameter;
import com.taobao.fleamarket.bean.ResponseParameter;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.bean.WangWangInfo;
import com.taobao.fleamarket.datamanage.BaseUiCallBack;
import com.taobao.fleamarket.datamanage.CallBack;
import com.taobao.fleamarket.datamanage.ItemSearchService;
import com.taobao.fleamarket.datamanage.MtopCallBack;
import com.taobao.fleamarket.datamanage.UserInfoService;
import com.taobao.fleamarket.exception.ExceptionCode;
import com.taobao.fleamarket.fragment.BaseFragment;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.ui.listview.XListView;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.ImageUtil;
import com.taobao.fleamarket.util.MediaPlayerUtil;

import java.net.URLEncoder;

public class ItemsListFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Seller header view; kept so later page loads can write the on-sale count into it, and set to
     * null when the picture header is used.
     */
    private View firstUserInfoView;

    private LayoutInflater mInflater;

    private String titleName = "淘宝二手";
    private XListView listView;
    private String themeId;
    private String sellerNick;
	private String withPicUrl;
	private String withTitle;

    private ItemsListViewAdapter mAdapter;
    private String mUserHeaderUrl;

    /**
     * Number of the next page to request; loadData increments it as soon as a search is issued,
     * before any response arrives.
     */
    private int current_page = 1; // page index.
    /**
     * True while a search is in flight; loadData checks it so overlapping requests are not sent.
     */
    private boolean isLoading = false;
    private ItemSearchService itemSearchService;
    /**
     * One parameter object reused for every search, so each load must overwrite every filter field
     * it uses.
     */
    private SearchRequestParameter requestParameter;

    public ItemsListFragment(){
        super("ItemsListFragment","home");
        init();
    }

    public ItemsListFragment(String groupName){
        super("ItemsListFragment",groupName);
        init();
    }

    /**
     * Both constructors call this, so the service and parameter object exist before setData or
     * onCreateView runs.
     */
    private void init(){
        itemSearchService = new ItemSearchService();
        requestParameter = new SearchRequestParameter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Saved before getListTitle is called below, because getListTitle builds no header while
    	// the inflater is null.
    	mInflater = inflater;
        View view = inflater.inflate(R.layout.list_items, container,false);
        TopNaviBar naviBar = (TopNaviBar)view.findViewById(R.id.title_menu);

        View titleName_tv = naviBar.findViewById(R.id.title_name);
        // Tapping the title scrolls the list back to its first row.
        titleName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        });

        TextView title_name = (TextView)view.findViewById(R.id.title_name);
        // A title passed in through setData or setDate replaces the default title.
        if (withTitle != null) {
			title_name.setText(withTitle);
		} else {
	        title_name.setText(titleName);
		}
        
        listView = (XListView) view.findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        View empty = view.findViewById(R.id.list_view_null);
        // Tapping the empty view reloads from page 1, the same as pull-to-refresh.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reFreshView();
            }
        });
        listView.setEmptyView(empty);
        mAdapter = new ItemsListViewAdapter(new ItemsListViewAdapter.ItemsListViewAdapterInterface() {
            // Created lazily and then reused for every tapped item; each call overwrites all of
            // its fields.
            private ItemDetailFragment mItemDetailFragment;
            @Override
            public void startActivity(Intent intent) {
                getBaseFragmentActivity().startActivity(intent);
            }

            @Override
            public void startFragment(String itemId, Integer likeNum, boolean isFaved, String itemImageId) {
                // A missing like count is shown as zero.
                if(likeNum==null){
                    likeNum = 0;
                }
                if(mItemDetailFragment == null){
                    mItemDetailFragment = new ItemDetailFragment(getBaseFragmentActivity().currFragment().getGroupName());
                }
                // The group is reset on every open because the fragment may be reused from another
                // group.
                mItemDetailFragment.setGroupName(getBaseFragmentActivity().currFragment().getGroupName());
                mItemDetailFragment.setItemId(itemId);
                mItemDetailFragment.setLikeNum(likeNum);
                mItemDetailFragment.setFollow(isFaved);
                mItemDetailFragment.setItemUrl(itemImageId);
                getBaseFragmentActivity().addFragment(mItemDetailFragment);
            }

            @Override
            public Activity getActivity() {
                return getBaseFragmentActivity().mActivity;
            }

            @Override
            public BaseFragmentActivity getBaseFragmentActivity() {
                return ItemsListFragment.this.getBaseFragmentActivity();
            }
        });
        listView.setXListViewListener(this);

        // The header depends on the filters set before the view is created; it is null when there
        // is neither a picture nor a seller.
        View headerView = getListTitle();
        if (headerView != null) {
			listView.addHeaderView(headerView);
		}
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Comments are fetched only once scrolling stops, so fast flings send no requests.
				if (scrollState == SCROLL_STATE_IDLE) {
					
					int count = listView.getChildCount();
					for (int i = 0; i < count; i++) {
						View child = listView.getChildAt(i);
						ItemsListViewAdapter.ViewHolder viewHolder = (ItemsListViewAdapter.ViewHolder) child.getTag();
						// Only rows whose item reports comments but holds no first comment yet are
						// fetched; after one succeeds the row is skipped on later idles, while a
						// failed lookup is tried again on the next one.
						if (viewHolder != null && viewHolder.data.commentNum.intValue() > 0 && viewHolder.data.firstComment == null) {
							// The row position is captured now because the callback runs later,
							// after the view may have been recycled.
							final int position = viewHolder.position;
							itemSearchService.getCommentById(viewHolder.data.itemId, "0", new CallBack() {
								
								@Override
								public void callBack(ResponseParameter parameter) {
									int code = parameter.getCode();
									// Anything thrown while reading the response is swallowed, so
									// the row simply keeps no comment.
									try {
										if (code == 200) {
											ItemSearchService.CommentList list = ((ItemSearchService.CommentResponse)parameter).comments;
											if (list == null || list.items == null || list.items.size() == 0) {
												return;
											}
											
											// The stored comment goes onto the adapter's item, not
											// the view, so it survives recycling and the redraw
											// shows it.
											ItemInfo info = (ItemInfo) mAdapter.getItem(position);
											if (info != null) {
												info.firstComment = list.items.get(0);
												mAdapter.notifyDataSetChanged();
											}
										}
									} catch (Throwable t) {
									}
									
								}
							});
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
        // The first load appends page 1, since current_page starts at 1.
        addItems();
        return view;
    }

    public void setData(String userHeaderUrl, HomeItemBean.HomeActionDO homeBean) {
        // Nothing changes unless the bean and its search map are present, so earlier filters and
        // the page number stay as they were.
        if(homeBean != null && homeBean.search != null){
            current_page = 1;
            themeId = homeBean.search.get("themeId");
            sellerNick = homeBean.search.get("sellerNick");
            withPicUrl = homeBean.withPicUrl;
            withTitle = homeBean.withTitle;
            mUserHeaderUrl = userHeaderUrl;
        }
    }
    
    /**
     * Unlike setData, this leaves the header image URL unchanged.
     */
    public void setDate(String themeId, String sellerNick, String withPicUrl, String withTitle){
        current_page = 1;
        this.themeId = themeId;
        this.sellerNick = sellerNick;
        this.withPicUrl = withPicUrl;
        this.withTitle = withTitle;
    }

    /**
     * Pull-to-refresh: turns load-more back on, restarts paging and passes type 1 so the results
     * go to the top of the adapter.
     */
    void reFreshView(){
        listView.setPullLoadEnable(true);
        current_page = 1;
        loadData(1);
    }
    
    /**
     * Load-more and the first load: type 0 appends the next page to the bottom.
     */
    void addItems() {
    	loadData(0);
    }
    
    public void loadData(final int type){
        if(listView!=null){
            listView.changeEmpty(true);
        }
        // While a search is running, no request is sent; addItems(null, type) only stops the
        // refresh and load-more spinners.
        if(isLoading){
            addItems(null,type);
        }else{
            isLoading = true;
            CallBack callBack = new CallBack() {
                @Override
                public void callBack(ResponseParameter parameter) {
                    // Cleared first so a new load can start even if handling this response fails
                    // later.
                    isLoading = false;
                    if(listView!=null){
                        listView.changeEmpty(false);
                    }
                    if(parameter!=null && parameter.getCode() == 200) {
                        //success
                        ItemSearchService.ItemList items = ((ItemSearchService.ItemSearchResponse) parameter).itemList;
                        // Load-more is switched on or off to match whether the server reports
                        // another page.
                        listView.setPullLoadEnable(items.nextPage);
                        addItems(items, type);
                    } else {
                        //fail
                        onLoad(null);
                        if (parameter != null) {
                            ActivityUtil.show(getBaseFragmentActivity().mActivity, parameter.getMsg());
                        }
                    }
                }
            };
            // Both filters are copied every time, including null, because the reused parameter
            // object would otherwise keep a filter from an earlier load.
            if(themeId!=null) {
                requestParameter.themeId = themeId;
            }else{
                requestParameter.themeId = null;
            }
            if(sellerNick!=null) {
                requestParameter.sellerNick = sellerNick;
            }else{
                requestParameter.sellerNick = null;
            }
            requestParameter.pageNumber = current_page;
            itemSearchService.search(requestParameter, callBack);
            // For example, the first load asks for page 1 and leaves current_page at 2; load-more
            // then asks for page 2 and leaves it at 3, until a refresh resets it to 1.
            current_page++;
        }
    }

    /**
     * Stops both spinners; the refresh time label changes only when a value is given.
     */
    private void onLoad(String refreshTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if(refreshTime!=null) {
            listView.setRefreshTime(refreshTime);
        }
    }

    @Override
    public void onRefresh() {
        reFreshView();
    }

    @Override
    public void onLoadMore() {
        addItems();
    }

    /**
     * A null list is the overlapping-request case from loadData and only resets the spinners with
     * a fixed label; otherwise the server time becomes the refresh time.
     */
    protected void addItems(ItemSearchService.ItemList itemList, int type) {
        if (itemList == null) {
            onLoad("刚刚");
        } else{
            onLoad(itemList.serverTime);
            // Only the seller header shows the total count; with the picture header this view is
            // null.
            if (firstUserInfoView != null) {
                ((TextView)firstUserInfoView.findViewById(R.id.user_item_num)).setText(itemList.totalCount+"件在售宝贝");
            }
            // Any type other than 0 or 1 adds nothing to the adapter.
            if (type == 1) {
                mAdapter.addItemTop(itemList.items);
                mAdapter.notifyDataSetChanged();
            } else if (type == 0) {
            	mAdapter.addItemLast(itemList.items);
                mAdapter.notifyDataSetChanged();
			}
            // A second check after the one in loadData, so the load-more footer is turned off
            // whenever no next page exists.
            if (itemList.nextPage == false) {
                listView.setPullLoadEnable(false);
            }
        }
    }


    /**
     * @return 有主题图时:主题图
     *         有卖家时:头像+名称+V等级
     *         无:null
     */
    private View getListTitle(){
        View contentView = null;
        // The picture header wins when both a picture URL and a seller nick are set.
        if (withPicUrl != null && mInflater != null) {
			contentView = mInflater.inflate(R.layout.list_title4pic, null);
			ImageView withPic = (ImageView) contentView.findViewById(R.id.with_pic);
			ImageUtil.loadImage(withPicUrl, withPic);
            firstUserInfoView = null;
        } else if (sellerNick != null && mInflater != null) {
			firstUserInfoView = mInflater.inflate(R.layout.list_title4user, null);
			if (mUserHeaderUrl != null) {
				ImageView userHeader = (ImageView) firstUserInfoView.findViewById(R.id.user_header);
                ImageUtil.loadRoundImage(mUserHeaderUrl, userHeader, 0.0f);
			}

            TextView wangwang_desc = (TextView)firstUserInfoView.findViewById(R.id.wangwang_desc);
            ImageView tvWangWang = (ImageView)firstUserInfoView.findViewById(R.id.wangwang_icon);
            tvWangWang.setOnClickListener(wangwangOnClickListener);
            wangwang_desc.setOnClickListener(wangwangOnClickListener);

			// The three seller lookups below are asynchronous and independent; each writes into
			// firstUserInfoView only if it is still set when its response arrives.
			UserInfoService.getInstance().getUserTag(sellerNick, new CallBack() {

                @Override
                public void callBack(ResponseParameter parameter) {
                    if(parameter!=null && parameter.getCode() == 200) {
                        UserInfoService.UserTag tag = ((UserInfoService.UserTagResponse)parameter).userTag;
                        // Only the first tag picture is shown.
                        if(tag!=null && tag.tagPicUrls!=null && tag.tagPicUrls.length>0 && firstUserInfoView!=null) {
                            ImageView userStar = (ImageView) firstUserInfoView.findViewById(R.id.user_star);
                            ImageUtil.loadImage(tag.tagPicUrls[0],userStar);
                        }
                    }
                }
            });

            UserInfoService.getInstance().getUserInfo(sellerNick, new MtopCallBack() {

                @Override
                public void callBack(MtopResponseParameter parameter) {
                    if(parameter!=null && String.valueOf(ExceptionCode.SUCCESS.code).equals(parameter.getCode())) {
                        UserInfoService.UserInfoResponse response = (UserInfoService.UserInfoResponse)parameter;
                        if(response!=null && firstUserInfoView!=null && String.valueOf(ExceptionCode.SUCCESS.code).equals(response.getCode())) {
                            if(response.user_get_response!=null && response.user_get_response.user!=null){
                                TextView userName = (TextView) firstUserInfoView.findViewById(R.id.user_name);
                                userName.setText(response.user_get_response.user.nick);
                                ImageView user_vip = (ImageView) firstUserInfoView.findViewById(R.id.user_vip);
                                ImageView user_rate = (ImageView) firstUserInfoView.findViewById(R.id.user_rate);
                                // vip1 to vip6 each map to their own icon; any other value leaves
                                // the icon as the layout set it.
                                if("vip1".equals(response.user_get_response.user.vip_info)){
                                    user_vip.setImageResource(R.drawable.icon_vip1);
                                }else if("vip2".equals(response.user_get_response.user.vip_info)){
                                    user_vip.setImageResource(R.drawable.icon_vip2);
                                }else if("vip3".equals(response.user_get_response.user.vip_info)){
                                    user_vip.setImageResource(R.drawable.icon_vip3);
                                }else if("vip4".equals(response.user_get_response.user.vip_info)){
                                    user_vip.setImageResource(R.drawable.icon_vip4);
                                }else if("vip5".equals(response.user_get_response.user.vip_info)){
                                    user_vip.setImageResource(R.drawable.icon_vip5);
                                }else if("vip6".equals(response.user_get_response.user.vip_info)){
                                    user_vip.setImageResource(R.drawable.icon_vip6);
                                }
                                if(response.user_get_response.user.buyer_credit!=null) {
                                    // The rate image URL comes from the buyer credit score;
                                    // without buyer credit the image is left alone.
                                    ImageUtil.loadImage(UserInfoService.getInstance().getUserRate(response.user_get_response.user.buyer_credit.score, true), user_rate);
                                }
                            }
                        }
                    }
                }
            });

            UserInfoService.getInstance().getWangWangInfo(sellerNick,new BaseUiCallBack<WangWangInfo>(){

                @Override
                public void onSuccess(BaseInfo result) {
                    WangWangInfo info = (WangWangInfo)result;

                    if(firstUserInfoView!=null) {
                        ImageView tvWangWang = (ImageView)firstUserInfoView.findViewById(R.id.wangwang_icon);

                        // Only the exact online status string shows the online button; every other
                        // status, including null, shows the offline one.
                        if("在线".equals(info.getStatus())){
                            tvWangWang.setImageResource(R.drawable.btn_wangwang);
                        }else{
                            tvWangWang.setImageResource(R.drawable.btn_wangwang_offline);
                        }
                    }
                }

                @Override
                public void onFailed(BaseInfo result) {
                }
            });
            contentView = firstUserInfoView;
		}

        return contentView;
    }

    @Override
    public void onFragmentClose() {
        // Stops any audio started from the list when the fragment closes.
        MediaPlayerUtil.stop();
    }
    
    /**
     * Shared by the icon and its description in the seller header, so both open the same chat
     * page.
     */
    private View.OnClickListener wangwangOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (sellerNick != null) {
				try {
					// The nick is Base64 encoded without line breaks and then URL encoded as
					// UTF-8, so it can be passed safely as a query value; getBytes uses the
					// platform's default charset.
					String url = "waplugin://ww?sellerNick=" + URLEncoder.encode(Base64.encodeToString(sellerNick.getBytes(), Base64.NO_WRAP), "UTF-8");
					// The URL goes to SimpleHybridActivity under the extra "URL"; any exception
					// while building or starting it is swallowed, so the tap does nothing.
					Intent intent = new Intent();
					intent.setClass(getBaseFragmentActivity().mActivity,SimpleHybridActivity.class);
					intent.putExtra("URL", url);
					getBaseFragmentActivity().mActivity.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
    };
}
