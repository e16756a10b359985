/*
 * Plain holder for one speech record as DBAdapter stores and returns it. The filesize field keeps
 * a byte count as decimal text, which Utility.convertToMB parses. The isDownloaded field is an int
 * flag that the tests compare with DBAdapter.DOWNLOADED.
 */
package com.dramevex.pocketnamo.bean;

public class Speech {

	private String id;
	private String title;
	private String category;
	private String filesize;
	private String filename;
	/**
	 * Zero until set; DBAdapterTest expects speeches read back from the adapter to carry
	 * DBAdapter.DOWNLOADED.
	 */
	private int isDownloaded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getIsDownloaded() {
		return isDownloaded;
	}

	public void setIsDownloaded(int isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
}
