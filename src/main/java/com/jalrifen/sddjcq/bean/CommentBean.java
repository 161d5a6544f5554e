/*
 * Serializable public-field record in which code is the only float field and every other field is
 * a String.
 */
package com.jalrifen.sddjcq.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentBean implements Serializable{
	public String id;
	public String nicename;
	public float code;
	public String time;
	public String imgUrl;
	public String comment;
	public String sex;
}
