package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * A web content shown above the search results (loaded into a WebView).
 */
public class AlternativeHeaderResultContent implements Serializable {

	private static final long serialVersionUID = -8720936143506151279L;

	/** The HTML body. */
	private String contentSource;
	private String mimeType;
	private String encoding;

	public String getContentSource() {
		return contentSource;
	}

	public void setContentSource(String contentSource) {
		this.contentSource = contentSource;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
