// Stand-in for the application framework's CenterInfo, which is not available here:
// the center that an ICenter finds for a region.
package com.ai.appframe2.complex.center;

public class CenterInfo {

	private final String center;

	public CenterInfo(String center) {
		this.center = center;
	}

	public String getCenter() {
		return center;
	}
}
