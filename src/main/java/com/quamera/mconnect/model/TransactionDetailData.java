/*
 * Holds one transaction row for display, with every field kept as the text it was set to and no
 * parsing or checks. Amount and time are therefore already formatted strings, so any sorting or
 * sum over them has to parse them back first.
 */
package com.quamera.mconnect.model;

/**
 * One transaction row of the detail list, all values kept as display strings.
 */
public class TransactionDetailData {

	String amount;
	String RID;
	String TID;
	String timeDate;
	String status;
	String statusType;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRID() {
		return RID;
	}

	public void setRID(String RID) {
		this.RID = RID;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String TID) {
		this.TID = TID;
	}

	public String getTimeDate() {
		return timeDate;
	}

	public void setTimeDate(String timeDate) {
		this.timeDate = timeDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}
}
