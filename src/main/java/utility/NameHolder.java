package utility;

/**
 * Holds a name so other classes can reference it.
 */
public class NameHolder {
	private String name = null;

	/**
	 * Sets the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the stored name
	 */
	public String getName() {
		return this.name;
	}

}
