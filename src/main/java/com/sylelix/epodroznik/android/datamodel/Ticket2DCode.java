package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * A 2D code printed on a ticket for the conductor's scanner: its kind (a ZXing BarcodeFormat name such
 * as QR_CODE or AZTEC), its text content and an optional label shown above it.
 */
public class Ticket2DCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String format;
	private String content;
	/** Null when the code has no label. */
	private String label;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Compares all the data.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Ticket2DCode other = (Ticket2DCode) o;
		return Objects.equals(format, other.format)
				&& Objects.equals(content, other.content)
				&& Objects.equals(label, other.label);
	}

	@Override
	public int hashCode() {
		return Objects.hash(format, content, label);
	}
}
