/*
 * Holds shared game values: one instance carries the screen size that other classes scale by,
 * while the player-mode flags, bet and pot are static. formatChips reduces a chip amount to the
 * largest of the thousand, million, billion or trillion units it reaches, then either prints the
 * whole quotient or asks formatScaled for two truncated decimals; amounts below a thousand go to
 * formatNumber.
 */
package utility;

import java.text.NumberFormat;
import java.util.Locale;

public class GameState {
	private static GameState instance = new GameState();
	public int screenWidth;
	public int screenHeight;
	public boolean lackOfCoinsPending = false;
	public static boolean isTwoPlayers = false;
	public static boolean isFourPlayers = false;
	public static boolean isPartnership = false;

	private static int unitTrillion = 1;
	private static int unitBillion = 2;
	private static int unitMillion = 3;
	private static int unitThousand = 4;
	private static long TRILLION = 1000000000000L;
	private static long BILLION = 1000000000L;
	private static long MILLION = 1000000L;
	private static long THOUSAND = 1000L;
	public static long bet;
	public static long pot;

	private GameState() {
	}

	public static GameState getInstance() {
		return instance;
	}

	/**
	 * Groups digits with US separators, so 1234567 becomes 1,234,567.
	 */
	public static String formatNumber(long val) {
		if (val == 0)
			return "0";
		NumberFormat formatter = NumberFormat
				.getNumberInstance(Locale.US);
		return formatter.format(val);
	}

	/**
	 * Splits the amount into the whole unit count and truncated hundredths: 1234 with the thousand
	 * unit gives left 1 and right 234/10 = 23.4, cast to 23, so 1.23.
	 */
	private static String formatScaled(double val, int scaleUnit) {
		int leftValue = 0;
		double rightValue = 0;
		if (scaleUnit == unitTrillion) {
			leftValue = (int) (val / TRILLION);
			rightValue = (val % TRILLION) / (TRILLION / 100);
		} else if (scaleUnit == unitBillion) {
			leftValue = (int) (val / BILLION);
			rightValue = (val % BILLION) / (BILLION / 100);
		} else if (scaleUnit == unitMillion) {
			leftValue = (int) (val / MILLION);
			rightValue = (val % MILLION) / (MILLION / 100);
		} else if (scaleUnit == unitThousand) {
			leftValue = (int) (val / THOUSAND);
			rightValue = (val % THOUSAND) / (THOUSAND / 100);
		}

		// hundredths always take two digits, so 1050 reads 1.05
		return "" + leftValue + "." + String.format(Locale.US, "%02d", (int) rightValue);
	}

	public static String formatChips(long val) {
		String result = "$ 0";
		try {
			double valResult = 0;
			String suffix = "";
			int scaleUnit = 0;

			if (val >= TRILLION) {
				valResult = (double) val / (double) TRILLION;
				scaleUnit = unitTrillion;
				suffix = " T";
			} else if (val >= BILLION) {
				valResult = (double) val / (double) BILLION;
				scaleUnit = unitBillion;
				suffix = " B";
			} else if (val >= MILLION) {
				valResult = (double) val / (double) MILLION;
				scaleUnit = unitMillion;
				suffix = " M";
			} else if (val >= THOUSAND) {
				valResult = (double) val / (double) THOUSAND;
				scaleUnit = unitThousand;
				suffix = " K";
			} else {
				return formatNumber(val);
			}
			// A multiple of ten in temp means the quotient is whole: 2000 prints as 2.0 K through
			// String.valueOf, while 1500 goes to formatScaled and prints 1.50 K.
			double temp = valResult * 10;
			boolean flag = temp % 10 == 0;

			if (flag) {
				result = String.valueOf(valResult * 10 / 10) + suffix;
			} else {
				result = formatScaled(val, scaleUnit) + suffix;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = formatNumber(val);
		}

		return result;
	}

	/**
	 * Red Fox becomes Red F.; a single word comes back as is, and an empty second word, as from a
	 * double space, throws in substring so the name returns unchanged.
	 */
	public String shortenName(String name) {
		try {
			String nameArr[] = name.split(" ");
			if (nameArr.length > 1)
				return nameArr[0] + " " + nameArr[1].substring(0, 1) + ".";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

}
