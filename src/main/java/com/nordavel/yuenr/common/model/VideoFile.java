/*
 * Serializable video file record. Its only constructor takes all five fields, so it cannot be
 * created without arguments.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class VideoFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;

	public String title;

	public String path;

	public long size;

	public int duration;

	public VideoFile(int id, String title, String path, long size, int duration) {
		this.id = id;
		this.title = title;
		this.path = path;
		this.size = size;
		this.duration = duration;
	}
}
