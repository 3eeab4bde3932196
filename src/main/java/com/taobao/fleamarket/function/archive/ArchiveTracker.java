/*
 * A static facade that sends the app's tracking to TBSUtil under many names. Clicks, page property
 * updates, custom events, error logs and push failures each end in a single TBSUtil call. Aliases
 * within a group behave the same, so callers may use whichever one they like. The only work done
 * here is building strings: page enter, leave and destroy, custom events and push reports go
 * through TBSUtil.send with a kind, a name and a detail. buildParams and join turn maps and
 * varargs into key=value and comma-separated text. No state is kept, so no call order is needed.
 */
package com.taobao.fleamarket.function.archive;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tracking calls of the newer screens, under their names; each hands on to TBSUtil.
 */
public class ArchiveTracker {

    // ---- clicks and page events ----

    public static void trackClick(Context context, String ctrl, String... args) {
        // The click aliases below pass context, control name and args unchanged to ctrlClicked;
        // args may be an empty array.
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void trackClickWithArgs(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void trackClickWithParams(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void ctrlClicked(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void track(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void trackEvent(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void trace(Context context, String ctrl) {
        // The one click alias with no extra arguments.
        TBSUtil.ctrlClicked(context, ctrl);
    }

    public static void traceWithArgs(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    public static void record(Context context, String ctrl, String... args) {
        TBSUtil.ctrlClicked(context, ctrl, args);
    }

    /**
     * Same as updatePageProperties; the Map parameter sets this overload apart from the other
     * track methods.
     */
    public static void track(Object page, Map<String, String> properties) {
        TBSUtil.updatePageProperties(page, properties);
    }

    public static void updatePageProperties(Object page, Map<String, String> properties) {
        TBSUtil.updatePageProperties(page, properties);
    }

    public static void onPageStart(Activity page, String pageName) {
        // A null page is sent with an empty detail; otherwise the detail is the activity's fully
        // qualified class name.
        TBSUtil.send("enter", pageName, page == null ? "" : page.getClass().getName());
    }

    public static void onPageEnd(String pageName) {
        // Leave events carry only the page name, with an empty detail.
        TBSUtil.send("leave", pageName, "");
    }

    public static void onPageDestroy(Activity page) {
        // The page name comes from TBSUtil.pageOf for the activity rather than from the caller.
        TBSUtil.send("destroy", TBSUtil.pageOf(page), "");
    }

    // ---- custom events ----

    public static void commitEvent(Event event, Map<String, String> properties) {
        // Both Event overloads pass the event and its properties unchanged to commitEvent.
        TBSUtil.commitEvent(event, properties);
    }

    public static void record(Event event, Map<String, String> properties) {
        TBSUtil.commitEvent(event, properties);
    }

    public static void record(int eventId, String arg) {
        TBSUtil.commitEvent(eventId, arg);
    }

    /** A custom event: its id, two arguments and "key=value" args. */
    public static void track(int eventId, Object arg1, Object arg2, String... args) {
        // The id goes as decimal text and the detail joins both arguments and the args with bars:
        // track(101, "a", null, "k=v", "x=y") sends "a|null|k=v,x=y", with null printed as "null".
        TBSUtil.send("event", String.valueOf(eventId), arg1 + "|" + arg2 + "|" + join(args));
    }

    public static void report(int eventId, Object arg1, Object arg2, String... args) {
        // Same event as track with the same arguments.
        track(eventId, arg1, arg2, args);
    }

    // ---- errors ----

    public static void record(String action, Throwable e) {
        // Every error alias passes the action and the Throwable or message unchanged to
        // TBSUtil.errorLog.
        TBSUtil.errorLog(action, e);
    }

    public static void record(String action, String errorMsg) {
        TBSUtil.errorLog(action, errorMsg);
    }

    public static void recordException(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void log(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void logError(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void logException(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void report(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void track(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void trackError(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    public static void trackException(String action, Throwable e) {
        TBSUtil.errorLog(action, e);
    }

    // ---- push messages that could not be handled ----

    public static void reportError(Context context, String pushMsg, String desc) {
        // The order is turned round: desc goes as the name and pushMsg as the detail.
        TBSUtil.send("push_error", desc, pushMsg);
    }

    public static void logPushMessage(Context context, String pushMsg, String desc) {
        // These aliases go through reportError, so they send the same push_error event.
        reportError(context, pushMsg, desc);
    }

    public static void saveLog(Context context, String pushMsg, String desc) {
        reportError(context, pushMsg, desc);
    }

    public static void trackPushParams(Context context, Map<String, String> trackParams) {
        // The map is flattened by String.valueOf: a null map is sent as "null", otherwise in the
        // map's own toString form, e.g. {a=1, b=2} for a HashMap.
        TBSUtil.send("push", "trackParams", String.valueOf(trackParams));
    }

    // ---- track params as "key=value" args ----

    public static String[] buildParams(Map<String, ?> params) {
        if (params == null) {
            // An empty array rather than null, so the result can go straight on as varargs.
            return new String[0];
        }
        List<String> args = new ArrayList<String>(params.size());
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Each entry is turned into key=value by concatenation, e.g. {from=push, id=7} gives
            // "from=push" and "id=7"; a null key or value prints as "null", and the order is the
            // map's iteration order.
            args.add(e.getKey() + "=" + e.getValue());
        }
        return args.toArray(new String[args.size()]);
    }

    public static String[] toParams(Map<String, ?> params) {
        // toParams, toArgs and toTrackArgs are the same conversion under other names.
        return buildParams(params);
    }

    public static String[] toArgs(Map<String, ?> params) {
        return buildParams(params);
    }

    public static String[] toTrackArgs(Map<String, ?> params) {
        return buildParams(params);
    }

    private static String join(String... args) {
        if (args == null) {
            // A null array gives an empty string; an empty array also ends up as one.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String a : args) {
            // The comma depends on the length built so far, not on position, so a leading empty
            // string adds no comma: ("", "b") gives "b", while ("a", null) gives "a,null".
            if (sb.length() > 0) sb.append(',');
            sb.append(a);
        }
        return sb.toString();
    }
}
