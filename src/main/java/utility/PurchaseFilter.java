/*
 * Lists, as strings, the values of the cards in the suit given at construction.
 */
package utility;

import java.util.ArrayList;

public class PurchaseFilter {
	private ArrayList<String> results;
	private String suit;

	public PurchaseFilter(String suit) {

		this.suit = suit;
		results = new ArrayList<String>();

	}

	/**
	 * The same list is cleared and returned on each call, so an earlier result changes with the
	 * next call.
	 */
	private ArrayList<String> collectValues(ArrayList<PistiCard> cards) {
		results.clear();
		for (PistiCard card : cards) {
			if (card.getSuit().contentEquals(suit)) {
				results.add("" + card.getValue());
			}
		}
		return results;
	}

	public ArrayList<String> getValues(ArrayList<PistiCard> cards) {
		return collectValues(cards);
	}

}
