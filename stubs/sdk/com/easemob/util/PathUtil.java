// Stand-in for the Easemob SDK's utilities: the folder where chat pictures are kept.
package com.easemob.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
		dir.mkdirs();
		return dir;
	}
}
