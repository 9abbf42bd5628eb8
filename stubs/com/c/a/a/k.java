// Stand-in for the analytics SDK's event: a named event.
package com.c.a.a;

public class k {
	final String name;

	public k(String name) {
		this.name = name;
	}
}
