/*
 * Single callback for moving to the pond discovery page.
 */
package com.taobao.fleamarket.ponds;

public interface DiscoverPondRouter {
    public void gotoDiscoverPond();
}
