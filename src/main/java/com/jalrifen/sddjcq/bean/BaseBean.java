/*
 * Root type whose getNew lets reflective parsing create fresh subclass instances.
 */
package com.jalrifen.sddjcq.bean;

public class BaseBean {
	public BaseBean getNew() {
		return new BaseBean();
	}
}
