package com.syvora.util;

import java.util.Date;

/**
 * One row of the sayings table, as DbUtil writes and reads it.
 */
public class SayingDbInfo {

	private int id;
	private String content;
	private Date date;
	private String author;

	public SayingDbInfo(int id, String content, Date date, String author) {
		this.id = id;
		this.content = content;
		this.date = date;
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}
}
