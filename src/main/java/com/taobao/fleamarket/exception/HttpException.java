/*
 * Exception for protocol-level failures that carries an integer code next to the usual message and
 * cause, read back through getCode.
 */
package com.taobao.fleamarket.exception;

/**
 * 协议错误
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private int code;

	public HttpException(int code, String message, Throwable throwable) {
		super(message, throwable);
		this.code = code;
	}

	public HttpException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public HttpException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
