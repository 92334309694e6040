/*
 * Generic result envelope with a string code, a success flag, a message and a data payload. The
 * payload is held as a raw String rather than a typed object. Unlike the paged responses, it is
 * not Serializable.
 */
package com.privavex.app.response;

public class ResultInfo {

	private String code;
	private boolean success;
	private String message;
	private String data;
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	
	public String getData() {
		return data;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setData(String data) {
		this.data = data;
	}
}
