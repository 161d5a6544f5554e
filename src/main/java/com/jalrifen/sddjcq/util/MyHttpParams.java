/*
 * Turns alternating name and value arguments into query-string RequestParams, reading two per loop
 * step. No arguments returns null, and an odd count throws ArrayIndexOutOfBoundsException.
 */
package com.jalrifen.sddjcq.util;

import com.lidroid.xutils.http.RequestParams;

public class MyHttpParams {
	public static RequestParams setParams(String... params) {
		int length = params.length;
		RequestParams requestParams;
		if (length == 0) {
			requestParams = null;
		} else {
			requestParams = new RequestParams();
			for (int i = 0; i < length; i++) {
				requestParams.addQueryStringParameter(params[i], params[++i]);
			}
		}
		return requestParams;
	}
}
