/*
 * Plain public-field order record whose boolean flags default to false. code is a float;
 * isFinished, canComment, canComplain and canCancel are booleans; every other field is a String.
 * toString prints all eighteen fields in a fixed order that differs from declaration order.
 */
package com.jalrifen.sddjcq.bean;

public class OrderBean {
	public String id;
	public String serviceName;
	public String serviceId;
	public String username;
	public String peoId;
	public float code;
	public String tag;
	public String tagId;
	public String yyysje;//优惠前金额
	public String paytype;//0默认，1微信，2支付宝
	public String name;
	public String companyName;
	public String companyId;
	public boolean isFinished = false;
	public String time;
	public boolean canComment;
	public boolean canComplain;
	public boolean canCancel = false;
	@Override
	public String toString() {
		return "OrderBean [serviceName=" + serviceName + ", username="
				+ username + ", serviceId=" + serviceId + ", time=" + time
				+ ", id=" + id + ", companyName=" + companyName
				+ ", companyId=" + companyId + ", name=" + name
				+ ", isFinished=" + isFinished + ", canComment=" + canComment
				+ ", canComplain=" + canComplain + ", peoId=" + peoId
				+ ", code=" + code + ", tag=" + tag + ", canCancel="
				+ canCancel + ", tagId=" + tagId + ", yyysje=" + yyysje
				+ ", paytype=" + paytype + "]";
	}
}
