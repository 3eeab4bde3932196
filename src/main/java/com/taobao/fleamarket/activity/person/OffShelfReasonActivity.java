/*
 * Shows a floating layer explaining why an item was taken off the shelf. startActivity passes the
 * item id and status as extras; onCreate reads them, inflates the prompt layout into the container
 * and requests the prompt text through IItemStatusService. The reply fills the title and the
 * content only when the request succeeds and that field is non-empty; otherwise the layout's own
 * text stays and nothing is reported.
 */
package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.iteminfo.IItemStatusService;
import com.taobao.fleamarket.datamanage.iteminfo.impl.ItemStatusServiceImpl;
import com.taobao.fleamarket.util.IntentUtils;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.floating_layer)
public class OffShelfReasonActivity extends BaseActivity {
    /**
     * Extra keys shared by startActivity and parseIntentParams, so both must stay in step.
     */
    private static final String INTENT_ITEM_ID = "intent_item_id";
    private static final String INTENT_ITEM_STATUS = "intent_item_status";
    @XView(R.id.layer_delete)
    private View mCloseButton;
    @XView(R.id.view_container)
    private LinearLayout mContainer;
    @DataManager(ItemStatusServiceImpl.class)
    private IItemStatusService mItemStatusService;
    
    private String mItemId;
    private int mItemStatus;
    private TextView mTitle;
    private TextView mContent;
    
    /**
     * 启动Activity 显示下架原因
     * @param context
     * @param itemId  itemId
     * @param status  itemStatus
     */
    public static void startActivity(Context context, String itemId, int status) {
        Intent intent = new Intent(context, OffShelfReasonActivity.class);
        intent.putExtra(INTENT_ITEM_ID, itemId);
        intent.putExtra(INTENT_ITEM_STATUS, status);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras first; initView needs the injected container and close button, and
        // loadReason needs both the parsed id and the views found by initView.
        parseIntentParams();
        XUtil.injectActivity(this);
        initView();
        loadReason();
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
        
    }
    
    private void parseIntentParams() {
        Intent intent = getIntent();
        mItemId = IntentUtils.getStringExtra(intent, INTENT_ITEM_ID);
        // A missing status falls back to 0, which is still sent to the service.
        mItemStatus = IntentUtils.getIntExtra(intent, INTENT_ITEM_STATUS, 0);
    }
    
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflates the prompt into mContainer, so title and content are looked up inside the
        // container rather than in the activity's own layout.
        inflater.inflate(R.layout.item_status_prompt, mContainer);
        mTitle = (TextView) mContainer.findViewById(R.id.title);
        mContent = (TextView) mContainer.findViewById(R.id.content);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OffShelfReasonActivity.this.finish();
            }
        });
    }
    
    /**
     * 异步请求 请求错误不处理
     */
    private void loadReason() {
        // An empty id skips the request entirely. A non-empty id must be numeric, because
        // Long.parseLong throws NumberFormatException otherwise, for example on an id containing
        // letters.
        if(!StringUtil.isEmpty(mItemId)) {
            mItemStatusService.getItemStatusPrompt(mItemStatus, Long.parseLong(mItemId), new CallBack<IItemStatusService.ItemStatusPromptResponse>(this) {
                @Override
                public void callBack(IItemStatusService.ItemStatusPromptResponse responseParameter) {
                    // Error responses and empty data are dropped silently, leaving the layer with
                    // its default text.
                    if(responseParameter.getWhat() == ResponseParameter.OK && responseParameter.data != null) {
                        fillTitle(responseParameter.data.title);
                        fillContent(responseParameter.data.content);
                    }
                }
            });
        }
    }
    
    /**
     * 填充标题 title不为空就显示标题
     * @param title
     */
    private void fillTitle(String title) {
        if(!StringUtil.isEmpty(title)) {
            mTitle.setText(title);
        }
    }
    
    /**
     *填充内容 content不为空就显示
     * @param content
     */
    private void fillContent(String content) {
        if(!StringUtil.isEmpty(content)) {
            mContent.setText(content);
        }
    }
}
