/*
 * Serializable organisation record; distance defaults to 0.1 and pingjia to 0, and latLng holds a
 * Baidu map coordinate.
 */
package com.jalrifen.sddjcq.bean;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 机构
 */
public class OrganizationBean implements Serializable {
	public Double distance = 0.1;
	public String id;
	public String name;
	public float pingjia = 0;
	public String times;
	public String location;
	public String content;
	public String imgUrl;
	public LatLng latLng;
}
