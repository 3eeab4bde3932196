// Stand-in for the login SDK's resource lookup: finds a resource of the app by type and name in
// the app's generated R class (0, or an empty array, when the app has no such resource).
package com.ali.user.mobile.common.res;

public final class ResourceLookup {
    private static final String APP_R = "com.taobao.fleamarket.R";

    private ResourceLookup() {
    }

    public static int get(String type, String name) {
        try {
            return Class.forName(APP_R + "$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static int[] getArray(String name) {
        try {
            return (int[]) Class.forName(APP_R + "$styleable").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return new int[0];
        }
    }
}
