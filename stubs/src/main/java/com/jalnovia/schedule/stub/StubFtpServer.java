// Stand-in for the FTP server that BP files come from: Apache FtpServer serving a folder on this
// machine, with the port, user and password of the BP_FTP row (main: the first row in state U).
// The remote dirs of the row (REMOTE_PATH, REMOTE_PATH_HIS, REMOTE_PATH_ERR) are made inside the folder.
package com.jalnovia.schedule.stub;

import com.jalnovia.schedule.core.common.SpringBeanFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class StubFtpServer {

	public static void main(String[] args) throws Exception {
		start(new File(args[0]));
	}

	public static FtpServer start(File root) throws Exception {
		Map<String, Object> ftp = SpringBeanFactory.getTemplate().queryForList(
				"SELECT PORT, USERNAME, PASSWORD, REMOTE_PATH, REMOTE_PATH_HIS, REMOTE_PATH_ERR FROM BP_FTP WHERE STATE = ? ORDER BY FTP_ID", "U").get(0);
		for (String dir : new String[] { "REMOTE_PATH", "REMOTE_PATH_HIS", "REMOTE_PATH_ERR" }) {
			new File(root, (String) ftp.get(dir)).mkdirs();
		}
		BaseUser user = new BaseUser();
		user.setName((String) ftp.get("USERNAME"));
		user.setPassword((String) ftp.get("PASSWORD"));
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Arrays.asList(new WritePermission()));
		FtpServerFactory factory = new FtpServerFactory();
		factory.getUserManager().save(user);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		listener.setPort(((Number) ftp.get("PORT")).intValue());
		factory.addListener("default", listener.createListener());
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
