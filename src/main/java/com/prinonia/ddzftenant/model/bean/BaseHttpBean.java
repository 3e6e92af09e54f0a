/*
 * Status envelope that response beans extend: two success flags and three error strings, each with
 * a plain accessor, plus a toString that prints all five. Subclasses add a URL constant and a
 * typed data field, and being Serializable passes that marker on to them.
 */
package com.prinonia.ddzftenant.model.bean;

import java.io.Serializable;

public class BaseHttpBean implements Serializable {
	
	protected boolean clientSuccess;
	protected String firstError;
	protected String debugError;
	
	/**
	 * Independent of clientSuccess: no code here sets one from the other, and both read false
	 * until set.
	 */
	protected boolean success;
	
	protected String clientError;
	
	public boolean isClientSuccess() {
		return clientSuccess;
	}

	public void setClientSuccess(boolean clientSuccess) {
		this.clientSuccess = clientSuccess;
	}

	public String getFirstError() {
		return firstError;
	}

	public void setFirstError(String firstError) {
		this.firstError = firstError;
	}

	public String getDebugError() {
		return debugError;
	}

	public void setDebugError(String debugError) {
		this.debugError = debugError;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public String getClientError() {
		return clientError;
	}
	
	public void setClientError(String msg){
		this.clientError = msg;
	}

	public String toString() {
		return "BaseHttpBean [success=" + success + ", clientSuccess="
				+ clientSuccess + ", firstError=" + firstError
				+ ", debugError=" + debugError + ", clientError=" + clientError
				+ "]";
	}
}
