package com.quamera.mconnect.model;

/**
 * One row of the invoice list: id, date (yyyyMMdd) and name as the server sends them.
 */
public class InvoiceDownloadItem {

	String invoiceNo;
	/**
	 * This is the server's yyyyMMdd text, not parsed here. Utils can re-format it with
	 * inputPattern yyyyMMdd, and gives the text back unchanged if it does not parse.
	 */
	String invoiceDate;
	String invoiceName;

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}
}
