/*
 * Carries four string values read back from the click-insert call. In the activities that call it,
 * only getResponseCode is read, and it is compared against "1" to decide success; the other three
 * fields are never read there.
 */
package com.lanbefen.noddycash.Pojo;

public class ResponseCode {

	String responseCode,uniqueId,refCode,remainingMoney;

	
	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getRemainingMoney() {
		return remainingMoney;
	}

	public void setRemainingMoney(String remainingMoney) {
		this.remainingMoney = remainingMoney;
	}
	
	
	
	
}
