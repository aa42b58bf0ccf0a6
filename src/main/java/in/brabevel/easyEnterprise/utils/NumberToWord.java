/*
 * Splits the amount into three-digit groups, starting from the lowest. Each group is spelled by
 * belowThousand and followed by its scale word. Groups that are zero are skipped.
 */
package in.brabevel.easyEnterprise.utils;

/**
 * Writes a whole amount in English words for the printed bill, e.g. 1215 gives
 * "One Thousand Two Hundred Fifteen" and 0 gives "Zero".
 */
public class NumberToWord {

	private static final String[] UNITS = { "", "One", "Two", "Three", "Four", "Five", "Six",
			"Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen",
			"Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen" };
	private static final String[] TENS = { "", "", "Twenty", "Thirty", "Forty", "Fifty",
			"Sixty", "Seventy", "Eighty", "Ninety" };
	private static final String[] GROUPS = { "", " Thousand", " Million", " Billion" };

	public String convertNumberToWords(int number) {
		if (number == 0) {
			return "Zero";
		}
		if (number < 0) {
			// Widening to long before negating keeps Integer.MIN_VALUE from overflowing back to
			// itself.
			return "Minus " + convertNumberToWords(-(long) number);
		}
		return convertNumberToWords((long) number);
	}

	private String convertNumberToWords(long number) {
		String words = "";
		// Example 1,000,015: group 0 gives Fifteen, group 1 is zero and skipped, and group 2 gives
		// One Million, so the result is One Million Fifteen.
		for (int group = 0; number > 0; group++, number /= 1000) {
			int part = (int) (number % 1000);
			if (part > 0) {
				words = belowThousand(part) + GROUPS[group] + (words.isEmpty() ? "" : " " + words);
			}
		}
		return words;
	}

	private String belowThousand(int n) {
		String words = n >= 100 ? UNITS[n / 100] + " Hundred" : "";
		n %= 100;
		if (n == 0) {
			return words;
		}
		// Below twenty takes a single word; otherwise the tens word plus an optional unit, e.g. 45
		// gives Forty Five.
		String rest = n < 20 ? UNITS[n] : TENS[n / 10] + (n % 10 > 0 ? " " + UNITS[n % 10] : "");
		return words.isEmpty() ? rest : words + " " + rest;
	}
}
