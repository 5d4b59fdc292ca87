// Stand-in for xUtils 2 HttpException: a failed request (status of 300 or more, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
