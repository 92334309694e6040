package com.privavex.app.newentity;

/**
 * The reply of the api.php server: {"code":"200","state":"1","msg":"...","data":T}. code "200" and
 * state "1" mean success; data is an object or an array, as T says.
 */
public class HttpResult<T> {
	/**
	 * code and state are strings, so compare them with "200" and "1", not with numbers.
	 */
	private String code;
	private String state;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
