/*
 * Maps integer trade status codes to enum constants. Each constant carries a description and a
 * factory for an EasyState that writes that status's label onto a TextView. A static lookup table,
 * filled once at class initialisation, backs the int-based lookups. Callers check a code with
 * isRightStatue or valueOf before asking transform2EasyState for its display state. Each
 * updateText override sets the label and returns the same instance, so calls can be chained.
 */
package com.taobao.fleamarket.activity.person.tradestatue;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public enum TradeStatus {
    /**
     * Codes run from 1 to 13 with no repeats. A repeated code would leave only the later constant
     * in the static table, hiding the earlier one from every int lookup.
     */
    buyer_to_pay(1, "买家拍下了宝贝，还没付款哦") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//等待买家付款
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("等待买家付款");
                    return this;
                }
            };
        }
    },
    seller_to_send(2, "买家拍下了宝贝，并且已经付款") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//等待卖家发货
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("等待卖家发货");
                    return this;
                }
            };
        }
    },
    buyer_to_confirm(3, "宝贝已发出，买家还没确认收货") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//等待买家收货
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    // The item flag picks between two labels for the shipped state: true shows the
                    // face-to-face handover label and false the waiting-for-receipt label. Every
                    // other state ignores the flag in updateText.
                    if(item)
                        view.setText("等待见面交易");
                    else
                        view.setText("等待买家收货");
                    return this;
                }
            };
        }
    },
    trade_success(4, "买家已确认收货，交易成功") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//交易成功
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("交易成功");
                    return this;
                }
            };
        }
    },
    close_by_seller(5, "卖家关闭了这笔交易") {
        @Override
        EasyState getEasyState() {
            return new EasyState() {//交易关闭
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("交易关闭");
                    return this;
                }

                @Override
                public EasyState updateFirstButton(TextView view, AdapterType type,
                        boolean item) {
                    // The base behaviour runs first, so the text and GONE visibility set
                    // afterwards win over whatever it applied. The three closed states share this,
                    // keeping the buy-again button hidden.
                    super.updateFirstButton(view, type, item);
                    view.setText("立即购买");
                    view.setVisibility(View.GONE);
                    return this;
                }
            };
        }
    },
    close_by_buyer(6, "买家关闭了这笔交易") {
        @Override
        EasyState getEasyState() {
            return new EasyState() {//交易关闭
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("交易关闭");
                    return this;
                }

                @Override
                public EasyState updateFirstButton(TextView view, AdapterType type,
                        boolean item) {
                    super.updateFirstButton(view, type, item);
                    view.setText("立即购买");
                    view.setVisibility(View.GONE);

                    return this;
                }
            };
        }
    },
    close_by_out(7, "因交易超时，系统关闭了该笔交易") {
        @Override
        EasyState getEasyState() {
            return new EasyState() {//交易关闭
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("交易关闭");
                    return this;
                }

                @Override
                public EasyState updateFirstButton(TextView view, AdapterType type,
                        boolean item) {
                    super.updateFirstButton(view, type, item);
                    view.setText("立即购买");
                    view.setVisibility(View.GONE);

                    return this;
                }
            };
        }
    },
    /**
     * The four refund-in-progress states (8 to 11) differ only in desc; their EasyState shows the
     * same refunding label.
     */
    refund_by_buyer(8, "买家申请退款，需要卖家确认退款协议") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//退款中
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("退款中");
                    return this;
                }
            };
        }
    },
    refund_buyer_send(9, "退款协议已经达成，等待买家退货") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//退款中
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("退款中");
                    return this;
                }
            };
        }
    },
    refund_seller_confirm(10, "买家已退货，等待卖家确定收货") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//退款中
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("退款中");
                    return this;
                }
            };
        }
    },
    refund_refuse_seller(11, "卖家不同意退款协议，等待买家修改") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//退款中
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("退款中");
                    return this;
                }
            };
        }
    },
    refund_success(12, "退款成功") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//退款成功
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("退款成功");
                    return this;
                }
            };
        }
    },
    refund_close(13, "退款关闭") {
        @Override
        EasyState getEasyState() {
            return new EasyState(){//退款关闭
                @Override
                public EasyState updateText(TextView view, boolean item) {
                    view.setText("退款关闭");
                    return this;
                }
            };
        }
    };
    
    /**
     * Key of the lookup table; being final, a constant's key cannot change after the table is
     * built.
     */
    public final int value;
    
    /**
     * Unlike value this is not final, so reassigning it changes the description for every user of
     * that constant.
     */
    public String desc;
    
    /**
     * Declared after the constants, so it is initialised after they are constructed; the static
     * block below runs after this initialiser and can fill it.
     */
    private static final Map<Integer, TradeStatus> map = new HashMap<Integer, TradeStatus>();
    
    private TradeStatus(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }
    
    /**
     * Each constant overrides this and returns a fresh object on every call, so no display state
     * is shared between views.
     */
    abstract EasyState getEasyState();
    
    /**
     * Looks the code up and asks that constant for a new EasyState; for example, 3 yields
     * buyer_to_confirm's state. A code outside 1 to 13 makes get return null and the call throws
     * NullPointerException, so callers validate the code first.
     */
    public static EasyState transform2EasyState(int value) {
        return TradeStatus.map.get(value).getEasyState();
    }
    
    public static boolean isRightStatue(int value) {
        return TradeStatus.map.keySet().contains(value);
    }
    
    /**
     * Overloads Enum's valueOf(String) with an int lookup that returns null instead of throwing;
     * for example, 14 gives null.
     */
    public static TradeStatus valueOf(int value) {
        return isRightStatue(value) ? TradeStatus.map.get(value) : null;
    }
    
    static {
        // Iterates values() in declaration order, once per class load.
        for (TradeStatus t : values()) {
            TradeStatus.map.put(t.value, t);
        }
    }
}
