// Stand-in for a deployer's BP business class that also parses the file's lines (IBpParseLine).
// Each line is split on the template's column split into account, name and amount (column ids
// 1 to 3, the account the key); the order's business parameter "scale=<n>" multiplies the amount.
// A line with another column count fails. The business stage is AmountBpProcess's.
package com.jalnovia.schedule.stub.business;

import com.jalnovia.schedule.core.client.bp.util.ParseCol;
import com.jalnovia.schedule.core.client.interfaces.IBpParseLine;

import org.apache.commons.lang.StringUtils;

public class ScaledAmountBpProcess extends AmountBpProcess implements IBpParseLine {

	@Override
	public ParseCol[] parseLine(String line, String colSplit, String busiPara) throws Exception {
		String[] cols = StringUtils.splitPreserveAllTokens(line.trim(), colSplit);
		if (cols.length != 3) {
			throw new Exception("列数不是3: " + line);
		}
		long scale = Long.parseLong(StringUtils.defaultIfEmpty(StringUtils.substringAfter(busiPara, "scale="), "1"));
		return new ParseCol[] { new ParseCol(true, 1, cols[0]), new ParseCol(false, 2, cols[1]),
				new ParseCol(false, 3, String.valueOf(Long.parseLong(cols[2]) * scale)) };
	}
}
