// Stand-in for the application framework's ICenter, which is not available here:
// finds the center of a value such as a region code, or null when there is none.
package com.ai.appframe2.complex.center.interfaces;

import com.ai.appframe2.complex.center.CenterInfo;

public interface ICenter {

	CenterInfo getCenterByValue(String value) throws Exception;
}
