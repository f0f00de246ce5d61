package com.syvora.to;

import java.io.Serializable;
import java.util.Date;

/**
 * One saying as shown on a page; passed to ContentFragment in its arguments.
 */
public class DailySayingTO implements Serializable {

	/**
	 * Instances travel in fragment arguments, so every field must stay Serializable, as Date and
	 * String are.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public String content;
	public Date date;
	public String author;

	public DailySayingTO(int id, String content, Date date, String author) {
		this.id = id;
		this.content = content;
		this.date = date;
		this.author = author;
	}
}
