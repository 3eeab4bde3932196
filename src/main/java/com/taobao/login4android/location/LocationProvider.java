/*
 * Lets callers plug in a source that returns a Location.
 */
package com.taobao.login4android.location;

import com.alipay.mobilelbs.common.service.facade.vo.Location;

public interface LocationProvider {
	Location getLocation();
}
