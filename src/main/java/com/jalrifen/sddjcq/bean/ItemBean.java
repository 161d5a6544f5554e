/*
 * Serializable public-field record whose isSelected flag starts false until a caller sets it.
 */
package com.jalrifen.sddjcq.bean;

import java.io.Serializable;

/**
 * 九宫格图标 item
 */
public class ItemBean implements Serializable {
	public String id;
	public String name;
	public String num;
	public boolean isSelected = false;
}
