/*
 * Plain public-field record; pingjia is a float and the rest are String fields.
 */
package com.jalrifen.sddjcq.bean;

/**
 * 人员
 */
public class PeopleBean {
	public String id;
	public String name;
	public float pingjia;
	public String servicetimes;
	public String companyName;
	public String imgUrl;
}
