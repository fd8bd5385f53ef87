/*
 * Serializable bean describing one payment request: the amount, currency, description, client
 * contact and address fields, language, session id, method and token. Every field starts null or
 * zero except language, which defaults to "pl". No setter validates its input, so callers are
 * responsible for supplying consistent values.
 */
package pl.allelin.p24lib;

import java.io.Serializable;

public class P24Payment implements Serializable {
	
	/**
	 * Held as an int, so it cannot carry a fractional part; the setter stores zero or negative
	 * values unchanged.
	 */
	private int amount;
	private String currency;
	private String desc;
	private String clientEmail;
	private String clientName;
	private String clientAddress;
	private String clientZipCode;
	private String clientCity;
	private String clientCountry;
	/**
	 * Used until setLanguage is called; passing null replaces it rather than restoring "pl".
	 */
	private String language = "pl";
	private String sessionId;
	private String method;
	/**
	 * Starts null and is set only through setToken. P24Config.getP24Url(String) builds a request
	 * URL from a token and returns the bare base when the token is null or empty.
	 */
	private String token;
	
	public int getAmount() {
		return amount;
	}
	public String getClientAddress() {
		return clientAddress;
	}
	public String getClientCity() {
		return clientCity;
	}
	public String getClientCountry() {
		return clientCountry;
	}
	public String getClientEmail() {
		return clientEmail;
	}
	public String getClientName() {
		return clientName;
	}
	public String getClientZipCode() {
		return clientZipCode;
	}
	public String getCurrency() {
		return currency;
	}
	public String getDesc() {
		return desc;
	}
	public String getLanguage() {
		return language;
	}
	public String getMethod() {
		return method;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getToken() {
		return token;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}
	public void setClientCity(String clientCity) {
		this.clientCity = clientCity;
	}
	public void setClientCountry(String clientCountry) {
		this.clientCountry = clientCountry;
	}
	public void setClientEmail(String clientEmail) {
		this.clientEmail = clientEmail;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public void setClientZipCode(String clientZipCode) {
		this.clientZipCode = clientZipCode;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
