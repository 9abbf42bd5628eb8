// Stand-in for the in-app billing helper's purchase: one owned product, known by its SKU.
package com.iab;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String toString() {
		return "Purchase: " + sku;
	}
}
