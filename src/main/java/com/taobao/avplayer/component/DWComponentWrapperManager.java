package com.taobao.avplayer.component;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the components of one player instance, so that they go when it goes.
 */
public class DWComponentWrapperManager {
    private final List<DWComponent> mComponents = new ArrayList<>();

    public void add(DWComponent component) {
        mComponents.add(component);
    }

    public void destroy() {
        for (DWComponent component : mComponents) {
            component.detachFromParent();
        }
        mComponents.clear();
    }
}
