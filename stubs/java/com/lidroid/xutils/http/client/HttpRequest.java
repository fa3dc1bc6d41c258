// Stand-in for xUtils 2's HttpRequest, written for this project: only the method enum the app names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST in this stub, while xUtils lists more methods, PUT and DELETE among
		 * them.
		 */
		GET, POST
	}
}
