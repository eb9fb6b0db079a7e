/*
 * Stand-in for xUtils 2's HttpException (xUtils is not served by any registry).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
