/*
 * Stand-in for pl.allelin.p24lib.bank.sms.SmsReader of the Przelewy24 mobile library (not served by any
 * registry): the reader of one bank's SMS passwords, returned by IBankConfig.getBankSmsReader(). The
 * stand-in has no bank configurations, so it reads nothing.
 */
package pl.allelin.p24lib.bank.sms;

public class SmsReader {
}
