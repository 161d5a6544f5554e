package com.jalrifen.sddjcq.util;

import com.lidroid.xutils.http.RequestParams;

public class MyHttpParams {
	public static RequestParams setParams(String... params) {
		int lenght = params.length;
		RequestParams requestParams;
		if (lenght == 0) {
			requestParams = null;
		} else {
			requestParams = new RequestParams();
			for (int i = 0; i < lenght; i++) {
				requestParams.addQueryStringParameter(params[i], params[++i]);
			}
		}
		return requestParams;
	}
}
