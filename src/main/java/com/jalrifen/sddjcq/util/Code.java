package com.jalrifen.sddjcq.util;

public interface Code {
	int INTENT_UN = 0;// 数据未完成加载
	int INTENT_ERROR = 1;// 数据加载出错
	int SUCCEED =200;//服务器请求成功
	int SERVER_NOTFOUND=404;//服务器访问失败
	int HOME_MORE_JIGOU=10;//机构
	int HOME_MORE_RENYUAN=20;//人员
}
