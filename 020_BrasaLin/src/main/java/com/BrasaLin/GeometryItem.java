/*
 * Describes one tab of the geometry category. The constructor passes the main window from
 * AppContext, the key string and Category.Geometry to ConflictTabbedPane. The TabInfo methods
 * return entries of the strings table, which decode fills once when the class loads.
 */
package com.BrasaLin;

public class GeometryItem extends ConflictTabbedPane implements TabInfo {

	//FIELDS
	//================================

	//CONSTRUCTORS
	//================================

	public GeometryItem() {
		super(AppContext.getInstance().getMainWindow(), strings[0], Category.Geometry);
	}

	//METHODS
	//================================

	@Override
	public String getLabel() {
		return strings[1];
	}

	@Override
	public String getKey() {
		// Returns the same entry the constructor passes to the superclass as its second argument.
		return strings[0];
	}

	@Override
	public String getHelpText() {
		return strings[2];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	//@formatter:off
	private static final String[] strings = {decode(""), decode(""), decode("")};

	// XORs each character with a key that repeats every five characters
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 73;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on
}
