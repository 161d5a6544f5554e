/*
 * Serializable record of four public String fields with no behavior of its own.
 */
package com.jalrifen.sddjcq.bean;

import java.io.Serializable;

/**
 * 轮播图
 */
public class ImgBean implements Serializable {
	public String id;
	public String imgUrl;
	public String name;
	public String gotoUrl;
}
