package com.sylelix.epodroznik.businessLogic.webService.data.objectTracing;

import java.io.Serializable;

/**
 * Trace of an object (e.g. a searching result) that the server hands out and gets back in
 * saveObjectTrace. Kept in the Serializable searching result.
 */
public class PWSObjectTraceParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Opaque data of the server, sent back as received.
	 */
	private byte[] objectTraceDataBag;

	public PWSObjectTraceParams() {

	}

	public byte[] getObjectTraceDataBag() {
		return objectTraceDataBag;
	}
	public void setObjectTraceDataBag(final byte[] pObjectTraceDataBag) {
		this.objectTraceDataBag = pObjectTraceDataBag;
	}
}
