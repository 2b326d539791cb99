/*
 * Wraps an Apache Commons Net FTPClient that the constructor connects, logs in, switches to local
 * passive mode and points at the FtpBean's remote path. Later calls work relative to that working
 * directory unless changeWorkingDirectory moves it. Remote names pass through wrapper before being
 * sent. Overloads that take a mode set the transfer type and then delegate. Streams from
 * readRemote or getOutputStream must be closed, followed by completePendingCommand, before the
 * next command. close disconnects.
 */
package com.jalnovia.schedule.core.client.bp.util;

import com.jalnovia.schedule.core.entity.FtpBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * ftp客户端封装
 */
public class FtpUtil {
	
	/**
	 * Mode codes for the mode-taking overloads. Any other value throws before anything is
	 * transferred.
	 */
	public static final int BIN=0;
	public static final int ASC=1;
	
	private FTPClient client=null;
	/**
	 * Local base directory for the path-based upload and download. With a null parent, new
	 * File(localPath, name) resolves name on its own.
	 */
	private String localPath=null;
	/**
	 * Target directories for moveFileToRemoteHisDir and moveFileToRemoteErrDir, copied from the
	 * bean after login.
	 */
	private String remotePathHis=null;
	private String remotePathErr=null;
	public FtpUtil(FtpBean ftpBean)throws Exception{
		// A {PASV} prefix turns remote verification off and a {PORT} prefix turns it on, and the
		// prefix is stripped before connecting. Example: "{PASV}host1" connects to host1 with
		// verification off. With no prefix, verification stays on.
		boolean remoteVerificationEnabled=true;
		String ip=ftpBean.getHostIp();
		if(ip.startsWith("{PASV}")){
			remoteVerificationEnabled=false;
			ip=StringUtils.substringAfter(ip, "{PASV}");
		}else if(ip.startsWith("{PORT}")){
			remoteVerificationEnabled=true;
			ip=StringUtils.substringAfter(ip, "{PORT}");
		}
		client= new FTPClient();
        client.connect(ip,ftpBean.getPort());
        try{
        client.setRemoteVerificationEnabled(remoteVerificationEnabled);
        // login reports bad credentials by returning false, so the result is checked and turned
        // into an exception.
        if(!client.login(ftpBean.getUserName(), ftpBean.getPassWord())){
            throw new Exception("登录FTP服务器失败:"+ip+":"+ftpBean.getPort());
        }
        // Passive mode is set for every connection whatever the prefix was. The prefix only
        // controls whether the data-connection host must match the control host.
        client.enterLocalPassiveMode();
        client.changeWorkingDirectory(wrapper(ftpBean.getRemotePath()));
        }catch(Exception e){
            // 连接已建立, 构造失败时断开, 不留下打开的连接
            client.disconnect();
            throw e;
        }
        remotePathHis=ftpBean.getRemotePathHis();
		remotePathErr=ftpBean.getRemotePathErr();
	}
	
	private String wrapper(String text)throws Exception{
		// Encodes with the platform default charset and reads those bytes back as ISO-8859-1, one
		// char per byte. An ISO-8859-1 control encoding then sends the original bytes. Example: a
		// two-byte character becomes two chars.
		return new String(text.getBytes(),"ISO-8859-1");
	}
	
	/**
	 * wrapper reproduces the default-charset bytes only while the control encoding stays
	 * ISO-8859-1.
	 */
	public void setEncoding(String encoding){
		client.setControlEncoding(encoding);
	}
	
	public void bin()throws Exception{
		client.setFileType(FTPClient.BINARY_FILE_TYPE);
	}
	
	public void asc()throws Exception{
		client.setFileType(FTPClient.ASCII_FILE_TYPE);
	}
	
	public List<String> list()throws Exception{
		List<String> list=new ArrayList<String>();
		// Lists the current working directory and keeps only entries typed as plain files, so
		// directories and links are left out.
		FTPFile[] ftpFiles=client.listFiles();
		for(int i=0;i<ftpFiles.length;i++){
			if(ftpFiles[i].isFile()){
				list.add(ftpFiles[i].getName());
			}
		}
		return list;
	}
	
	public FTPFile getFtpFile(String fileName)throws Exception{
		FTPFile rtn=null;
		FTPFile[] ftpFiles=client.listFiles();
		for(int i=0;i<ftpFiles.length;i++){
			// The match is exact and case-sensitive. The first hit wins, and a missing file throws
			// instead of returning null.
			if(ftpFiles[i].isFile()&&ftpFiles[i].getName().equals(fileName)){
				rtn=ftpFiles[i];
				break;
			}
		}
		if(rtn==null){
			throw new Exception("无法在目录:"+client.printWorkingDirectory()+"下找到文件:"+fileName);
		}
		return rtn;
	}
	
	public List<String> listDir()throws Exception{
		List<String> list=new ArrayList<String>();
		FTPFile[] ftpFiles=client.listFiles();
		for(int i=0;i<ftpFiles.length;i++){
			if(ftpFiles[i].isDirectory()){
				list.add(ftpFiles[i].getName());
			}
		}
		return list;
	}
	
	public String getCurrentWorkingDirectory()throws Exception{
		return client.printWorkingDirectory();
	}
	
	public void changeWorkingDirectory(String dir)throws Exception{
		client.changeWorkingDirectory(wrapper(dir));
	}
	
	public void upload(String remoteFileName,InputStream input,int mode)throws Exception{
		if(mode==BIN){
			client.setFileType(FTPClient.BINARY_FILE_TYPE);
		}else if(mode==ASC){
			client.setFileType(FTPClient.ASCII_FILE_TYPE);
		}else{
			throw new Exception("无法识别的模式:"+mode);
		}
		// The transfer type set here stays on the client for later calls that take no mode.
		upload(remoteFileName, input);
	}
	
	public void upload(String remoteFileName,InputStream input)throws Exception{
		// storeFile reads input to its end but leaves closing it to the caller.
		boolean isSuccess=client.storeFile(wrapper(remoteFileName), input);
		if(!isSuccess){
			String remoteAddress=null;
			int port=0;
			// The address lookup is best effort, so a second failure does not replace the upload
			// error. The message may then show null and port 0.
			try{
				remoteAddress=client.getRemoteAddress().getHostAddress();
				port=client.getRemotePort();
			}catch(Throwable t){
				t.printStackTrace();
			} 
			throw new Exception("上传流到服务器:"+remoteAddress+":"+port);
		}
	}
	
	public void upload(String remoteFileName,String localFileName)throws Exception{
		InputStream is=null;
		try{
			is=new BufferedInputStream(new FileInputStream(new File(localPath,localFileName)));
			boolean isSuccess=client.storeFile(wrapper(remoteFileName), is);
			if(!isSuccess){
				String remoteAddress=null;
				int port=0;
				try{
					remoteAddress=client.getRemoteAddress().getHostAddress();
					port=client.getRemotePort();
				}catch(Throwable t){
					t.printStackTrace();
				} 
				throw new Exception("上传本地文件:"+new File(localPath,localFileName)+" 到服务器:"+remoteAddress+":"+port);
			}
		}finally{
			if(is!=null){
				is.close();
			}
		}
	}
	
	public void upload(String remoteFileName,String localFileName,int mode)throws Exception{
		if(mode==BIN){
			client.setFileType(FTPClient.BINARY_FILE_TYPE);
		}else if(mode==ASC){
			client.setFileType(FTPClient.ASCII_FILE_TYPE);
		}else{
			throw new Exception("无法识别的模式:"+mode);
		}
		upload(remoteFileName, localFileName);
	}
	
	public void download(String remoteFileName,OutputStream output,int mode)throws Exception{
		if(mode==BIN){
			client.setFileType(FTPClient.BINARY_FILE_TYPE);
		}else if(mode==ASC){
			client.setFileType(FTPClient.ASCII_FILE_TYPE);
		}else{
			throw new Exception("无法识别的模式:"+mode);
		}
		download(remoteFileName,output);
	}
	
	public void download(String remoteFileName,OutputStream output)throws Exception{
		// retrieveFile fills output but leaves it open for the caller.
		boolean rtn=client.retrieveFile(wrapper(remoteFileName), output);
		if(!rtn){
			throw new Exception("获得远程文件出错:"+remoteFileName);
		}
	}
	
	public void download(String remoteFileName,String localFileName,int mode)throws Exception{
		if(mode==BIN){
			client.setFileType(FTPClient.BINARY_FILE_TYPE);
		}else if(mode==ASC){
			client.setFileType(FTPClient.ASCII_FILE_TYPE);
		}else{
			throw new Exception("无法识别的模式:"+mode);
		}
		download(remoteFileName,localFileName);
	}
	
	public void download(String remoteFileName,String localFileName)throws Exception{
		OutputStream os=null;
		try{
			// Opening the stream creates or truncates the local file before the transfer, so the
			// file exists even when retrieval fails.
			os=new BufferedOutputStream(new FileOutputStream(new File(localPath,localFileName)));
			boolean rtn=client.retrieveFile(wrapper(remoteFileName), os);
			if(!rtn){
				throw new Exception("获得远程文件出错:"+remoteFileName);
			}
		}finally{
			if(os!=null){
				os.close();
			}
		}
	}
	
	public InputStream readRemote(String remoteFileName)throws Exception{
		// Returns null if the data connection cannot be opened. After reading and closing the
		// stream, call completePendingCommand before any other command.
		return client.retrieveFileStream(wrapper(remoteFileName));
	}
	
	public int getReply()throws Exception{
		return client.getReply();
	}
	
	public InputStream readRemote(String remoteFileName,int mode)throws Exception{
		if(mode==BIN){
			client.setFileType(FTPClient.BINARY_FILE_TYPE);
		}else if(mode==ASC){
			client.setFileType(FTPClient.ASCII_FILE_TYPE);
		}else{
			throw new Exception("\ufffd\u07b7\ufffd\u02b6\ufffd\ufffd\ufffd\u0123\u02bd:"+mode);
		}
		return readRemote(remoteFileName);
	}
	
	public void rename(String oldRemoteFileName,String newRemoteFileName)throws Exception{
		// Both names pass through wrapper, and a false result becomes an exception.
		boolean rtn=client.rename(wrapper(oldRemoteFileName), wrapper(newRemoteFileName));
		if(!rtn){
			throw new Exception("重命名远程文件出错:"+oldRemoteFileName+" -> "+newRemoteFileName);
		}
	}
	
	public void delete(String remoteFileName)throws Exception{
		boolean rtn=client.deleteFile(wrapper(remoteFileName));
		if(!rtn){
			throw new Exception("\u027e\ufffd\ufffd\u0536\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd:"+remoteFileName);
		}
	}
	
	public void completePendingCommand()throws Exception{
		// Ends a transfer started by readRemote or getOutputStream. Its boolean result is
		// discarded.
		client.completePendingCommand();
	}
	
	public void close()throws Exception{
		// Disconnects only while connected, so repeated calls do nothing.
		if(client.isConnected()){
			client.disconnect();
		}
	}
	
	public OutputStream getOutputStream(String fileName)throws Exception{
		// Same contract as readRemote: close the stream, then call completePendingCommand. A null
		// result means the upload could not start.
		return client.storeFileStream(wrapper(fileName));
		
	}
	
    public void moveFileToRemoteHisDir(String fileName)throws Exception{
		
		// Checking existence first gives a clear message for a missing file instead of a generic
		// rename failure.
		if(client.listFiles(wrapper(fileName)).length==0){
			throw new Exception("无法找到文件:"+fileName);
		}
		
		if(StringUtils.isBlank(remotePathHis)){
			throw new Exception("远程历史路径为空");
		}
		
		// The target keeps the original name, so "/his" plus "a.txt" gives "/his/a.txt".
		StringBuffer newFileName=new StringBuffer();
		newFileName.append(remotePathHis);
		newFileName.append("/");
		newFileName.append(fileName);
		rename(fileName, newFileName.toString());
		
	}
	
	public void moveFileToRemoteErrDir(String fileName,String errFileName)throws Exception{
		
		if(client.listFiles(wrapper(fileName)).length==0){
			throw new Exception("无法找到文件:"+fileName);
		}
		
		if(StringUtils.isBlank(remotePathErr)){
			throw new Exception("远程错误路径为空");
		}
		
		// Unlike the history move, the file is stored under errFileName, which lets callers rename
		// it as they move it.
		StringBuffer newFileName=new StringBuffer();
		newFileName.append(remotePathErr);
		newFileName.append("/");
		newFileName.append(errFileName);
		rename(fileName, newFileName.toString());
	}
	
}
