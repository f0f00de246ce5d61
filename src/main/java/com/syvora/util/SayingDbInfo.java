package com.syvora.util;

import com.syvora.to.DailySayingTO;

import java.util.Date;

/**
 * One row of the sayings table, as DbUtil writes and reads it: the fields of a shown saying.
 */
public class SayingDbInfo extends DailySayingTO {

	private static final long serialVersionUID = 1L;

	public SayingDbInfo(int id, String content, Date date, String author) {
		super(id, content, date, author);
	}

	/**
	 * The getters read the public fields of DailySayingTO, so both ways of access see the same
	 * values.
	 */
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
