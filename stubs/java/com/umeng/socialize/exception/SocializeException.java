// Stand-in for Umeng social's SocializeException, written for this project: a sign-in error (never raised here).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
