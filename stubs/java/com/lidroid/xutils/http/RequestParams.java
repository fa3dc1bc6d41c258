// Stand-in for xUtils 2's RequestParams, written for this project: the form fields of a POST.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	public void addBodyParameter(String name, String value) {
		// A repeated name replaces its earlier value in this stub, while xUtils keeps both pairs.
		bodyParams.put(name, value);
	}

	/** The fields in the order they were added; a value may be null. */
	public Map<String, String> getBodyParams() {
		return bodyParams;
	}
}
