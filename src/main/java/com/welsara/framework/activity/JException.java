/*
 * A checked exception whose only state is its message, which both constructors hand to Exception.
 */
package com.welsara.framework.activity;

/**
 * 业务异常，消息可直接提示给用户
 */
public class JException extends Exception {

	private static final long serialVersionUID = 1L;

	public JException(String message) {
		super(message);
	}

	/**
	 * @param code 服务器返回的错误码
	 */
	public JException(int code, String message) {
		super(message);
	}
}
