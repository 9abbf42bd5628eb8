package utility;

import java.util.ArrayList;

public class PurchaseFilter {
	private ArrayList<String> results;
	private String sku;

	public PurchaseFilter(String sku) {

		this.sku = sku;
		results = new ArrayList<String>();

	}

	private ArrayList<String> collectPayloads(ArrayList<PistiCard> inputList) {
		results.clear();
		for (PistiCard card : inputList) {
			if (card.getSuit().contentEquals(sku)) {
				results.add("" + card.getValue());
			}
		}
		return results;
	}

	public ArrayList<String> getPayloads(ArrayList<PistiCard> inputList) {
		return collectPayloads(inputList);
	}

}
