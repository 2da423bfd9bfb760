/*
 * Validates a card number by removing spaces, requiring 16 to 19 digits and checking that the Luhn
 * sum is a multiple of 10.
 */
package com.belremex.android.util;

/**
 * Bank card numbers: 16 to 19 digits that pass the Luhn check.
 */
public class BankCardVerifyUtil {

	public static boolean checkBankCard(String cardNumber) {
		if (cardNumber == null) {
			return false;
		}
		String number = cardNumber.replace(" ", "");
		if (!number.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				// Every second digit from the right is doubled; a doubled 7 gives 14, which counts
				// as 5.
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}
}
