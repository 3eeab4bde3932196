/*
 * Builds the action bar of an order page from the operations the flow's current node allows. It
 * shows one centered button for one operation, or left and right buttons for two or more, and an
 * optional cash tip. Each button's tag holds a method name read from the OperateInterface
 * annotation on its Operation constant. onClick then calls that method by reflection on a
 * TradeOperateImpl chosen by the flow's role, passing the stored trade. Dismissing the tip stores
 * a flag in SharedPreferences, so later fills keep it hidden.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.person.datamanager.Trade;
import com.taobao.fleamarket.activity.person.tradestatue.AdapterType;
import com.taobao.fleamarket.activity.person.tradestatue.TradeOperateImpl;
import com.taobao.fleamarket.activity.person.tradestatue.TradeOperateInterface;
import com.taobao.fleamarket.activity.transaction.model.Flow;
import com.taobao.fleamarket.activity.transaction.model.Node;
import com.taobao.fleamarket.activity.transaction.model.OperateInterface;
import com.taobao.fleamarket.activity.transaction.model.Operation;
import com.taobao.fleamarket.activity.transaction.model.Role;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;

public class OrderOperations extends LinearLayout implements View.OnClickListener {

    @XView(R.id.one_button)
    private TextView mOneButton;

    @XView(R.id.left_button)
    private TextView mLeftButton;

    @XView(R.id.right_button)
    private TextView mRightButton;

    @XView(R.id.tips)
    private View mTips;

    @XView(R.id.tip_text)
    private TextView mTipText;

    @XView(R.id.close_tip)
    private View mCloseTip;

    /**
     * Replaced on every fill that has a current node, and passed to the reflected operation method
     * on click.
     */
    private Trade mTradeInfo;

    /**
     * Recreated for the current role on each fill, so clicks act in buy or sold mode to match the
     * latest flow.
     */
    private TradeOperateInterface mTradeOperator;

    // 支付宝账号不一致时帮助文档
    private static Variable<String> alipayCashGuideUrl;

    static {
        // Defined once when the class loads, with a default value. getValue is read only when the
        // tip is clicked, so a changed switch value applies without refilling.
        alipayCashGuideUrl = Variable.defineSwitch("alipayCashGuide", "http://h5.market.example/help/moneyInfo.html");
    }

    public OrderOperations(Context context) {
        super(context);
        initView(context);
    }

    public OrderOperations(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderOperations(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.trade_order_operation, this);
        XUtil.inject(this, this);
    }

    /**
     * flow and occupyView must be non-null. With no current node nothing is changed, and the
     * previous buttons and trade stay as they were.
     */
    public void fillOrderInfo(Trade tradeInfo, Flow flow, View occupyView) {
        Node node = flow.getCurrentNode();
        if (node != null) {
            mTradeInfo = tradeInfo;
            createOperator(flow);
            EnumSet<Operation> operationSet = node.getAvailableOperations();
            // With no operations, both this bar and occupyView are hidden.
            if (operationSet == null || operationSet.size() == 0) {
                setVisibility(GONE);
                occupyView.setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);

                if (operationSet.size() == 1) {
                    // A single operation goes on the centered button and the side buttons are
                    // hidden.
                    Operation[] operationArray = new Operation[1];
                    operationArray = operationSet.toArray(operationArray);
                    mLeftButton.setVisibility(GONE);
                    mRightButton.setVisibility(GONE);
                    setButton(mOneButton, operationArray[0]);
                    occupyView.setVisibility(VISIBLE);
                }

                if (operationSet.size() > 1) {
                    // EnumSet.toArray returns constants in declaration order. With three or more,
                    // toArray returns a larger array but only the first two are used; for example
                    // {A, B, C} puts A on the left, B on the right, and shows no button for C.
                    Operation[] operationArray = new Operation[2];
                    operationArray = operationSet.toArray(operationArray);
                    setButton(mLeftButton, operationArray[0]);
                    setButton(mRightButton, operationArray[1]);
                    mOneButton.setVisibility(GONE);
                    occupyView.setVisibility(VISIBLE);
                }

                // The tip appears only when VIEW_CASH is one of the operations and the user has
                // not closed it before.
                if (operationSet.contains(Operation.VIEW_CASH) && !isTipClosed()) {
                    initTips();
                    mTips.setVisibility(View.VISIBLE);
                } else {
                    mTips.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Listeners are set again on each call; this is harmless because each call replaces the
     * previous listener.
     */
    private void initTips() {
        mTipText.setText(Html.fromHtml("<font color='#FFFFFF'>发现钱款没到账？有可能是<///font><font color='#FFDA44'>账号不一致<///font><font color='#FFFFFF'>的问题哦~<///font>"));

        mTipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(getContext(), alipayCashGuideUrl.getValue());
            }
        });

        mCloseTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the tip now and stores the flag so isTipClosed returns true on later
                // fills.
                mTips.setVisibility(View.GONE);
                saveTipSwitch();
            }
        });
    }

    /**
     * A null role would throw at the switch. Any other role keeps the previous operator.
     */
    private void createOperator(Flow flow) {
        Role role = flow.getRole();
        switch (role) {
            case Buyer:
                mTradeOperator = new TradeOperateImpl(getContext(), AdapterType.BUY);
                break;
            case Seller:
                mTradeOperator = new TradeOperateImpl(getContext(), AdapterType.SOLD);
                break;
        }
    }

    /**
     * The button always becomes visible with the operation's name. It gets a tag and click handler
     * only when the annotation gives a non-empty method name; otherwise any listener set on an
     * earlier fill remains.
     */
    private void setButton(TextView button, Operation operation) {
        String text = operation.getName();
        button.setText(text);
        try {
            // getField(operation.name()) returns the enum constant's own public static field, and
            // the OperateInterface annotation is read from that field.
            OperateInterface annotation = operation.getClass().getField(operation.name()).getAnnotation(OperateInterface.class);
            String operate = annotation.value();
            if (!StringUtil.isEmpty(operate)) {
                button.setTag(operate);
                button.setOnClickListener(this);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        button.setVisibility(VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is a String lead to an operation, which in practice means buttons
        // configured by setButton.
        if (v != null) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof String) {
                String operate = (String) tag;
                operate(operate);
            }
        }
    }

    /**
     * Looks up a public method with that name taking one Trade, then invokes it with the stored
     * trade. Lookup or invocation failures are only printed, so the click has no visible effect;
     * without an operator the click is ignored.
     */
    private void operate(String operate) {
        if (mTradeOperator != null) {
            try {
                Method operateMethod = mTradeOperator.getClass().getMethod(operate, Trade.class);
                if (operateMethod != null) {
                    operateMethod.invoke(mTradeOperator, mTradeInfo);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    private void saveTipSwitch() {
        // The file name and key here must match isTipClosed. apply writes asynchronously, and the
        // in-memory value is updated at once for the next read.
        SharedPreferences preferences = getContext().getSharedPreferences("order_tip_switch", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("close_tip", true).apply();
    }

    private boolean isTipClosed() {
        SharedPreferences preferences = getContext().getSharedPreferences("order_tip_switch", Context.MODE_PRIVATE);
        return preferences.getBoolean("close_tip", false);
    }

}
