/*
 * Serializable local image file record that defines value equality over id, Path and size
 * together.
 */
package com.nordavel.yuenr.common.model;

import java.io.Serializable;

public class ImageFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String Path;
	public long size;

	public ImageFile() {
	}

	public ImageFile(long id, String path, long size) {
		this.id = id;
		Path = path;
		this.size = size;
	}

	public ImageFile(String path) {
		Path = path;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ImageFile imageFile = (ImageFile) o;

		if (id != imageFile.id) return false;
		if (size != imageFile.size) return false;
		// Path may be null, and two null paths count as equal.
		return Path != null ? Path.equals(imageFile.Path) : imageFile.Path == null;

	}

	@Override
	public int hashCode() {
		// Folds each long's high 32 bits into its low bits, then combines the fields with 31,
		// using the same fields that equals compares.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (Path != null ? Path.hashCode() : 0);
		result = 31 * result + (int) (size ^ (size >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "ImageFile{" +
				"id=" + id +
				", Path='" + Path + '\'' +
				", size=" + size +
				'}';
	}
}
