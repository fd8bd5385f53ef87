package com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink;

/**
 * Request for an external sale system link.
 */
public class PWSESSLActionConstructionParams {

	/**
	 * Opaque data of the searching result, sent back as received.
	 */
	private byte[] externalSaleSystemLinkDataBag;

	public PWSESSLActionConstructionParams() {

	}

	public byte[] getExternalSaleSystemLinkDataBag() {
		return externalSaleSystemLinkDataBag;
	}
	public void setExternalSaleSystemLinkDataBag(final byte[] pExternalSaleSystemLinkDataBag) {
		this.externalSaleSystemLinkDataBag = pExternalSaleSystemLinkDataBag;
	}
}
