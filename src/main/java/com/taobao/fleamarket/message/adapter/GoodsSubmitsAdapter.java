/*
 * Renders a selectable list of goods rows and keeps the ids the user has ticked in a shared map.
 * Only rows whose service status is "0" can be ticked. getView binds each row from a GoodsResult
 * and restores the checkbox from seclectMap. Both the checkbox change listener and a tap on the
 * checkbox area add or remove the row's id, then report the new count through checkBoxClick. Taps
 * on the image or detail area open the item page. Callers read the selection through
 * getSeclectMap.
 */
package com.taobao.fleamarket.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.message.datamanager.GoodsResult;
import com.taobao.fleamarket.ui.widget.FishCheckBox;
import com.taobao.fleamarket.util.StringUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

public class GoodsSubmitsAdapter extends BaseListAdapter<GoodsResult> {
    private Context mContext;
    /**
     * Keys are goods ids and every value is an empty string, so only key membership matters; the
     * map's size is the selected count.
     */
    public HashMap<String, String> seclectMap = new HashMap<String, String>();
    public HashMap<String, String> getSeclectMap(){
        return this.seclectMap;
    }
    /**
     * Optional callback; when it is null, selection changes update the map but the count is not
     * reported.
     */
    public CheckBoxClick checkBoxClick;
    public GoodsSubmitsAdapter(Context context,String fishPoolId) {
        super(context);
        mContext=context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewTag viewTag;
        // A new row is inflated and its child views are cached in a ViewTag stored as the row's
        // tag; a recycled row gets them back from that tag and skips the lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.goods_submits_list_items, null);
            viewTag = new ViewTag();
            viewTag.cbIndex = (FishCheckBox) convertView.findViewById(R.id.cbIndex);
            viewTag.fivGoodsImage = (FishNetworkImageView) convertView.findViewById(R.id.fivGoodsImage);
            viewTag.ftvTitle = (TextView) convertView.findViewById(R.id.ftvTitle);
            viewTag.ftvPrice = (TextView) convertView.findViewById(R.id.ftvPrice);
            viewTag.ftvState = (TextView) convertView.findViewById(R.id.ftvState);
            viewTag.rlCheckbox = convertView.findViewById(R.id.rlCheckbox);
            viewTag.rlDetail = convertView.findViewById(R.id.rlDetail);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        final GoodsResult goodsResult = getItem(position);
        // The goods id is stored as the checkbox tag so onCheckedChanged can tell, from buttonView
        // alone, which id to add or remove.
        viewTag.cbIndex.setTag(goodsResult.getId());

        // An empty status hides and unchecks the box. "1" and "2" hide the box and show a fixed
        // state text. A non-empty status outside "0", "1" and "2" matches no branch, so the box
        // and text keep whatever the recycled row last had.
        if (TextUtils.isEmpty(goodsResult.getServiceStatus())) {
            viewTag.cbIndex.setVisibility(View.INVISIBLE);
            viewTag.cbIndex.setChecked(false);
            viewTag.ftvState.setText("");
        } else {
            if (goodsResult.getServiceStatus().equals("0")) {
                viewTag.ftvState.setText("");
                viewTag.cbIndex.setVisibility(View.VISIBLE);

                // The checked state comes from the map rather than the view, so a ticked item
                // still shows ticked after its row has been recycled while scrolling.
                if (seclectMap.containsKey(goodsResult.getId())) {
                    viewTag.cbIndex.setChecked(true);
                } else {
                    viewTag.cbIndex.setChecked(false);
                }
            } else if (goodsResult.getServiceStatus().equals("1")) {
                viewTag.cbIndex.setVisibility(View.INVISIBLE);
                viewTag.ftvState.setText("已提交");
            } else if (goodsResult.getServiceStatus().equals("2")) {
                viewTag.cbIndex.setVisibility(View.INVISIBLE);
                viewTag.ftvState.setText("不在该鱼塘");
            }
        }

        viewTag.fivGoodsImage.setImageUrl(goodsResult.getPicUrl());
        viewTag.ftvTitle.setText(goodsResult.getTitle());
        // The price string goes through StringUtil.stringToDouble and is then formatted to two
        // decimals, e.g. "12.5" becomes 12.5 and shows as "¥12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        viewTag.ftvPrice.setText("¥" + df.format(StringUtil.stringToDouble(goodsResult.getPrice())));
        // The listener is replaced on every bind, so it acts for the item now shown in this row;
        // putting an id twice leaves the map unchanged because keys are unique.
        viewTag.cbIndex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TBSUtil.ctrlClicked(mContext, "SelectSingle");
                String id = (String) buttonView.getTag();
                if (isChecked) {
                    seclectMap.put(id, "");
                }else {
                    seclectMap.remove(id);
                }
                //刷新已经选择的数量.
                if (checkBoxClick != null){
                    checkBoxClick.selectedChange(seclectMap.size());
                }
            }
        });
        // One listener serves both the image and the detail area; it builds the item deep link
        // from this row's goods id.
        View.OnClickListener goodsImage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(mContext, "Detail");
                JumpUtil.jump(mContext,"fleamarket://item?itemId="+goodsResult.getId());
            }
        };
        viewTag.fivGoodsImage.setOnClickListener(goodsImage);
        viewTag.rlDetail.setOnClickListener(goodsImage);
        // The tap is ignored unless the status is "0". setChecked also fires the change listener
        // above, which applies the same put or remove, so the map ends in the same state either
        // way.
        viewTag.rlCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(mContext, "SelectSingle");
                String serviceStatus = goodsResult.getServiceStatus();
                if ("0".equals(serviceStatus)) {
                    if (viewTag.cbIndex.isChecked()) {
                        viewTag.cbIndex.setChecked(false);
                        seclectMap.remove(goodsResult.getId());
                    } else {
                        viewTag.cbIndex.setChecked(true);
                        seclectMap.put(goodsResult.getId(), "");
                    }
                    //刷新已经选择的数量.
                    if (checkBoxClick != null) {
                        checkBoxClick.selectedChange(seclectMap.size());
                    }
                }
            }
        });

        return convertView;
    }
    /**
     * Holds the row's child views so a recycled row is rebound without findViewById calls.
     */
    private class ViewTag {
        public FishCheckBox cbIndex;
        public FishNetworkImageView fivGoodsImage;
        public TextView ftvTitle;
        public TextView ftvPrice;
        public TextView ftvState;
        public View rlCheckbox;
        public View rlDetail;
    }

    /**
     * Receives the number of selected ids after each change made from a row.
     */
    public interface CheckBoxClick{
        void selectedChange(int selectedCount);
    }
}
