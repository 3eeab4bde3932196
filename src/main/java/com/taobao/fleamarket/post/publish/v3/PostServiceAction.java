/*
 * Wraps the remote calls the publish screen makes: guessing a category from title and pictures,
 * looking up a barcode, listing the ponds the item may go to, fetching preset trade conditions and
 * checking text for virtual-item risk. Each request goes through a service proxy with a CallBack
 * tied to the publish activity. The callback filters out null or failed responses and a finishing
 * activity, then passes the result to the one registered PostServiceActionListener. Three pieces
 * of state span calls: the last non-null pond list, a flag that blocks overlapping condition
 * requests, and the title last sent for category guessing.
 */
package com.taobao.fleamarket.post.publish.v3;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.FishPondParameter;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.detail.service.ItemSearchServiceImpl;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.ponds.model.FishPondList;
import com.taobao.fleamarket.ponds.service.IPondService;
import com.taobao.fleamarket.ponds.service.PondServiceImpl;
import com.taobao.fleamarket.post.bean.CategoryBean;
import com.taobao.fleamarket.post.bean.ConditionBean;
import com.taobao.fleamarket.post.bean.FishPondBean;
import com.taobao.fleamarket.post.bean.ItemPostDO;
import com.taobao.fleamarket.post.service.IPostService;
import com.taobao.fleamarket.post.service.PostServiceImpl;
import com.taobao.fleamarket.util.ArrayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

import java.util.ArrayList;
import java.util.List;

public class PostServiceAction {
    private IPondService pondService;             //调用鱼塘的服务
    private IPostService postService;             //调用发宝贝的服务
    private IItemSearchService mItemSearchService;
    private PublishActivity mActivity;            //发布宝贝的主activity
    private List<FishPondBean> fishPondBeans;     //宝贝可发布的鱼塘
    private boolean isConditionRequesting;        //条件是否正在请求中
    private String lastCategoryTitle;			  /*最后一次请求猜分类关键字*/

    private PostServiceActionListener mPostServiceActionListener;

    /**
     * Each service is built by DataManagerProxy from its interface and implementation class. The
     * activity is kept both to read the draft item and as the owner of every CallBack.
     */
    public PostServiceAction(PublishActivity topic) {
        pondService = DataManagerProxy.createProxy(IPondService.class, PondServiceImpl.class);
        postService = DataManagerProxy.createProxy(IPostService.class, PostServiceImpl.class);
        mItemSearchService = DataManagerProxy.createProxy(IItemSearchService.class, ItemSearchServiceImpl.class);
        mActivity = topic;
    }

    /**
     * 猜分类
     */
    public void guessCategory(final String title) {
    	if (mActivity == null) {
    		return;
    	}
        if (mPostServiceActionListener == null) {
            return;
        }

        // The draft comes from the activity's PostAction. A non-null item id means an existing
        // item is being edited.
        final ItemPostDO itemPostDO = mActivity.getPostAction().getItemPostDO();
        if (itemPostDO.getItemId() != null) {
            //编辑状态下不猜分类
            return;
        }

        // Main pictures come first, then the other pictures, in one raw list sent with the title.
        // Null or empty arrays are skipped, so the list may be empty.
        ArrayList mList = new ArrayList();
        if (itemPostDO.getMainPic() != null && itemPostDO.getMainPic().length > 0) {
            mList.addAll(ArrayUtil.asList(itemPostDO.getMainPic()));
        }

        if (itemPostDO.getOtherPics() != null && itemPostDO.getOtherPics().length > 0) {
            mList.addAll(ArrayUtil.asList(itemPostDO.getOtherPics()));
        }
        
        // The title is recorded before the request is sent, whether or not the guess later
        // succeeds.
        lastCategoryTitle = title;
        postService.guessCategory(title, null, mList, new CallBack<IPostService.GuessCategoryResponse>(mActivity) {
            @Override
            public void callBack(IPostService.GuessCategoryResponse responseParameter) {
                // Only a response with code "200" (any case) and a guessCategory body goes on. Any
                // other outcome is dropped silently, so the listener keeps whatever category it
                // showed before.
                if (getActivity() == null || getActivity().isFinishing() || responseParameter == null || responseParameter.guessCategory == null
                		|| !"200".equalsIgnoreCase(responseParameter.getCode())) {
                    return;
                }

                List<CategoryBean> list = responseParameter.guessCategory.getItems();
                if (list != null && list.size() > 0) {
                    // The last item of the list is used, e.g. items [A, B, C] report C. An empty
                    // or null list reports (null, null) through setCategory.
                    CategoryBean categoryBean = list.get(list.size() - 1);
                    setCategory(categoryBean);
                } else {
                    setCategory(null);
                }
            }
        });
    }

    public void barCodeSearch(String barCode) {
        mItemSearchService.barCodeSearch(barCode, new CallBack<IItemSearchService.BarCodeResponse>(mActivity) {
            @Override
            public void callBack(IItemSearchService.BarCodeResponse responseParameter) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A null response shows the generic barcode failure toast and stops.
                if (responseParameter == null) {
                    Toast.showText(getActivity(), getActivity().getString(R.string.bar_code_failed));
                    return;
                }

                boolean hasGotTitle = false;
                if (responseParameter.barCode != null && responseParameter.barCode.cardList != null) {
                    // The loop checks every card rather than stopping at the first one. Each card
                    // with cardNo "1" and a non-blank title is sent to the listener, so more than
                    // one title can be delivered.
                    for (IItemSearchService.BarCodeBean barCodeBean : responseParameter.barCode.cardList) {   //目前只取barcode返回信息中第一个信息
                        if ("1".equals(barCodeBean.cardNo) && mPostServiceActionListener != null && !StringUtil.isEmptyOrNullStr(barCodeBean.title)) {
                            mPostServiceActionListener.onSearchBarCodeContentReturn(barCodeBean.title);
                            hasGotTitle = true;
                        }
                    }
                }

                // When no title reached the listener, the server message is shown, or the generic
                // failure text if that message is blank.
                if (!hasGotTitle) {
                    Toast.showText(getActivity(), StringUtil.defaultIfBlank(responseParameter.getMsg(), getActivity().getString(R.string.bar_code_failed)));
                }
            }
        });
    }

    /**
     * 获取鱼塘
     */
    public void getFishPonds(Long fishPoolId) {
        // The query is scoped to the given pool id with the customized-scope query type.
        FishPondParameter pondParameter = new FishPondParameter();
        pondParameter.setFishPoolId(fishPoolId);
        pondParameter.setType(FishPondParameter.QUERY_TYPE_CUSTOMIZED_SCOPE);
        pondService.getAllowToPublishPondList(pondParameter, new CallBack<IPondService.FishPondsResponse>(mActivity) {
            @Override
            public void callBack(IPondService.FishPondsResponse responseParameter) {
                if (responseParameter != null) {
                    List<FishPondBean> fishPondBeanList = new ArrayList<FishPondBean>();
                    FishPondList list = responseParameter.getData();

                    // A null data block leaves the cached list unchanged. Data with no items
                    // replaces the cache with an empty list, and otherwise each pond is copied
                    // field by field into a FishPondBean.
                    if (list == null) {
                        fishPondBeanList = null;
                    } else if (list.getItems() != null && list.getItems().size() > 0) {
                        for (BasePondInfo pondInfo : list.getItems()) {
                            FishPondBean bean = new FishPondBean();
                            bean.fishPoolName = pondInfo.getPoolName();
                            bean.fishPoolId = pondInfo.getId();
                            bean.locationId = pondInfo.getDivisionId();
                            bean.area = pondInfo.getArea();
                            bean.city = pondInfo.getCity();
                            bean.prov = pondInfo.getProv();
                            bean.isInPondSilenceList = pondInfo.getIsInPondSilenceList();
                            bean.isAlreadyLike = pondInfo.getIsAlreadyLike();
                            fishPondBeanList.add(bean);
                        }
                    }
                    if (fishPondBeanList != null) {
                        fishPondBeans = fishPondBeanList;
                    }
                }

                // The listener is called even for a null response, receiving the previously cached
                // list, which is null before the first successful load.
                if (mPostServiceActionListener != null) {
                    mPostServiceActionListener.onGetFishPondsReturn(fishPondBeans);
                }
            }
        });
    }

    /**
     * 获得条件
     */
    public void conditions() {
        // A call made while an earlier request is still pending is ignored. The flag is set once
        // the request has been issued and is cleared in the callback.
        if (isConditionRequesting) {
            return;
        }
        postService.conditions(new CallBack<IPostService.ConditionsResponse>(mActivity) {
            @Override
            public void callBack(IPostService.ConditionsResponse responseParameter) {
                isConditionRequesting = false;
                ConditionBean conditions = null;
                if (responseParameter != null) {
                    conditions = responseParameter.data;
                }
                // A missing response, data block or conditions array is replaced by a bean holding
                // four default conditions. The listener therefore always receives a non-null bean
                // with a non-null array.
                if (conditions == null) {
                    conditions = new ConditionBean();
                }
                if (conditions.conditions == null) {
                    conditions.conditions = new String[]{"跪求", "请吃饭", "求购", "以身相许"};
                }
                if (mPostServiceActionListener != null) {
                    mPostServiceActionListener.onConditionsReturn(conditions);
                }
            }
        });
        isConditionRequesting = true;
    }

    public List<FishPondBean> getFishPondBeans() {
        return fishPondBeans;
    }

    /**
     * The source value is handed back unchanged so the caller can tell which check answered. An
     * empty message means no risk. A null result produces no callback at all.
     */
    public void checkRisk(String content, final int source) {
        postService.isVirutalItem(content, new CallBack<IPostService.VirutalItemResponse>(mActivity) {
            @Override
            public void callBack(IPostService.VirutalItemResponse responseParameter) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (mPostServiceActionListener != null && responseParameter != null && responseParameter.data != null && responseParameter.data.getResult() != null) {
                    boolean hasRisk = responseParameter.data.getResult();
                    if (hasRisk) {
                        mPostServiceActionListener.onCheckRiskReturn(source, responseParameter.data.getMsg());
                    } else {
                        mPostServiceActionListener.onCheckRiskReturn(source, "");
                    }
                }
            }
        });
    }

    /**
     * Maps the guessed bean to its id and name, or to (null, null) when no category was guessed.
     */
    private void setCategory(CategoryBean categoryBean) {
    	if (mActivity == null) {
    		return;
    	}
        if (mPostServiceActionListener != null) {
            if (categoryBean != null) {
                mPostServiceActionListener.onCategoryGuessed(categoryBean.getId(), categoryBean.getName());
            } else {
                mPostServiceActionListener.onCategoryGuessed(null, null);
            }
        }
    }

    public void setPostServiceActionListener(PostServiceActionListener postServiceActionListener) {
        mPostServiceActionListener = postServiceActionListener;
    }

    /**
     * Lets callers compare a new title with the one last sent for guessing, or reset it.
     */
    public String getLastCategoryTitle() {
		return lastCategoryTitle;
	}

	public void setLastCategoryTitle(String lastCategoryTitle) {
		this.lastCategoryTitle = lastCategoryTitle;
	}

	/**
	 * Receives the results of the requests made by PostServiceAction, one method per request type.
	 */
	public interface PostServiceActionListener {
        void onCategoryGuessed(Long categoryId, String name);
        void onGetFishPondsReturn(List<FishPondBean> result);
        void onConditionsReturn(ConditionBean result);
        void onSearchBarCodeContentReturn(String title);
        void onCheckRiskReturn(int source, String msg);
    }
}
