/*
 * Service-person record that MyJson fills by reflection. MyJson pairs each declared field with a
 * public set method, named by capitalising the field's first letter, and passes it a String. Any
 * field added here therefore needs a matching String setter and getter, or parsing and saving
 * fail.
 */
package com.jalrifen.sddjcq.bean;

public class JSONHomeRenYuanBean extends BaseBean{
	String serviceuser_id;//服务人员id	
	String serviceuser_sname;//服务人员姓名
	String serviceuser_photophone;//服务人员头像地址	
	String manyidu;//服务人员满意度,无满意度显示点击评价
	String servicetype;//接单方式	排序：后台排序
	String serviceuser_depname;//服务机构
	/**
	 * Returns this subclass so list parsing finds the setters on each new element; a plain
	 * BaseBean has none of them.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONHomeRenYuanBean();
	}
	public String getServiceuser_id() {
		return serviceuser_id;
	}
	public void setServiceuser_id(String serviceuser_id) {
		this.serviceuser_id = serviceuser_id;
	}
	public String getServiceuser_sname() {
		return serviceuser_sname;
	}
	public void setServiceuser_sname(String serviceuser_sname) {
		this.serviceuser_sname = serviceuser_sname;
	}
	public String getServiceuser_photophone() {
		return serviceuser_photophone;
	}
	public void setServiceuser_photophone(String serviceuser_photophone) {
		this.serviceuser_photophone = serviceuser_photophone;
	}
	public String getManyidu() {
		return manyidu;
	}
	public void setManyidu(String manyidu) {
		this.manyidu = manyidu;
	}
	public String getServicetype() {
		return servicetype;
	}
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	public String getServiceuser_depname() {
		return serviceuser_depname;
	}
	public void setServiceuser_depname(String serviceuser_depname) {
		this.serviceuser_depname = serviceuser_depname;
	}

	
	
}
