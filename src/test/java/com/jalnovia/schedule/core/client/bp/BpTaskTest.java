/*
 * Exercises the batch-processing flow against an embedded FTP server rooted in target/ftp-test and
 * the seeded H2 tables. FtpFileProcess reads an order's input file into BP_DATA, BP_DATA_LINE and
 * BP_DATA_COL and moves the file to his. BpTaskProcess or DispatcherProcess then runs the business
 * stage per item and archives the lines into the month's history tables. Before each test the seed
 * SQL runs again, the his, err and in directories are emptied, and copies of both order files are
 * put into in. Orders 1001 and 1002 are then published to Redis with opened items.
 */
package com.jalnovia.schedule.core.client.bp;

import static com.jalnovia.schedule.ExecutorTestSupport.REDIS;
import static com.jalnovia.schedule.ExecutorTestSupport.await;
import static com.jalnovia.schedule.ExecutorTestSupport.jdbc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jalnovia.schedule.core.client.BpTaskExecutorReporter;
import com.jalnovia.schedule.core.client.BpTaskProcess;
import com.jalnovia.schedule.core.client.bp.util.FtpUtil;
import com.jalnovia.schedule.core.common.SpringBeanFactory;
import com.jalnovia.schedule.core.entity.BpTaskItem;
import com.jalnovia.schedule.core.entity.DataLineBean;
import com.jalnovia.schedule.core.entity.FtpBean;
import com.jalnovia.schedule.core.service.BpService;
import com.jalnovia.schedule.stub.Dispatcher;
import com.jalnovia.schedule.stub.StubDatabase;
import com.jalnovia.schedule.stub.StubFtpServer;
import com.jalnovia.schedule.stub.business.AmountBpProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;

public class BpTaskTest {

	private static final File FTP = new File("target/ftp-test");
	/**
	 * History table names end in the current month as yyyyMM, so the suffix is computed once for
	 * the queries below.
	 */
	private static final String MONTH = new SimpleDateFormat("yyyyMM").format(new Date());
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void standIns() throws Exception {
		jdbc = jdbc();
		StubDatabase.run(new FileSystemResource("stubs/bp/seed.sql"));
		FileUtils.deleteDirectory(FTP);
		StubFtpServer.start(FTP);
		System.setProperty("CENTER_CODE", "STUB_CENTER");
	}

	@Before
	public void seed() throws Exception {
		StubDatabase.run(new FileSystemResource("stubs/bp/seed.sql"));
		for (String dir : new String[] { "his", "err", "in" }) {
			FileUtils.cleanDirectory(new File(FTP, dir));
		}
		for (String serialNo : new String[] { "1001", "1002" }) {
			FileUtils.copyFile(new File("stubs/bp/bp_" + serialNo + ".txt"), new File(FTP, "in/bp_" + serialNo + ".txt"));
			// A null rate leaves the seeded TASK_RATE untouched before the order and its items are
			// written to Redis.
			Dispatcher.startBpOrder(serialNo, null);
		}
		AmountBpProcess.TOTALS.clear();
		AmountBpProcess.NOTICES.clear();
		RecordingTransactionalDeal.CALLS.clear();
	}

	private static String ftpFile(String path) throws Exception {
		return new String(Files.readAllBytes(new File(FTP, path).toPath()), StandardCharsets.UTF_8);
	}

	private static int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	private static int itemStatus(String serialNo, int i) {
		// Item keys join the serial number and the item index with no separator, so item 0 of
		// order 1001 is BP_TASK_ITEM_KEY_10010.
		BpTaskItem item = REDIS.get("BP_TASK_ITEM_KEY_" + serialNo + i);
		return item.getStatus();
	}

	/**
	 * startBpTask may return before the items finish, so this waits until items 0 and 1 are both
	 * at status 2.
	 */
	private static void runOrder(final String serialNo) throws Exception {
		new BpTaskProcess(serialNo).startBpTask();
		await(() -> itemStatus(serialNo, 0) == 2 && itemStatus(serialNo, 1) == 2);
	}

	private static Map<String, Object> data(String serialNo) {
		return jdbc.queryForMap("SELECT * FROM BP_DATA WHERE SERIAL_NO = ?", serialNo);
	}

	@Test
	public void fileStageSavesGoodLinesAndWritesBadOnesToTheErrFile() throws Exception {
		// File 1001 has five lines. A003 has only two fields and goes to the err file, and the
		// other four are saved, A004 included: its amount "abc" is only rejected later in the
		// business stage. The order detail therefore counts 5 in total, 4 saved and 1 error, and
		// TASK_RATE is expected at 2 after this stage alone.
		new FtpFileProcess("1001").processSingleFile();

		assertEquals("A003|carol", ftpFile("err/bp_1001.txt.err"));
		assertEquals("A001|alice|100\nA002|bob|250\nA004|dave|abc\nA005|erin|75", ftpFile("his/bp_1001.txt.his"));
		assertTrue(new File(FTP, "his/bp_1001.txt").exists());
		assertFalse(new File(FTP, "in/bp_1001.txt").exists());
		Map<String, Object> data = data("1001");
		assertEquals(4, ((Number) data.get("DATA_INIT_SUM")).intValue());
		assertEquals("U", data.get("STATE"));
		assertEquals(4, count("SELECT COUNT(*) FROM BP_DATA_LINE WHERE DATA_ID = ?", data.get("DATA_ID")));
		assertEquals("250", jdbc.queryForObject("SELECT C.COL_VALUE FROM BP_DATA_COL C, BP_DATA_LINE L"
				+ " WHERE C.DATA_LINE_ID = L.DATA_LINE_ID AND L.KEY_DATA = ? AND C.COL_ID = ?", String.class, "A002", 3));
		assertEquals(2, count("SELECT TASK_RATE FROM AI_SCHE_BP_TASK_ORDER WHERE SERIAL_NO = ?", "1001"));
		assertEquals(1, count("SELECT COUNT(*) FROM AI_SCHE_BP_TASK_ORDER_DETAIL WHERE SERIAL_NO = ?"
				+ " AND TOTAL_NUM = 5 AND SUCCESS_NUM = 4 AND ERROR_NUM = 1", "1001"));
		assertEquals(1, count("SELECT COUNT(*) FROM BP_STATUS WHERE SERIAL_NO = ? AND STATUS_NAME = ?", "1001", "文件入库"));
		assertTrue(AmountBpProcess.NOTICES.get(0).startsWith("13800000000:"));
		assertTrue(AmountBpProcess.NOTICES.get(0).contains("原始数量5条,入库4条,失败1条"));
	}

	@Test
	public void customParseLineUsesTheOrdersBusinessParameters() throws Exception {
		// The order's business parameters are replaced with scale=100, and the custom line parser
		// of order 1002 must apply them, giving 300 and 400 in column 3. B003 lacks a field and
		// goes to the err file.
		jdbc.update("DELETE FROM BP_DATA_BUSI_PARA WHERE SERIAL_NO = ?", "1002");
		SpringBeanFactory.getBpService().insertBpDataBusiPara("1002", "scale=100");

		new FtpFileProcess("1002").processSingleFile();

		assertEquals("B003|heidi", ftpFile("err/bp_1002.txt.err"));
		assertEquals("300,400", jdbc.queryForList("SELECT COL_VALUE FROM BP_DATA_COL WHERE DATA_ID = ? AND COL_ID = 3 ORDER BY COL_VALUE",
				String.class, data("1002").get("DATA_ID")).stream().reduce((a, b) -> a + "," + b).get());
	}

	@Test
	public void businessStageMarksGroupsArchivesFinishedDataAndNotifies() throws Exception {
		// Of the four saved lines, A004's "abc" throws NumberFormatException and ends X, while the
		// other three end F with 100 + 250 + 75 = 425. All four lines move to the history table
		// with 3 columns each, 4 × 3 = 12 column rows, which leaves the live tables empty for this
		// data.
		runOrder("1001");

		Map<String, Object> data = data("1001");
		Object dataId = data.get("DATA_ID");
		assertEquals(3, ((Number) data.get("DATA_SUCCESS_SUM")).intValue());
		assertEquals(1, ((Number) data.get("DATA_ERROR_SUM")).intValue());
		assertEquals("F", data.get("STATE"));
		assertEquals(Long.valueOf(425), AmountBpProcess.TOTALS.get("STUB_BP"));
		assertEquals(0, count("SELECT COUNT(*) FROM BP_DATA_LINE WHERE DATA_ID = ?", dataId));
		assertEquals(3, count("SELECT COUNT(*) FROM BP_DATA_LINE_HIS_" + MONTH + " WHERE DATA_ID = ? AND STATE = 'F'", dataId));
		assertEquals(1, count("SELECT COUNT(*) FROM BP_DATA_LINE_HIS_" + MONTH + " WHERE DATA_ID = ? AND STATE = 'X'"
				+ " AND KEY_DATA = 'A004' AND REMARKS LIKE '%NumberFormatException%'", dataId));
		assertEquals(12, count("SELECT COUNT(*) FROM BP_DATA_COL_HIS_" + MONTH + " WHERE DATA_ID = ?", dataId));
		assertEquals(0, count("SELECT COUNT(*) FROM BP_DATA_COL WHERE DATA_ID = ?", dataId));
		assertEquals(1, count("SELECT COUNT(*) FROM BP_STATUS WHERE SERIAL_NO = ? AND STATUS_NAME = ? AND STATUS_DESC LIKE ?",
				"1001", "业务处理完成", "%总共4条,成功3条,失败1条%"));
		assertEquals(2, count("SELECT COUNT(*) FROM AI_SCHE_BP_TASK_LOG WHERE SERIAL_NO = ? AND STATUS_TYPE = 'done'", "1001"));
	}

	@Test(timeout = 60000)
	public void groupWhoseColumnsCannotBeReadIsMarkedFailedInsteadOfFetchedAgain() throws Exception {
		new FtpFileProcess("1001").processSingleFile();
		// Renaming the business parameter table makes reading a group's columns fail, and the
		// finally block renames it back for later tests. The timeout ends the test if the failing
		// group were fetched again and again.
		jdbc.execute("ALTER TABLE BP_DATA_BUSI_PARA RENAME TO BP_DATA_BUSI_PARA_OFF");
		try {
			// Both item calls run on the test thread and together cover the four lines. Each line
			// must end X with the table name in REMARKS, the data must end F with 4 errors, and no
			// amount total may be kept.
			new DispatcherProcess("1001", "2", "0").process();
			new DispatcherProcess("1001", "2", "1").process();
		} finally {
			jdbc.execute("ALTER TABLE BP_DATA_BUSI_PARA_OFF RENAME TO BP_DATA_BUSI_PARA");
		}

		Map<String, Object> data = data("1001");
		assertEquals(4, ((Number) data.get("DATA_ERROR_SUM")).intValue());
		assertEquals("F", data.get("STATE"));
		assertEquals(4, count("SELECT COUNT(*) FROM BP_DATA_LINE_HIS_" + MONTH + " WHERE DATA_ID = ? AND STATE = 'X'"
				+ " AND REMARKS LIKE '%BP_DATA_BUSI_PARA%'", data.get("DATA_ID")));
		assertFalse(AmountBpProcess.TOTALS.containsKey("STUB_BP"));
	}

	@Test
	public void idempotentRetryOfTheSuccessUpdateDoesNotAddTheSumsTwice() throws Exception {
		new FtpFileProcess("1001").processSingleFile();
		BpService bpService = SpringBeanFactory.getBpService();
		// The unprocessed lines are fetched before the history table is renamed, so it is the
		// success update itself that fails.
		List<DataLineBean> lines = bpService.queryUnProcessedBpDataLine("1001", 100, 1, 0);
		jdbc.execute("ALTER TABLE BP_DATA_LINE_HIS_" + MONTH + " RENAME TO BP_DATA_LINE_HIS_OFF");
		try {
			// The failed update must leave no partial effect: the success sum stays 0, the data
			// stays U and all four lines remain U. A retry therefore cannot count them twice.
			assertThrows(RuntimeException.class, () -> bpService.updateBpDataLineColSuccess(lines, "U"));
		} finally {
			jdbc.execute("ALTER TABLE BP_DATA_LINE_HIS_OFF RENAME TO BP_DATA_LINE_HIS_" + MONTH);
		}

		Map<String, Object> data = data("1001");
		assertEquals(0, ((Number) data.get("DATA_SUCCESS_SUM")).intValue());
		assertEquals("U", data.get("STATE"));
		assertEquals(4, count("SELECT COUNT(*) FROM BP_DATA_LINE WHERE DATA_ID = ? AND STATE = 'U'", data.get("DATA_ID")));
	}

	@Test
	public void reporterWaitsWhileAnItemIsMissingAndStopsWhenAllAreDone() throws Exception {
		// Item 0 is marked done and item 1 is removed, so the reporter cannot see every item done
		// and must still be alive after two seconds.
		BpTaskItem item = REDIS.get("BP_TASK_ITEM_KEY_10010");
		item.setStatus(2);
		REDIS.set("BP_TASK_ITEM_KEY_10010", item);
		REDIS.remove("BP_TASK_ITEM_KEY_10011");
		Thread reporter = new Thread(new BpTaskExecutorReporter("1001"));
		reporter.setDaemon(true);
		reporter.start();

		Thread.sleep(2000);
		assertTrue(reporter.isAlive());
		// Storing item 1 as done makes every item done, and the reporter is then expected to end
		// within the join timeout.
		REDIS.set("BP_TASK_ITEM_KEY_10011", item);
		// an interrupt cuts the 14 s sleep short: the first brings the next check, the second ends the last sleep
		reporter.interrupt();
		Thread.sleep(1000);
		reporter.interrupt();
		reporter.join(5000);
		assertFalse(reporter.isAlive());
	}

	@Test
	public void ftpUtilReportsARefusedLoginOrRenameAndUploadsALocalFileByName() throws Exception {
		// A wrong password must make the FtpUtil constructor throw.
		SpringBeanFactory.getBpService().updateTaskOrderRate(1, "1001");
		FtpBean ftpBean = SpringBeanFactory.getBpService().getBpFtpBySerialNo("1001");
		ftpBean.setPassWord("wrong");
		assertThrows(Exception.class, () -> new FtpUtil(ftpBean));

		ftpBean.setPassWord("bp");
		// A missing history directory makes the move fail, and the input file must stay in "in".
		// upload then copies the local file to /his/copy.txt, whose text must equal the input
		// file.
		ftpBean.setRemotePathHis("/missing");
		FtpUtil ftpUtil = new FtpUtil(ftpBean);
		try {
			assertThrows(Exception.class, () -> ftpUtil.moveFileToRemoteHisDir("bp_1001.txt"));
			assertTrue(new File(FTP, "in/bp_1001.txt").exists());
			ftpUtil.upload("/his/copy.txt", "stubs/bp/bp_1001.txt");
		} finally {
			ftpUtil.close();
		}
		assertEquals(ftpFile("in/bp_1001.txt"), ftpFile("his/copy.txt"));
	}

	@Test
	public void restartInTheFileStageDeletesTheEarlierDataAndParsesTheFileAgain() throws Exception {
		// The input file is put back into in and the order is reopened at rate 1. The rerun must
		// replace the earlier data rather than add to it, leaving one BP_DATA row and one detail
		// row.
		new FtpFileProcess("1001").processSingleFile();
		FileUtils.moveFile(new File(FTP, "his/bp_1001.txt"), new File(FTP, "in/bp_1001.txt"));
		Dispatcher.startBpOrder("1001", 1);

		runOrder("1001");

		assertEquals(1, count("SELECT COUNT(*) FROM BP_DATA WHERE SERIAL_NO = ?", "1001"));
		assertEquals("F", data("1001").get("STATE"));
		assertEquals(1, count("SELECT COUNT(*) FROM AI_SCHE_BP_TASK_ORDER_DETAIL WHERE SERIAL_NO = ?", "1001"));
	}

	@Test
	public void restartInTheBusinessStageAdjustsTheCountsAndGoesOn() throws Exception {
		new FtpFileProcess("1001").processSingleFile();
		// A001 is marked F before a restart at rate 6. The success count still comes to 3 because
		// A001 is counted with A002 and A005, while the total only adds 250 + 75 = 325.
		jdbc.update("UPDATE BP_DATA_LINE SET STATE = ? WHERE KEY_DATA = ?", "F", "A001");
		Dispatcher.startBpOrder("1001", 6);

		runOrder("1001");

		Map<String, Object> data = data("1001");
		assertEquals(3, ((Number) data.get("DATA_SUCCESS_SUM")).intValue());
		assertEquals(1, ((Number) data.get("DATA_ERROR_SUM")).intValue());
		assertEquals("F", data.get("STATE"));
		assertEquals(Long.valueOf(325), AmountBpProcess.TOTALS.get("STUB_BP"));
	}

	@Test
	public void transactionalTemplateWrapsEachGroupAndRollsBackTheFailingOne() throws Exception {
		// Flag U turns on the transactional deal for STUB_BP. Init and end must each be called
		// four times, and exactly one rollback must come, for the group holding A004.
		jdbc.update("UPDATE BP_TEMPLATE SET TRANSACTIONAL_FLAG = ? WHERE TEMPLATE_CODE = ?", "U", "STUB_BP");

		runOrder("1001");

		assertEquals(4, RecordingTransactionalDeal.CALLS.stream().filter("init"::equals).count());
		assertEquals(4, RecordingTransactionalDeal.CALLS.stream().filter("end"::equals).count());
		String rollback = RecordingTransactionalDeal.CALLS.stream().filter(c -> c.startsWith("rollback")).findFirst().get();
		assertTrue(rollback.startsWith("rollback 1 [{"));
		assertTrue(rollback.contains("\"keyData\":\"A004\""));
		assertEquals(1, RecordingTransactionalDeal.CALLS.stream().filter(c -> c.startsWith("rollback")).count());
	}

	@Test
	public void unsupportedRowSplitFailsTheFileStageAndEveryItem() throws Exception {
		// A "|" row separator makes the file stage fail at once. The test expects TASK_RATE 5,
		// both items at status 3, one exception log row per item and no BP_DATA row.
		jdbc.update("UPDATE BP_FILE_FORMAT SET ROW_SPLIT = ? WHERE FORMAT_ID = ?", "|", 1);

		new BpTaskProcess("1001").startBpTask();

		assertEquals(5, count("SELECT TASK_RATE FROM AI_SCHE_BP_TASK_ORDER WHERE SERIAL_NO = ?", "1001"));
		assertEquals(3, itemStatus("1001", 0));
		assertEquals(3, itemStatus("1001", 1));
		assertEquals(2, count("SELECT COUNT(*) FROM AI_SCHE_BP_TASK_LOG WHERE SERIAL_NO = ? AND STATUS_TYPE = 'exception'", "1001"));
		assertEquals(0, count("SELECT COUNT(*) FROM BP_DATA WHERE SERIAL_NO = ?", "1001"));
	}
}
