// Stand-in for xUtils 2's HttpException, written for this project: why a request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no exception code in this stub, unlike xUtils, whose HttpException also holds one.
	 */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
