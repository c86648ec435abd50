/*
 * Serializable folder entry holding a name, a path, a count of videos and one VideoFile.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class VideoFolder implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String name;
	
	// 文件夹下视频个数
	public int count;
	
	public String path;
	
	public VideoFile video;
}
