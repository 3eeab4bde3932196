/*
 * CardBean subtype that the chat layer works with, plus static helpers for converting lists.
 * convertToSuper widens a CellBean list into a new CardBean list. Both obtain methods reuse
 * CellBean instances as they are and turn any other CardBean into a new CellBean by copying its
 * fields.
 */
package com.taobao.fleamarket.cardchat.beans;

import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.util.ObjectCopier;

import java.util.ArrayList;
import java.util.List;

public class CellBean extends CardBean {

    public static List<CardBean> convertToSuper(List<CellBean> list) {
        List<CardBean> theList = new ArrayList<CardBean>();
        // The result is always a new list, so callers such as ChatPannelImpl.addShowBeansTop can
        // append to it without touching the list they passed in.
        CardBean[] array = new CardBean[list.size()];
        list.toArray(array);

        for (CardBean b : array) {
            theList.add(b);
        }
        return theList;
    }

    public static CellBean obtain(CardBean cardBean) {
        CellBean bean;
        // An existing CellBean is returned as the same object, not copied.
        if (cardBean instanceof CellBean) {
            bean = (CellBean) cardBean;
        } else {
            bean = new CellBean();


            try {
                // If the field copy throws, the fallback below carries over only the view type and
                // the data.
                ObjectCopier.copy(bean, cardBean);
            } catch (Throwable e) {
                bean.setCardViewType(cardBean.getCardViewType());
                bean.setData(cardBean.getData());
            }
        }
        return bean;
    }

    public static List<CellBean> obtain(List<? extends CardBean> list) {
        List<CellBean> theList = new ArrayList<CellBean>();
        // Copying into an Object array lets each element be type-checked below instead of assuming
        // every element is a CardBean.
        Object[] array = new Object[list.size()];
        list.toArray(array);

        // Null entries and entries that are not CardBeans are silently dropped, except when the
        // debug flag is on, in which case they throw.
        for (Object b : array) {
            if (b instanceof CellBean) {
                theList.add((CellBean) b);
            } else if (b instanceof CardBean) {
                theList.add(obtain((CardBean) b));
            } else if (EnvConfig.SesameUrlProvider.getDebug()) {
                throw new RuntimeException("ChatView obtain exception!,not CardBean or CellBean");
            }
        }

        return theList;
    }
}
