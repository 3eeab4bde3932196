/*
 * Renders a pond card. fillView draws the bean from setData into logo, background, name, item
 * count, visitor count and, for any pool type other than TYPE_FUNS, a distance. TYPE_FUNS uses the
 * CW0 text color, the pond_cover_black cover and its own tag text; every other type uses CG0 and
 * pond_cover_white. Tapping the root opens PondActivity for the bean's id, forwarding tracking
 * params when present, and then records a Fishpool tracking event.
 */
package com.taobao.fleamarket.card.view.card1032;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;

@XContentView(R.layout.card_1032_main)
public class CardView1032 extends IViewGroup<CardBean1032> {



  public static final String TYPE_FUNS = "兴趣";
  public static final String TYPE_LOCATION = "地理";

  @XView(R.id.root)
  private FrameLayout root;
  @XView(R.id.pond_logo)
  private FishNetworkImageView mPondLogo;
  @XView(R.id.pond_screen)
  private FishNetworkImageView mBgPic;
  @XView(R.id.pond_screen_blur)
  private FishNetworkImageView mCoverPic;
  @XView(R.id.pond_tag)
  private FishTextView mPondTag;
  @XView(R.id.pond_name)
  private FishTextView mPondName;
  @XView(R.id.pind_item)
  private FishTextView mPondItem;
  @XView(R.id.pond_item_count)
  private FishTextView mPondItemCount;
  @XView(R.id.visit)
  private FishTextView mPondVisit;
  @XView(R.id.visit_count_value)
  private FishTextView mPondVisitCount;
  @XView(R.id.distances)
  private FishTextView mDistances;
  @XView(R.id.distance_value)
  private FishTextView mPondDistanceValue;

  private CardBean1032 cardBean1032;

  public CardView1032(Context context) {
    super(context);
  }

  public CardView1032(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardView1032(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void fillView() {
    // A new listener is set on each fillView. It reads the cardBean1032 field at click time, so it
    // acts on whichever bean setData stored last.
    root.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cardBean1032 != null) {
          if (null != cardBean1032.trackParams && !cardBean1032.trackParams.isEmpty()) {
            HashMap<String, String> trackParams = new HashMap<String, String>();
            // Copies into a new HashMap, so PondActivity receives a HashMap whatever map type the
            // bean holds.
            trackParams.putAll(cardBean1032.trackParams);
            // Concatenating with "" gives the id's string form, for example 123 becomes "123".
            PondActivity.start(getContext(), cardBean1032.id + "", trackParams);
          } else {
            PondActivity.start(getContext(), cardBean1032.id + "");
          }
          // Runs after either start call and tags the event with the pond id.
          ArchiveTracker.track(getContext(), "Fishpool", new String[]{"Fish_Pool_id=" + cardBean1032.id});
        }
      }
    });
    updateViewSelf(cardBean1032);
  }

  @Override
  public void setData(CardBean1032 cardBean1032) {
    this.cardBean1032 = cardBean1032;
  }


  private void updateViewSelf(CardBean1032 bean) {
    // A null bean leaves every view exactly as it was.
    if (bean != null) {
      if (TYPE_FUNS.equals(bean.poolType)) {
        mPondTag.setText("兴趣鱼塘");
        textviewSetColor(mPondName, R.color.CW0);
        textviewSetColor(mPondItemCount, R.color.CW0);
        textviewSetColor(mPondVisitCount, R.color.CW0);
        textviewSetColor(mPondItem, R.color.CW0);
        textviewSetColor(mPondVisit, R.color.CW0);
        mCoverPic.setImage(R.drawable.pond_cover_black);
      } else {
        mPondTag.setText("鱼塘");
        textviewSetColor(mPondName, R.color.CG0);
        textviewSetColor(mPondItemCount, R.color.CG0);
        textviewSetColor(mPondVisitCount, R.color.CG0);
        textviewSetColor(mPondItem, R.color.CG0);
        textviewSetColor(mPondVisit, R.color.CG0);
        mCoverPic.setImage(R.drawable.pond_cover_white);
      }

      // A blank URL skips the load, so the view keeps whatever it showed before. The background
      // picture and the name follow the same rule below.
      if (StringUtil.isNotBlank(bean.iconUrl)) {
        mPondLogo.setImageUrl(bean.iconUrl, ImageSize.JPG_DIP_100);
      }

      if (StringUtil.isNotBlank(bean.picUrl)) {
        mBgPic.setImageUrl(bean.picUrl, ImageSize.FISH_BIG_CARD);
      }

      if (StringUtil.isNotBlank(bean.poolName)) {
        mPondName.setText(bean.poolName);
      }

      mPondItemCount.setText(String.valueOf(bean.itemNum));

      mPondVisitCount.setText(String.valueOf(bean.uvSum));

      // Re-checks the pool type: GONE removes both the distance label and its value from layout
      // for TYPE_FUNS.
      if (!TYPE_FUNS.equals(bean.poolType)) {
        //除兴趣鱼塘，其他都展示距离
        mPondDistanceValue.setVisibility(View.VISIBLE);
        mDistances.setVisibility(View.VISIBLE);
        mPondDistanceValue.setText(getDistanceMeter(bean.distanceKm));
      } else {
        mPondDistanceValue.setVisibility(View.GONE);
        mDistances.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 米转换成公里
   *
   * @param distance 单位是km
   * @return 带单位（m 或 km）的距离文本
   */
  public String getDistanceMeter(double distance) {
    // 最小单位为米
    int meter = (int) (distance * 1000);
    String result = "";
    // The cast truncates before branching. For example, 0.5 km becomes 500 and shows "500 m";
    // 0.9999 becomes 999 and shows "999 m"; 12.345 becomes 12345 and shows "12.3 km"; 150 becomes
    // 150000 and shows ">99.9 km".
    if (meter < 1000) {
      result = meter + " m";
    } else if (meter >= 100000) {
      result = ">99.9 km";
    } else {
      float tmp = meter / 1000.0f;
      // String.format uses the default locale, so some locales print a comma, as in "12,3 km".
      result = String.format("%.1f", tmp) + " km";
    }

    return result;
  }

  private void textviewSetColor(FishTextView _view, int _color) {
    // getColor(int, Theme) exists from API 23. A null theme resolves the plain color resource, and
    // older releases use the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      _view.setTextColor(getResources().getColor(_color, null));
    } else {
      _view.setTextColor(getResources().getColor(_color));
    }
  }

  @Override
  public void onClick(View view) {

    super.onClick(view);
  }
}
