// Stand-in for the share SDK: a view that lists share targets.
package com.ut.share.view;

import com.ut.share.data.ShareAppInfo;

import java.util.List;

public interface ShareView {
    void makeView(String title, List<ShareAppInfo> shareAppList);
}
