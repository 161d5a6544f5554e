/*
 * Public-field record of a time, a text and a read flag that starts false.
 */
package com.jalrifen.sddjcq.bean;

public class MessageBean {
	public String time;
	public String info;
	public boolean isReading = false;
}
