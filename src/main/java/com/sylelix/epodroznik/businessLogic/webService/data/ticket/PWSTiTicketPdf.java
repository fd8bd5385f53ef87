/*
 * Holds a ticket PDF's name and its content as a byte array in the field named inputStream; the
 * array is stored and returned by reference, so changes made through either side are shared.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

public class PWSTiTicketPdf {

	private String name;
	private byte [] inputStream;
	
	public PWSTiTicketPdf() {}
	public PWSTiTicketPdf(String name, byte[] inputStream) {
		this.name = name;
		this.inputStream = inputStream;
	}
	
	public String getName() {
		return name;
	}

	public byte[] getInputStream() {
		return inputStream;
	}

	public void setName(final String pName) {
		this.name = pName;
	}
	public void setInputStream(final byte[] pInputStream) {
		this.inputStream = pInputStream;
	}
}
