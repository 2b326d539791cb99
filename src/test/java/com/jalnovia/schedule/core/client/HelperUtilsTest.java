/*
 * Checks four helper utilities against the shared H2 database and settings from
 * ExecutorTestSupport. They are the expansion of {oldTableName} queries driven by BP_TABLE_MAPPING
 * rows, the center substitution in a transfer config's account codes, the configured region list
 * and the connection cache of DBUtil.
 */
package com.jalnovia.schedule.core.client;

import static com.jalnovia.schedule.ExecutorTestSupport.JDBC_URL;
import static com.jalnovia.schedule.ExecutorTestSupport.jdbc;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnovia.schedule.core.client.bp.util.BpTableUtils;
import com.jalnovia.schedule.core.client.tf.config.CfgTf;
import com.jalnovia.schedule.core.client.tf.config.CfgTfDtl;
import com.jalnovia.schedule.core.client.tf.util.TfUtil;
import com.jalnovia.schedule.core.client.util.DBUtil;
import com.jalnovia.schedule.core.client.util.RegionUtil;

import java.sql.Connection;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class HelperUtilsTest {

	@Test
	public void sqlStringUnitesTheMappedTablesOrKeepsTheSourceTable() throws Exception {
		JdbcTemplate jdbc = jdbc();
		// Clearing both source names first keeps reruns against the same database from stacking
		// extra mappings on top of the two inserted below.
		jdbc.update("DELETE FROM BP_TABLE_MAPPING WHERE SRC_TABLE IN (?, ?)", "ACCT", "ORDERS");
		jdbc.update("INSERT INTO BP_TABLE_MAPPING (SRC_TABLE, DES_TABLE, CENTER_CODE) VALUES (?, ?, ?)", "ACCT", "ACCT_A", "CENTER_A");
		jdbc.update("INSERT INTO BP_TABLE_MAPPING (SRC_TABLE, DES_TABLE, CENTER_CODE) VALUES (?, ?, ?)", "ACCT", "ACCT_B", "CENTER_B");
		String sql = "SELECT ID FROM {oldTableName} WHERE STATE = 'U'";

		// ACCT has two mappings, so the query is written once per target table and the copies are
		// joined with UNION, ACCT_A first and then ACCT_B.
		assertEquals("SELECT ID FROM ACCT_A WHERE STATE = 'U' UNION SELECT ID FROM ACCT_B WHERE STATE = 'U'",
				BpTableUtils.getSqlString(sql, "ACCT").toString());
		// A center code narrows the mapping to that center's row, so only ACCT_B is used. ORDERS
		// has no row at all and keeps its own name.
		assertEquals("SELECT ID FROM ACCT_B WHERE STATE = 'U'", BpTableUtils.getSqlString(sql, "CENTER_B", "ACCT").toString());
		assertEquals("SELECT ID FROM ORDERS WHERE STATE = 'U'", BpTableUtils.getSqlString(sql, "ORDERS").toString());
	}

	@Test
	public void centerOfTheRegionReplacesThePlaceholderInSourceAndTargetCodes() throws Exception {
		TaskDealParam param = new TaskDealParam();
		param.setRegionCode("573");
		CfgTfDtl target = new CfgTfDtl();
		target.setDbAcctCode("ODS_{CENTER}");
		CfgTfDtl plain = new CfgTfDtl();
		plain.setDbAcctCode("ODS");
		CfgTf cfgTf = new CfgTf();
		cfgTf.setSrcDbAcctCode("CRM_{CENTER}");
		cfgTf.setObjCfgTfDtl(new CfgTfDtl[] { target, plain });

		// The test expects region 573 to resolve to CENTER_B. {CENTER} is then replaced in the
		// source code and in each detail code that holds it, while the plain "ODS" code is left as
		// it is.
		TfUtil.dealSrcAcctCode(cfgTf, param);

		assertEquals("CRM_CENTER_B", cfgTf.getSrcDbAcctCode());
		assertEquals("ODS_CENTER_B", target.getDbAcctCode());
		assertEquals("ODS", plain.getDbAcctCode());

		// The source code is reset because the first call already replaced its placeholder. An
		// unknown region must raise an exception whose message names that region.
		cfgTf.setSrcDbAcctCode("CRM_{CENTER}");
		param.setRegionCode("999");
		try {
			TfUtil.dealSrcAcctCode(cfgTf, param);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("999"));
		}
	}

	@Test
	public void regionCodesComeFromTheSetting() {
		assertArrayEquals(new String[] { "571", "572", "573" }, RegionUtil.getRegionCodes());
	}

	@Test
	public void connectionIsCachedForItsDatabaseAndOpenedAnewWhenClosedOrForAnother() throws Exception {
		// The same driver, URL and user give back the identical cached Connection, and another URL
		// gets a connection of its own. Once that one is closed, the next request must return a
		// valid connection rather than the closed one.
		Connection first = DBUtil.getConnection("org.h2.Driver", JDBC_URL, "sa", "");
		assertTrue(first.isValid(1));
		assertSame(first, DBUtil.getConnection("org.h2.Driver", JDBC_URL, "sa", ""));

		Connection other = DBUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:other", "sa", "");
		assertEquals("jdbc:h2:mem:other", other.getMetaData().getURL());
		other.close();
		assertTrue(DBUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:other", "sa", "").isValid(1));
	}
}
