/*
 * Turns a card type value into a CardViewType and inflates that type's layout as an IViewGroup.
 * getCardViewType converts the value to a string and resolves it by enum constant name, falling
 * back to a scan of the numeric type fields. createView and create inflate the chosen layout. They
 * return null when its root is not an IViewGroup, or when inflation fails outside debug mode.
 */
package com.taobao.fleamarket.card.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.function.archive.TbsUtil;

public class CardViewFactory {

    public static IViewGroup createView(Context context, CardViewType cardViewType) {
        if (context == null) {
            // A null context falls back to the application context so inflation can still run.
            context = AppContextHolder.getAppContext();
        }
        IViewGroup view = null;
        try {
            // No parent is passed, so the layout's root view is returned directly and not
            // attached.
            View container = LayoutInflater.from(context).inflate(cardViewType.rid, null);
            if (container != null && container instanceof IViewGroup) {
                view = (IViewGroup) container;
            }
        } catch (Throwable e) {
            // Debug builds rethrow so layout errors surface; otherwise the failure yields null.
            if (EnvConfig.config.getDebug()) {
                throw new RuntimeException(e);
            }
        }
        return view;
    }

    /** The same as createView, under the name that card groups call. */
    public static IViewGroup create(Context context, CardViewType cardViewType) {
        return createView(context, cardViewType);
    }

    public static CardViewType getCardViewType(Object cardTypeObj) {
        if (cardTypeObj == null) {
            return null;
        }
        // E.g. an Integer 1012 becomes "1012".
        String cardType = String.valueOf(cardTypeObj);
        return resolveCardViewType(cardType);
    }

    // Looks up by enum name first, falling back to matching the numeric type
    private static CardViewType resolveCardViewType(String cardType) {
        CardViewType cardViewType = null;
        try {
            // E.g. "1012" looks up the constant CARD_1012.
            String typeStr = "CARD_" + cardType;
            cardViewType = CardViewType.valueOf(typeStr);
            // When the named constant's type field differs from the string, the numeric search
            // decides instead.
            if (!StringUtil.isSameValue(String.valueOf(cardViewType.type), cardType)) {
                cardViewType = findCardViewTypeById(Integer.parseInt(cardType));
            }
        } catch (Throwable e) {
            // valueOf throws IllegalArgumentException for unknown names, and NumberFormatException
            // from parseInt is a subclass, so both retry the numeric search; a non-numeric string
            // such as "abc" fails again there, is logged and gives null.
            if (e instanceof IllegalArgumentException) {
                try {
                    return findCardViewTypeById(Integer.parseInt(cardType));
                } catch (Throwable e1) {
                    TbsUtil.logThrowable("ViewTypeUtils.getCardViewType", e1);
                }
            }
            // Any other throwable, or a failed retry, yields null.
            cardViewType = null;
        }
        return cardViewType;

    }

    /**
     * Linear scan of all constants; the first with a matching type wins, and null means no
     * constant has that number.
     */
    private static CardViewType findCardViewTypeById(int type) {
        for (CardViewType cv : CardViewType.values()) {
            if (cv.type == type) {
                return cv;
            }
        }
        return null;
    }
}
