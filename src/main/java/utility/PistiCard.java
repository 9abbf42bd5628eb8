package utility;

/**
 * A playing card. The suit is one of the four suit names, the value its rank from 1 (Ace) to 13
 * (King), with 11 the Jack.
 */
public class PistiCard {
	public static final String[] SUITS = { "clubs", "diamonds", "hearts", "spades" };
	private String suit;
	private int value;

	public PistiCard(String suit, int value) {
		this.suit = suit;
		this.value = value;
	}

	public String getSuit() {
		return suit;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return suit + ":" + value;
	}
}
