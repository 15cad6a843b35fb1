package com.ny33333.longjiang.shijian.beans;

import java.io.File;

/**
 * A file to upload with SimplePost: its path on disk and the form field it is sent as.
 */
public class FormFile {
	private String path;
	private String field;

	public FormFile(String path, String field) {
		this.path = path;
		this.field = field;
	}

	public String getPath() {
		return path;
	}

	public String getField() {
		return field;
	}

	/**
	 * The last path element is sent as the part's filename: "/sdcard/a/Photo.JPG" gives
	 * "Photo.JPG".
	 */
	public String getFileName() {
		return new File(path).getName();
	}

	/**
	 * Guessed from the file's extension; application/octet-stream when unknown.
	 */
	public String getContentType() {
		// Lower-cased so "Photo.JPG" matches jpg. Only the text after the last dot counts, so
		// "a.tar.png" is png. A name without a dot gives octet-stream.
		String name = getFileName().toLowerCase();
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1);
		if (ext.equals("jpg") || ext.equals("jpeg")) {
			return "image/jpeg";
		} else if (ext.equals("png")) {
			return "image/png";
		} else if (ext.equals("gif")) {
			return "image/gif";
		} else if (ext.equals("bmp")) {
			return "image/bmp";
		}
		return "application/octet-stream";
	}

}
