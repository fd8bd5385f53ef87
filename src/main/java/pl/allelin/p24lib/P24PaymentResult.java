/*
 * Serializable outcome of a payment: amount, currency, session id, a short and a long order id,
 * and a status taken from the nested enum. isOk is true only for the OK constant. getStatusMessage
 * returns that constant's description, or an empty string when no status has been set. The enum
 * pairs each numeric code with a fixed message, and getStatusByCode maps a raw code back to its
 * constant.
 */
package pl.allelin.p24lib;

import java.io.Serializable;

public class P24PaymentResult implements Serializable {

	private int amount;
	private String currency;
	private P24PaymentResultStatus status;
	private String sessionId;
	/**
	 * orderId and orderIdFull are stored separately; setting one does not update the other.
	 */
	private int orderId;
	private long orderIdFull;
	
	public int getAmount() {
		return amount;
	}
	
	public String getCurrency() {
		return currency;
	}
	public int getOrderId() {
		return orderId;
	}
	public long getOrderIdFull() {
		return orderIdFull;
	}
	public String getSessionId() {
		return sessionId;
	}
	public P24PaymentResultStatus getStatus() {
		return status;
	}
	public String getStatusMessage() {
		// A null status gives "" rather than null, so a caller can display the message without
		// checking.
		return (status != null) ? status.description : "";
	}
	public boolean isOk() {
		// Calling equals on the constant means a null status returns false instead of throwing.
		return P24PaymentResultStatus.OK.equals(status);
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOrderIdFull(long orderIdFull) {
		this.orderIdFull = orderIdFull;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setStatus(P24PaymentResultStatus status) {
		this.status = status;
	}

	/**
	 * Every constant has a distinct code, and UNKNOWN uses -1, below all the other codes.
	 */
	public enum P24PaymentResultStatus {
		
		/**
		 * OK uses code 200, not 0; code 0 belongs to ERR00.
		 */
		OK(200 , "OK"),
		ERR00(0 , "Nieprawid\u0142owe wywo\u0142anie skryptu."),
		ERR01(1 , "Nie uzyskano od sklepu potwierdzenia odebrania odpowiedzi autoryzacyjnej."),
		ERR02(2 , "Nie uzyskano odpowiedzi autoryzacyjnej."),
		ERR03(3 , "To zapytanie by\u0142o ju\u017c przetwarzane."),
		ERR04(4 , "Zapytanie autoryzacyjne niekompletne lub niepoprawne."),
		ERR05(5 , "Nie uda\u0142o si\u0119 odczyta\u0107 konfiguracji sklepu internetowego."),
		ERR06(6 , "Nieudany zapis zapytania autoryzacyjnego."),
		ERR07(7 , "Inna osoba dokonuje p\u0142atno\u015bci."),
		ERR08(8 , "Nieustalony status po\u0142\u0105czenia ze sklepem."),
		ERR09(9 , "Przekroczono dozwolon\u0105 liczb\u0119 poprawek danych."),
		ERR10(10 , "Nieprawid\u0142owa kwota transakcji!"),
		ERR49(49 , "Zbyt wysoki wynik oceny ryzyka transakcji."),
		ERR51(51 , "Nieprawid\u0142owe wywo\u0142anie strony."),
		ERR52(52 , "B\u0142\u0119dna informacja zwrotna o sesji!"),
		ERR53(53 , "B\u0142\u0105d transakcji !"),
		ERR54(54 , "Niezgodno\u015b\u0107 kwoty transakcji!"),
		ERR55(55 , "Nieprawid\u0142owy kod odpowiedzi!"),
		ERR56(56 , "Nieprawid\u0142owa karta."),
		ERR57(57 , "Niezgodno\u015b\u0107 flagi TEST!"),
		ERR58(58 , "Nieprawid\u0142owy numer sekwencji!"),
		ERR59(59 , "Nieprawid\u0142owa waluta transakcji!"),
		
		
		ERR101(101 , "B\u0142\u0105d wywo\u0142ania strony."),
		ERR102(102 , "Min\u0105\u0142 czas na dokonanie transakcji"),
		ERR103(103 , "Nieprawid\u0142owa kwota przelewu."),
		ERR104(104 , "Transakcja oczekuje na potwierdzenie."),
		ERR105(105 , "Transakcja dokonana po dopuszczalnym czasie."),
		
		ERR161(161 , "\u017b\u0105danie transakcji przerwane przez u\u017cytkownika."),
		ERR162(162 , "\u017b\u0105danie transakcji przerwane przez u\u017cytkownika"),
		
		/**
		 * Returned by getStatusByCode for any code that matches no other constant.
		 */
		UNKNOWN(-1, "Nieznany b\u0142\u0105d");

		
		public static P24PaymentResultStatus getStatusByCode(int code){
			// Scans values() in declaration order and returns the first match. For example, code
			// 104 returns ERR104, while code 60 matches nothing and falls through to UNKNOWN. Code
			// -1 also yields UNKNOWN, here by a direct match.
			for (P24PaymentResultStatus ttype : P24PaymentResultStatus.values()) {
				if(ttype.code == code)
					return ttype;
			}
			return UNKNOWN;
		}
		
		public final int code;
		public final String description;

		private P24PaymentResultStatus(int code, String description){
			this.code = code;
			this.description = description;
		}
	}
}
