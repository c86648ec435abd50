package com.nordavel.yuenr.account.model;

import java.io.Serializable;

/**
 * Serializable holder for one video's id, title, path, size, duration and URI, set once through
 * the constructor.
 */
public class VideoFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String filePath;
	public int size;
	public int duration;
	public String uri;

	public VideoFile(int id, String title, String filePath, int size, int duration, String uri) {
		this.id = id;
		this.title = title;
		this.filePath = filePath;
		this.size = size;
		this.duration = duration;
		this.uri = uri;
	}
}
