/*
 * Resolves server card type values to CardViewType constants and inflates the matching card views.
 * getCardViewType turns the value into a string and tries the constant name first, falling back to
 * a numeric scan. createCardView inflates a type's layout and returns it only if the root view
 * implements IViewGroup.
 */
package com.taobao.fleamarket.card.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.StringUtil;

public class CardViewTypeUtils {
    public static IViewGroup createCardView(Context context, CardViewType cardViewType) {
        // A null context falls back to the application context.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        try {
            View root = LayoutInflater.from(context).inflate(cardViewType.rid, null);

            if (root != null && root instanceof IViewGroup) {
                return (IViewGroup) root;
            }
        } catch (Throwable e) {
            // When the debug flag is set, inflation failures are rethrown; otherwise they yield
            // null, just as a root that is not an IViewGroup does.
            if (EnvConfig.config.getDebug()) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static CardViewType getCardViewType(Object obj) {
        // An Integer 1003 becomes "1003"; a null value yields null without any lookup.
        return obj == null ? null : findCardViewType(String.valueOf(obj));
    }

    private static CardViewType findCardViewType(String typeString) {
        CardViewType cardViewType = null;
        try {
            // "1003" resolves directly to CARD_1003; an unknown name makes valueOf throw
            // IllegalArgumentException, which is handled below.
            CardViewType cardType = CardViewType.valueOf("CARD_" + typeString);
            if (StringUtil.isEqual(String.valueOf(cardType.type), typeString)) {
                cardViewType = cardType;
            } else {
                cardViewType = findCardViewTypeByCode(Integer.parseInt(typeString));
            }
        } catch (Throwable e) {
            if (e instanceof IllegalArgumentException) {
                try {
                    // "01003" fails by name but parses to 1003 and finds CARD_1003; "9999" matches
                    // nothing and yields null; a non-number such as "abc" is logged and yields
                    // null.
                    cardViewType = findCardViewTypeByCode(Integer.parseInt(typeString));
                } catch (Throwable e1) {
                    ArchiveTracker.log("ViewTypeUtils.getCardViewType", e1);
                }
            }
        }
        return cardViewType;
    }


    private static CardViewType findCardViewTypeByCode(int typeString) {
        CardViewType cardViewType = null;
        // Stops at the first constant whose type matches and returns null when none does.
        for (CardViewType viewType : CardViewType.values()) {
            if (viewType.type == typeString) {
                cardViewType = viewType;
                break;
            }
        }
        return cardViewType;
    }
}
