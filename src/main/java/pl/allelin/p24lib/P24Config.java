/*
 * Holds payment settings: merchant id, CRC value, behaviour flags, an auto-finish timeout and a
 * base URL. It also holds an RSA public key that is built once, when the class loads, from an
 * embedded PEM text. The key is static, so every instance returns the same object, and it stays
 * null if building it fails.
 */
package pl.allelin.p24lib;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import pl.allelin.p24lib.a.a;

public class P24Config implements Serializable {


	
	public static int logLevel = 0;
	
	public static void setLogLevel(int logLevel) {
		pl.allelin.p24lib.b.e.a(logLevel);
	}
	
	private static PublicKey p24PublicKey;

	
	static {
		String transmit = 
			"-----BEGIN PUBLIC KEY-----" + 
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRHojev9Rf0Lyb0T2N" +
			"aoillwGruuH9UXdYVW739MqWx9JtRxyiXjhZnfzqhX/yo6OWR+1VADbw" +
			"A/U2axXnhF5FS5m/v/eDqpBLjfcwMCdhV4Zl2NGRp3zn0N8kSCrEe79P" +
			"HA68HSO2w9QL6d3+HX5KjvdrSDeYx8FAfkXMEzj1eQIDAQAB" +
			"-----END PUBLIC KEY-----";


		// Any failure while parsing or generating the key is caught and logged, which leaves
		// p24PublicKey null; class loading still succeeds.
		try {
			// strip the PEM markers before decoding the key body
			String key = transmit;
			String beginKeyToRemove = null;
			String endKeyToRemove = null;
			// Each marker is removed only if present, so key text without markers passes through
			// unchanged.
			if (key.contains("-----BEGIN PUBLIC KEY-----")) {
				beginKeyToRemove = "-----BEGIN PUBLIC KEY-----";
				key = key.replace(beginKeyToRemove, "");
			}
			if (key.contains("-----END PUBLIC KEY-----")) {
				endKeyToRemove = "-----END PUBLIC KEY-----";
				key = key.replace(endKeyToRemove, "");
			}
			
			X509EncodedKeySpec klucz_spec = new X509EncodedKeySpec(a.b(key.getBytes()));
			KeyFactory keyfactory = KeyFactory.getInstance("RSA");
			// The cast holds for a key from an RSA factory; if it failed, the ClassCastException
			// would be caught below like any other error.
			RSAPublicKey myRSAPublicKey = (RSAPublicKey) keyfactory.generatePublic(klucz_spec);
			p24PublicKey = myRSAPublicKey;
		} catch (Exception e) {
			pl.allelin.p24lib.b.e.a(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * The value ends in a slash, and getP24Url(token) appends its path without adding one, so a
	 * custom base set through setP24Url needs its own trailing slash.
	 */
	private String p24Url = "https://secure.przelewy24.pl/m/";
	
	private String merchantId;
	private String crc;
	
	private boolean storeLoginData = false;
	private boolean readSmsPasswords = false;
	private boolean useMobileStyles = true;
	
	private int autoFinishTimeout = 0;
	
	public int getAutoFinishTimeout() {
		return autoFinishTimeout;
	}
	public String getCrc() {
		return crc;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public PublicKey getP24PublicKey() {
		return p24PublicKey;
	}
	public String getP24Url() {
		// A null set through setP24Url falls back to the built-in default, so this method never
		// returns null.
		return (p24Url != null) ? p24Url : "https://secure.przelewy24.pl/m/";
	}
	public String getP24Url(String token) {
		// With token "abc" the result is the base URL followed by "trnRequest/abc"; a null or
		// empty token gives the bare base.
		if (token == null || token.equals("")) {
			return getP24Url();
		} else {
			return getP24Url() + "trnRequest/" + token;
		}
	}
	
	public boolean getReadSmsPasswords() {
		return readSmsPasswords;
	}
	
	public boolean getStoreLoginData() {
		return storeLoginData;
	}
	
	public boolean isUseMobileStyles() {
		return useMobileStyles;
	}
	
	public void setAutoFinishTimeout(int autoFinishTimeout) {
		this.autoFinishTimeout = autoFinishTimeout;
	}
	
	public void setCrc(String crc) {
		this.crc = crc;
	}
	
	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
	
	/**
	 * @see P24Config#getP24Url()
	 * 
	 * @param p24Url
	 */
	public void setP24Url(String p24Url) {
		this.p24Url = p24Url;
	}
	
	public void setReadSmsPasswords(boolean readSmsPasswords) {
		this.readSmsPasswords = readSmsPasswords;
	}
	
	public void setStoreLoginData(boolean storeLoginData) {
		this.storeLoginData = storeLoginData;
	}
	
	/**
	 * Domyślnie ustawione na true
	 */
	public void setUseMobileStyles(boolean useMobileStyles) {
		this.useMobileStyles = useMobileStyles;
	}
}
