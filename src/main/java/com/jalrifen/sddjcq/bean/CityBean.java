/*
 * Holds a city's area id and short name; it has only getters, so nothing here sets the fields.
 */
package com.jalrifen.sddjcq.bean;

/**
 * 城市
 */
public class CityBean {
	private String area_id;
	private String area_sname;

	public String getArea_id() {
		return area_id;
	}

	public String getArea_sname() {
		return area_sname;
	}
}
