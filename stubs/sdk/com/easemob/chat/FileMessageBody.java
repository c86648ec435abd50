// Stand-in for the Easemob SDK: a body that carries a file. Nothing is uploaded: the in-process
// store hands the local file on, so its "remote" address is the file's own URI.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	private final String localUrl;
	private final String fileName;

	FileMessageBody(File file) {
		localUrl = file.getAbsolutePath();
		fileName = file.getName();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return "file://" + localUrl;
	}

	public String getFileName() {
		return fileName;
	}

	// The file is already on this device, so there is nothing to download.
	public void setDownloadCallback(EMCallBack callback) {
		callback.onSuccess();
	}
}
