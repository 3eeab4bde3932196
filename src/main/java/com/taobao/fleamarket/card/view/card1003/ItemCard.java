/*
 * Assembles a full item card from head, body and bottom subviews that all receive the same
 * ItemCardBean, and shows a status mark over it. fillView binds the subviews, sets the mark and
 * records a one-time appearance event. onClick dispatches by the clicked view's id to the seller's
 * user page, the item detail page, a pond page or a city search, recording tracking events along
 * the way. The bean's trackParams map is shared state: tbs adds item_id to it, and the click paths
 * copy it into their tracking parameters or pass it to the detail page.
 */
package com.taobao.fleamarket.card.view.card1003;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.archive.PageNameResolver;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ponds.PondTabStore;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

@XContentView(R.layout.card_1003_main)
public class ItemCard extends IViewGroup<ItemCardBean> {

  private ItemCardBean itemInfo;

  @XView(R.id.card_1003_head)
  private ItemHeadView itemHeadView;

  @XView(R.id.card_1003_body)
  private ItemBodyView itemBodyView;

  @XView(R.id.card_1003_bottom)
  private ItemBottomView itemBottomView;

  @XView(R.id.card_1003_mark)
  private FishImageView itemMark;

  public ItemCard(Context context) {
    super(context);
  }

  public ItemCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ItemCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onCreateView() {
    super.onCreateView();
    // Registers the bean type with the base class right after the layout is created.
    setDataBeanClazz(ItemCardBean.class);
  }

  @Override
  public void setData(ItemCardBean cardInfo) {
    itemInfo = cardInfo;
  }

  @Override
  public void fillView() {

    // Only the head view and the bean are checked; the body and bottom views are used without a
    // check.
    if(itemHeadView == null || itemInfo == null) {
      return;
    }

    itemHeadView.setOnClickListener(this);
    itemBodyView.setOnClickListener(this);
    itemBottomView.setOnClickListener(this);

    // All three subviews get the same bean instance, so a change one makes to it is visible to the
    // others.
    itemHeadView.bindingData(itemInfo);
    itemBodyView.bindingData(itemInfo);
    itemBottomView.bindingData(itemInfo);


    showMark();


    // 曝光统计出错时不影响卡片展示
    try {
      tbs();
    } catch (Throwable e) {
    }

  }





  private void showMark(){

    try {
      // Status "0" hides the mark; any other value shows a draft or sold image depending on
      // auctionType.
      if ("0".equals(itemInfo.itemStatus)) {
        itemMark.setVisibility(GONE);
      } else {
        if(BaseItemInfo.AuctionType.DRAFT.type.equals(itemInfo.auctionType)){
          itemMark.setImageResource(R.drawable.draft_resolve);
        }else{
          itemMark.setImageResource(R.drawable.home_item_already_sold);
        }
        itemMark.setVisibility(VISIBLE);
      }
      // A null status also took the else branch above, since "0".equals(null) is false, so the
      // mark is hidden again here.
      if(itemInfo.itemStatus == null) {
        itemMark.setVisibility(GONE);
      }
    } catch ( Throwable t ) {
      if (itemMark != null) {
        itemMark.setVisibility(GONE);
      }
    }


  }

  private void tbs() {


    // hasAppeared on the bean makes the event fire once per bean, however often the card is
    // refilled. Without trackParams nothing is recorded and the flag stays false.
    if (!itemInfo.hasAppeared && itemInfo.trackParams != null) {

      // This default applies when the card is hosted in MainActivity; other hosts use the resolved
      // page name, or "Page_xy" when none resolves.
      String pageName = "Page_xyHome";

      try {
        if (!(getContext() instanceof MainActivity)) {
          String resolvePage = PageNameResolver.getInstance().resolve(getContext());
          if (resolvePage != null) {
            pageName = resolvePage;
          } else {
            pageName = "Page_xy";
          }
        }
      } catch (Throwable t) {
      }

      // E.g. inside MainActivity the event name becomes "Page_xyHome_Appear-ItemShown".
      pageName = pageName + "_Appear-ItemShown";
      // Writes into the bean's own map, so later click tracking that copies trackParams also
      // carries item_id.
      itemInfo.trackParams.put("item_id", itemInfo.id);

      Properties properties = new Properties();
      // Properties extends Hashtable, so a null key or value here throws. fillView's catch absorbs
      // that, hasAppeared stays false, and the next fill tries again.
      properties.putAll(itemInfo.trackParams);

      TBS.c.a(pageName, properties);

      itemInfo.hasAppeared = true;

    }

  }



  @Override
  public void onClick(View v) {
    // Ids can belong to widgets inside the subviews; any id not listed, including a subview's own
    // id, falls to the default and opens the item detail.
    switch (v.getId()) {
      case R.id.avatar:
      case R.id.nick:
      case R.id.time: { //进入他的用户页面
        //防止自己进自己
        if(getContext() instanceof UserInfoActivity){
          break;
        }
        String userNick = itemInfo.userNick;
        Intent intent = UserInfoActivity.buildIntent(getContext(), userNick);
        getContext().startActivity(intent);

        ArchiveTracker.record(getContext(), "HeadPortrait", new String[]{"user_id=" + itemInfo.id});

        break;
      }
      case R.id.comment_count:
      case R.id.comment_block:
      case R.id.reply_block:
        // Comment-related taps open the detail page scrolled to the comments; the keyboard flag is
        // false on every path here.
        itemActionRecord("ViewComment");
        gotoItemDetail(true, false);

        break;
      case R.id.love_count:
        itemActionRecord("Like");
        gotoItemDetail(false, false);
        break;

      case R.id.location:
        // The tag holds whatever ItemBottomView.setLocation stored: a pond or city search object,
        // or null.
        locationClicked(v.getTag());

        break;
      default: {
        itemActionRecord("Item");
        gotoItemDetail(false, false);

      }
    }
  }

  private void gotoItemDetail(boolean scroll2Comment, boolean popUpKeyboard) {
    boolean isTop = false;
    // The tab name is read on every call but is only used by the TopItem event below.
    String topic = PondTabStore.getInstance().get("current_tab_name");
    String topicName = "topic_name=" + topic;

    // The value "99" sets isTop for the detail page and records a TopItem event with the current
    // tab name.
    if ("99".equals(itemInfo.fishpoolTopitem)) {
      isTop = true;
      TBS.a.a(CT.Button, "TopItem",topicName);
    }


    ItemParams itemParams = new ItemParams();
    itemParams.setItemId(itemInfo.id);
    itemParams.setScrollToComment(scroll2Comment);
    itemParams.setShowKeyboard(popUpKeyboard);
    itemParams.setIsManager(true);
    itemParams.setFishPoolId(itemInfo.fishpoolId);
    itemParams.setIsTop(isTop);
    itemParams.setFishpondTopic(itemInfo.fishpoolTopicId);
    itemParams.setTrackParams(itemInfo.trackParams);


    ItemDetailActivity.start(getContext(), itemParams);

  }

  private void itemActionRecord(String controlName) {

    ArrayList<String> params = new ArrayList<String>();

    // Builds key=value strings. E.g. trackParams {a=1}, recommendType 2 and topic name "T" give
    // ["a=1", "Algorithm_type=2", "topic_name=T"].
    if (itemInfo.trackParams != null && itemInfo.trackParams.size() > 0) {

      for (Map.Entry<String, String> entry : itemInfo.trackParams.entrySet()) {
        if (entry != null) {
          params.add(entry.getKey() + "=" + entry.getValue());
        }
      }

    }


    if (itemInfo.recommendType != null) {
      params.add("Algorithm_type=" + itemInfo.recommendType);
    }

    // item_id is added only when neither trackParams nor recommendType gave anything; once tbs has
    // run with trackParams, item_id is already among them.
    if (params.size() <= 0 && itemInfo != null) {
      params.add("item_id=" + itemInfo.id);
    }

    // 增加topic_name
    if (!StringUtil.isEmpty(itemInfo.fishpoolTopicName)) {
      params.add("topic_name=" + itemInfo.fishpoolTopicName);
    }
    //增加state
    if (!StringUtil.isEmpty(itemInfo.auctionType)) {
      params.add("state=" + itemInfo.auctionType);
    }

    ArchiveTracker.record(getContext(), controlName, params.toArray(new String[params.size()]));

  }

  private void locationClicked(Object search) {
    // A map with pondId opens the pond even if it also has city. A map with neither key, or a tag
    // that is not a map, does nothing.
    if (search != null && search instanceof Map) {
      Map<String, String> map = (Map<String, String>) search;
      if (map.containsKey("pondId")) {
        gotoPond(map);

      } else if (map.containsKey("city")) {
        searchByCity(map);
      }

    }
  }

  private void gotoPond(Map<String, String> map) {
    String pondId = map.get("pondId");


    // Navigation happens before tracking, so a tracking failure does not block it.
    NavigationHelper.open(getContext(), "Pond?id" + "=" + pondId);


    try {
      ArrayList<String> arrayParams = new ArrayList<String>();
      if (itemInfo != null && itemInfo.trackParams != null && itemInfo.trackParams.size() > 0) {
        for (Map.Entry<String, String> entry : itemInfo.trackParams.entrySet()) {
          if (entry != null) {
            arrayParams.add(entry.getKey() + "=" + entry.getValue());
          }
        }
      }

      arrayParams.add("Fish_Pool_id=" + pondId);
      ArchiveTracker.record(getContext(), "FishpoolTag", arrayParams.toArray(new String[arrayParams.size()]));

    } catch (Throwable t) {
      // If building the parameter list throws, the event is still recorded with the pond id alone.
      ArchiveTracker.record(getContext(), "FishpoolTag", new String[]{"Fish_Pool_id=" + pondId});
    }

  }


  private void searchByCity(Map<String, String> map) {
    SearchRequestParameter parameter = new SearchRequestParameter();
    // Only city and province are set on the search request.
    parameter.city = map.get("city");
    parameter.province = map.get("province");
    SearchResultActivity.startResultActivity(getContext(), parameter);

    try {
      ArrayList<String> arrayParams = new ArrayList<String>();

      if (itemInfo != null && itemInfo.trackParams != null && itemInfo.trackParams.size() > 0) {
        for (Map.Entry<String, String> entry : itemInfo.trackParams.entrySet()) {
          if (entry != null) {
            arrayParams.add(entry.getKey() + "=" + entry.getValue());
          }
        }
      }

      ArchiveTracker.record(getContext(), "CityTag", arrayParams.toArray(new String[arrayParams.size()]));

    } catch (Throwable t) {
      // If building the parameter list throws, the event is recorded without parameters.
      ArchiveTracker.record(getContext(), "CityTag");
    }

  }

  /**
   * Exposes the body view so outside code can reach its scroll cell and image loading.
   */
  public ItemBodyView getItemBodyView() {
    return itemBodyView;
  }
}
