/*
 * Organisation record that MyJson fills and saves through reflection. Each JSON key must equal a
 * field name exactly, and that field needs a public String setter and getter named from it; for
 * example, key dep_bslng maps to setDep_bslng. Every value, including dep_bslng and dep_bslat, is
 * held as a String, so callers convert it when needed.
 */
package com.jalrifen.sddjcq.bean;

public class JSONJiGouBean extends BaseBean{
	
	String dep_id;//机构id	
	String dep_sname;//机构名称
	String dep_renqi;//机构人气。份数综合。无人气配“成立时长：*年*月*天”
	String dep_fuwucishu;//服务次数。配“服务：*次”，无服务次数显示“暂未服务”
	String dep_picturephone;//服务项目图片地址		
	String dep_bshtype;//机构提交时区分		
	String dep_bslng;//地理位置标记		
	String dep_bslat;
	/**
	 * Supplies a blank instance of this exact class for each element MyJson appends from a JSON
	 * array.
	 */
	@Override
	public BaseBean getNew() {
		return new JSONJiGouBean();
	}
	public String getDep_id() {
		return dep_id;
	}
	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}
	public String getDep_sname() {
		return dep_sname;
	}
	public void setDep_sname(String dep_sname) {
		this.dep_sname = dep_sname;
	}
	public String getDep_renqi() {
		return dep_renqi;
	}
	public void setDep_renqi(String dep_renqi) {
		this.dep_renqi = dep_renqi;
	}
	public String getDep_fuwucishu() {
		return dep_fuwucishu;
	}
	public void setDep_fuwucishu(String dep_fuwucishu) {
		this.dep_fuwucishu = dep_fuwucishu;
	}
	public String getDep_picturephone() {
		return dep_picturephone;
	}
	public void setDep_picturephone(String dep_picturephone) {
		this.dep_picturephone = dep_picturephone;
	}
	public String getDep_bshtype() {
		return dep_bshtype;
	}
	public void setDep_bshtype(String dep_bshtype) {
		this.dep_bshtype = dep_bshtype;
	}
	public String getDep_bslng() {
		return dep_bslng;
	}
	public void setDep_bslng(String dep_bslng) {
		this.dep_bslng = dep_bslng;
	}
	public String getDep_bslat() {
		return dep_bslat;
	}
	public void setDep_bslat(String dep_bslat) {
		this.dep_bslat = dep_bslat;
	}
	
	
}
