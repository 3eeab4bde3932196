// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.res.values;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ResourceIds {
    public static final class Colors {
        public static final int colorccc = ResourceLookup.get("color", "colorccc");
    }

    public static final class Layouts {
        public static final int autocompletetextview = ResourceLookup.get("layout", "autocompletetextview");
    }

    public static final class Styleable {
        public static final int[] autoCompleteTextView = ResourceLookup.getArray("autoCompleteTextView");
    }

    public static final class ViewIds {
        public static final int accountClearButton = ResourceLookup.get("id", "accountClearButton");
        public static final int accountCompleteTextView = ResourceLookup.get("id", "accountCompleteTextView");
        public static final int accountNameFlag = ResourceLookup.get("id", "accountNameFlag");
        public static final int accountSwithArrow = ResourceLookup.get("id", "accountSwithArrow");
    }
}
