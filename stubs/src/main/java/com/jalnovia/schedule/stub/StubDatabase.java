// Stand-in for the Oracle database: H2 in Oracle mode (the jdbc.* settings) runs the project's SQL unchanged.
// This setup loads schema.sql once and adds what Oracle or its DBA provide: the view ALL_OBJECTS
// (rows for getBatchNewId) and this month's BP_DATA_LINE_HIS_yyyyMM and BP_DATA_COL_HIS_yyyyMM.
// Each argument of main is a further SQL file to run, such as seed data.
package com.jalnovia.schedule.stub;

import com.jalnovia.schedule.core.common.SpringBeanFactory;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

public class StubDatabase {

	public static void main(String[] args) throws Exception {
		setup();
		for (String file : args) {
			run(new FileSystemResource(file));
		}
		System.exit(0);
	}

	public static JdbcTemplate setup() throws Exception {
		JdbcTemplate jdbc = SpringBeanFactory.getTemplate();
		Integer tables = jdbc.queryForObject(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'AI_SCHE_TASK_LOG'", Integer.class);
		if (tables == 0) {
			run(new ClassPathResource("schema.sql"));
		}
		jdbc.execute("CREATE OR REPLACE VIEW ALL_OBJECTS AS SELECT X AS OBJECT_ID FROM SYSTEM_RANGE(1, 10000)");
		String month = new SimpleDateFormat("yyyyMM").format(new Date());
		jdbc.execute("CREATE TABLE IF NOT EXISTS BP_DATA_LINE_HIS_" + month + " AS SELECT * FROM BP_DATA_LINE WHERE 1 = 0");
		jdbc.execute("CREATE TABLE IF NOT EXISTS BP_DATA_COL_HIS_" + month + " AS SELECT * FROM BP_DATA_COL WHERE 1 = 0");
		return jdbc;
	}

	public static void run(Resource sql) throws Exception {
		try (Connection connection = SpringBeanFactory.getTemplate().getDataSource().getConnection()) {
			ScriptUtils.executeSqlScript(connection, new EncodedResource(sql, "UTF-8"));
		}
	}
}
