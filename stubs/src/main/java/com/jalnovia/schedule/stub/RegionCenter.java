// Stand-in for the application framework's ICenter implementation, which is not available here:
// the center of a region code is the setting center.<region code> of scheduler.properties;
// an unknown code has none.
package com.jalnovia.schedule.stub;

import com.ai.appframe2.complex.center.CenterInfo;
import com.ai.appframe2.complex.center.interfaces.ICenter;
import com.jalnovia.schedule.core.client.util.PropertyUtil;

public class RegionCenter implements ICenter {

	@Override
	public CenterInfo getCenterByValue(String regionCode) {
		String center = PropertyUtil.getString("center." + regionCode);
		return center == null ? null : new CenterInfo(center);
	}
}
