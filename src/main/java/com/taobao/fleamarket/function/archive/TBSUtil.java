package com.taobao.fleamarket.function.archive;

import android.content.Context;

import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * The app's tracking calls: page enter and leave, control clicks, custom events and caught
 * errors. Each record is written to the log under the tag "TBS", as "kind|name|details".
 */
public class TBSUtil {

    static final String TAG = "TBS";

    static void send(String kind, String name, String details) {
        Log.i(TAG, kind + "|" + name + "|" + details);
    }

    /** The page's tracking name: "Page_xy" + its @PageName, else the class name. */
    static String pageOf(Object page) {
        if (page == null) {
            return "Page_UnKnown";
        }
        PageName name = page.getClass().getAnnotation(PageName.class);
        return name != null ? "Page_xy" + name.value() : page.getClass().getName();
    }

    public static void enterPage(Object page) {
        send("enter", pageOf(page), "");
    }

    public static void leavePage(Object page) {
        send("leave", pageOf(page), "");
    }

    public static void updatePageProperties(Object page, Map properties) {
        send("page", pageOf(page), String.valueOf(properties));
    }

    /** A click on the control named ctrl of the page context, with "key=value" args. */
    public static void ctrlClicked(Context context, String ctrl, String... args) {
        send("click", pageOf(context) + "_Button-" + ctrl, args == null ? "" : Arrays.toString(args));
    }

    /** As ctrlClicked; when isPage is false the click is kept under the control name alone. */
    public static void ctrlClicked(Context context, boolean isPage, String ctrl, String... args) {
        if (isPage) {
            ctrlClicked(context, ctrl, args);
        } else {
            send("click", ctrl, args == null ? "" : Arrays.toString(args));
        }
    }

    public static void commitEvent(Event event, Map properties) {
        if (event == null || properties == null) {
            return;
        }
        send("event", event.id, String.valueOf(properties));
    }

    /**
     * An event of another event table (an enum whose constants carry a public "id", such as
     * FishStatistic.Event); its name when it has no id.
     */
    public static void commitEvent(Enum<?> event, Map properties) {
        if (event == null || properties == null) {
            return;
        }
        String id = event.name();
        try {
            Object value = event.getClass().getField("id").get(event);
            if (value != null) {
                id = value.toString();
            }
        } catch (Exception e) {
            // no id: the constant's name stands for it
        }
        send("event", id, String.valueOf(properties));
    }

    public static void commitEvent(int eventId, String arg) {
        send("event", String.valueOf(eventId), arg);
    }

    public static void errorLog(String action, Throwable throwable) {
        send("error", action, throwable == null ? "null" : String.valueOf(throwable.getMessage()));
    }

    public static void errorLog(String action, String errorMsg) {
        send("error", action, errorMsg);
    }
}
