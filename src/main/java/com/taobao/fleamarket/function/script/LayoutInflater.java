/*
 * Turns a layout's XML into views at run time. inflate skips to the first start tag, and build
 * then makes that view by reflection (create). build applies the view's attributes through the
 * value parsers (size, dimension, color, gravity, resource) and gives it layout params that match
 * its parent's type. It then recurses into each child tag until its own end tag. Any failure along
 * the way ends the whole inflate as an InflateException.
 */
package com.taobao.fleamarket.function.script;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds the views of a scripted card's layout from its xml, read at run time (Android's own
 * inflater takes only layouts compiled into the app): each tag names a view class
 * (android.widget.*, android.view.* or a full name); a view keeps its id's name for LayoutHelper,
 * and takes the attributes that a card's layout uses (sizes, margins, padding, colours, text).
 */
public class LayoutInflater {

    private final Context context;
    /**
     * The context's resources are used for ids, strings, dimens, colours, drawables and display
     * metrics.
     */
    private final Resources res;

    private LayoutInflater(Context context) {
        this.context = context;
        this.res = context.getResources();
    }

    /**
     * An inflater holds nothing but the context, so one instance can build several layouts.
     */
    public static LayoutInflater from(Context context) {
        return new LayoutInflater(context);
    }

    /** The layout's root view; with a root given, the view is added to it and the root is returned. */
    public View inflate(XmlPullParser parser, ViewGroup root) {
        try {
            int type;
            // This skips the prolog, comments and text up to the first start tag; a document with
            // no tag stops the loop at END_DOCUMENT.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException("the layout has no view");
            }
            // root is passed as the parent so the view's layout params fit root's type before
            // addView.
            View view = build(parser, root);
            if (root != null) {
                root.addView(view);
                return root;
            }
            return view;
        } catch (InflateException e) {
            // An InflateException is rethrown as it is. Any other failure (a parse error, a
            // missing class, a bad number) is wrapped with its cause kept, and a null message
            // becomes the text "null".
            throw e;
        } catch (Exception e) {
            throw new InflateException(String.valueOf(e.getMessage()), e);
        }
    }

    /** Builds the view at the parser's start tag and its children, up to its end tag. */
    private View build(XmlPullParser parser, ViewGroup parent) throws Exception {
        View view = create(parser.getName());
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        float weight = 0;
        // -1 stands for no layout_gravity given; it goes into LinearLayout and FrameLayout params
        // unchanged.
        int layoutGravity = -1;
        // Indexes 0 to 3 are left, top, right and bottom, the order that setMargins and setPadding
        // take; start and end are stored as left and right.
        int[] margins = new int[4];
        int[] padding = new int[4];
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            // This drops any namespace prefix, so "android:layout_width" and "app:layout_width"
            // both match. A name with no ':' gives indexOf -1 and is kept whole.
            name = name.substring(name.indexOf(':') + 1);
            String value = parser.getAttributeValue(i);
            switch (name) {
                case "id":
                    // "@+id/title" and "@id/title" both give "title".
                    String idName = value.substring(value.indexOf('/') + 1);
                    int id = res.getIdentifier(idName, "id", context.getPackageName());
                    // getIdentifier returns 0 for a name the app's resources don't declare; such a
                    // view gets a generated id, and the name tag still lets LayoutHelper find it.
                    view.setId(id != 0 ? id : View.generateViewId());
                    view.setTag(R.id.script_view_name, idName);
                    break;
                case "layout_width":
                    width = size(value);
                    break;
                case "layout_height":
                    height = size(value);
                    break;
                case "layout_weight":
                    weight = Float.parseFloat(value);
                    break;
                case "layout_gravity":
                    layoutGravity = gravity(value);
                    break;
                case "layout_margin":
                    // layout_margin fills all four sides. Attributes apply in document order, so a
                    // single-side margin after it wins, while one before it is overwritten;
                    // padding behaves the same way.
                    java.util.Arrays.fill(margins, (int) dimension(value));
                    break;
                case "layout_marginLeft":
                case "layout_marginStart":
                    margins[0] = (int) dimension(value);
                    break;
                case "layout_marginTop":
                    margins[1] = (int) dimension(value);
                    break;
                case "layout_marginRight":
                case "layout_marginEnd":
                    margins[2] = (int) dimension(value);
                    break;
                case "layout_marginBottom":
                    margins[3] = (int) dimension(value);
                    break;
                case "padding":
                    java.util.Arrays.fill(padding, (int) dimension(value));
                    break;
                case "paddingLeft":
                case "paddingStart":
                    padding[0] = (int) dimension(value);
                    break;
                case "paddingTop":
                    padding[1] = (int) dimension(value);
                    break;
                case "paddingRight":
                case "paddingEnd":
                    padding[2] = (int) dimension(value);
                    break;
                case "paddingBottom":
                    padding[3] = (int) dimension(value);
                    break;
                case "background":
                    if (value.startsWith("@drawable/")) {
                        // A value that isn't a drawable reference goes to color(), which also
                        // takes "@color/" references.
                        view.setBackgroundResource(resource(value, "drawable"));
                    } else {
                        view.setBackgroundColor(color(value));
                    }
                    break;
                case "visibility":
                    // Any value other than "gone" or "invisible" leaves the view visible.
                    view.setVisibility("gone".equals(value) ? View.GONE
                            : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
                    break;
                case "orientation":
                    // On a view that isn't a LinearLayout this is ignored; any value other than
                    // "vertical" means horizontal.
                    if (view instanceof LinearLayout) {
                        ((LinearLayout) view).setOrientation("vertical".equals(value)
                                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    }
                    break;
                case "gravity":
                    if (view instanceof TextView) {
                        ((TextView) view).setGravity(gravity(value));
                    } else if (view instanceof LinearLayout) {
                        ((LinearLayout) view).setGravity(gravity(value));
                    }
                    break;
                case "text":
                    // A "@string/" value is looked up in the app's strings; any other text is
                    // shown as written.
                    if (view instanceof TextView) {
                        ((TextView) view).setText(value.startsWith("@string/")
                                ? res.getString(resource(value, "string")) : value);
                    }
                    break;
                case "textSize":
                    // dimension already returns pixels, so the size is set in px and "14sp" is
                    // scaled only once.
                    if (view instanceof TextView) {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension(value));
                    }
                    break;
                case "textColor":
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(color(value));
                    }
                    break;
                case "maxLines":
                    if (view instanceof TextView) {
                        ((TextView) view).setMaxLines(Integer.parseInt(value));
                    }
                    break;
                default:
                    break;
            }
        }
        // Padding is always set, so a view with no padding attributes gets 0 on every side,
        // replacing any padding its class sets by default.
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        ViewGroup.MarginLayoutParams params;
        // Params follow the parent's type so the parent accepts them. weight applies only under a
        // LinearLayout and layout_gravity under a LinearLayout or FrameLayout. Any other parent,
        // including a null root, gets plain margin params that drop both.
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height, weight);
            lp.gravity = layoutGravity;
            params = lp;
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(width, height, layoutGravity);
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);

        // Each nested build reads its own tags up to its end tag, so this loop sees only direct
        // children and stops at the END_TAG at this element's own depth.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                // A child tag under a view that isn't a ViewGroup fails the whole inflate.
                if (!(view instanceof ViewGroup)) {
                    throw new InflateException(parser.getName() + " inside " + view.getClass().getName());
                }
                ((ViewGroup) view).addView(build(parser, (ViewGroup) view));
            }
        }
        return view;
    }

    private View create(String tag) throws Exception {
        // A tag containing a dot is taken as a full class name. Otherwise android.widget is tried
        // before android.view: "TextView" becomes android.widget.TextView, and "View" falls
        // through to android.view.View.
        String[] names = tag.indexOf('.') >= 0 ? new String[]{tag}
                : new String[]{"android.widget." + tag, "android.view." + tag};
        for (String name : names) {
            Class<?> clazz;
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            // The class needs a public constructor taking one Context; without one, getConstructor
            // throws and inflate wraps the exception. A class that isn't a View fails the cast.
            return (View) clazz.getConstructor(Context.class).newInstance(context);
        }
        throw new InflateException("no view class " + tag);
    }

    private int resource(String reference, String type) {
        // getIdentifier gives 0 for an undeclared name; res.getString, getDimension and getColor
        // then throw Resources.NotFoundException.
        return res.getIdentifier(reference.substring(reference.indexOf('/') + 1), type, context.getPackageName());
    }

    private int size(String value) {
        // fill_parent is the older name for the same value.
        if ("match_parent".equals(value) || "fill_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Any other value is parsed as a dimension and truncated to whole pixels: 1.5dp at density
        // 3 gives 4.5, which becomes 4.
        return (int) dimension(value);
    }

    /** "12dp", "12dip", "14sp", "3px", "@dimen/name"; a plain number is pixels. */
    private float dimension(String value) {
        if (value.startsWith("@dimen/")) {
            return res.getDimension(resource(value, "dimen"));
        }
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String number = value;
        // "dip" has three letters to strip; without this branch, "12dip" would reach parseFloat
        // whole and throw.
        if (value.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = value.substring(0, value.length() - 3);
        } else if (value.endsWith("dp") || value.endsWith("sp") || value.endsWith("px")) {
            unit = value.endsWith("dp") ? TypedValue.COMPLEX_UNIT_DIP
                    : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
            number = value.substring(0, value.length() - 2);
        }
        // For example, "12dp" at density 2 gives 24 px, while "3" and "3px" both give 3 px. The
        // trim allows "12 dp", and sp is scaled by the font scale.
        return TypedValue.applyDimension(unit, Float.parseFloat(number.trim()), res.getDisplayMetrics());
    }

    /** "#rrggbb", "#aarrggbb" or "@color/name". */
    private int color(String value) {
        if (value.startsWith("@color/")) {
            return res.getColor(resource(value, "color"));
        }
        // Color.parseColor throws IllegalArgumentException on a string it can't parse.
        return Color.parseColor(value);
    }

    /** Gravity names joined with '|', as "center_vertical|right". */
    private static int gravity(String value) {
        // "center_vertical|right" gives CENTER_VERTICAL | RIGHT, which is 16 | 5 = 21. Unknown
        // names add nothing, so a value made only of unknown names gives 0.
        int gravity = 0;
        for (String name : value.split("\\|")) {
            switch (name.trim()) {
                case "center": gravity |= Gravity.CENTER; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "left": gravity |= Gravity.LEFT; break;
                case "right": gravity |= Gravity.RIGHT; break;
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                case "start": gravity |= Gravity.START; break;
                case "end": gravity |= Gravity.END; break;
                default: break;
            }
        }
        return gravity;
    }
}
