// Stand-in for the in-app billing helper's result: a response code (0 is success) and a message.
package com.iab;

public class BillingResult {
	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == BillingHelper.RESPONSE_OK;
	}

	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
