package com.taobao.taolive;

import com.taobao.taolive.thirdparty.IGoodsPackageStrategy;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.thirdparty.IShareStrategy;

/**
 * Where the host app registers its strategies with the live module; they are kept in
 * {@link TaoLiveContext}.
 */
public class b {

    private static b sInstance;

    public static synchronized b a() {
        if (sInstance == null) {
            sInstance = new b();
        }
        return sInstance;
    }

    public void a(IImageStrategy strategy) {
        TaoLiveContext.getInstance().setImageStrategy(strategy);
    }

    public void a(IShareStrategy strategy) {
        TaoLiveContext.getInstance().setShareStrategy(strategy);
    }

    public void a(IGoodsPackageStrategy strategy) {
        TaoLiveContext.getInstance().setGoodsPackageStrategy(strategy);
    }

    public void a(ILoginStrategy strategy) {
        TaoLiveContext.getInstance().setLoginStrategy(strategy);
    }
}
