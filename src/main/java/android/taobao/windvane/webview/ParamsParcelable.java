/*
 * Four view-building flags passed between components as a Parcelable. A new instance has pull
 * refresh and the navigation bar off, and the loading view and native APIs on. The class has no
 * setters, so any other values arrive only through a parcel.
 */
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

/** How a hybrid view is built: pull to refresh, navigation bar, loading view, native APIs. */
public class ParamsParcelable implements Parcelable {

    private boolean supportPullRefresh = false;
    private boolean navBarEnabled = false;
    private boolean showLoading = true;
    private boolean supportNativeApi = true;

    public ParamsParcelable() {
    }

    protected ParamsParcelable(Parcel in) {
        // Read as one array of four in the same order writeToParcel writes it; changing the order
        // on either side silently swaps flags.
        boolean[] v = new boolean[4];
        in.readBooleanArray(v);
        supportPullRefresh = v[0];
        navBarEnabled = v[1];
        showLoading = v[2];
        supportNativeApi = v[3];
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public boolean isNavBarEnabled() {
        return navBarEnabled;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isSupportNativeApi() {
        return supportNativeApi;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the one the parcel constructor reads.
        dest.writeBooleanArray(new boolean[]{supportPullRefresh, navBarEnabled, showLoading, supportNativeApi});
    }

    public static final Creator<ParamsParcelable> CREATOR = new Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel in) {
            return new ParamsParcelable(in);
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };
}
