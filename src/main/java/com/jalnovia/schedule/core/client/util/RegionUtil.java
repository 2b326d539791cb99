/*
 * Splits the comma-separated region.code property into region codes.
 */
package com.jalnovia.schedule.core.client.util;

public class RegionUtil {

	public static String[] getRegionCodes(){
		String regionCodes = PropertyUtil.getString("region.code");
		return regionCodes.split(",");
	}
}
