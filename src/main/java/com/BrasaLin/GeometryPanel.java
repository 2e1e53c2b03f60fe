/*
 * Module entry that takes its description, unit name and short name from a three-slot string table
 * built in the static initializer. It always reports itself as enabled. It passes the description
 * and DataKind.Geometry to ConflictTabs, together with the column manager from AppContext2.
 */
package com.BrasaLin;

/**
 * Module entry of type {@link ModuleType#Geometry}; its texts come from the string table below.
 */
public class GeometryPanel extends ConflictTabs implements CostTask {
// {{{ GeometryPanel -------------------------------------------------------------------------|

@Override
public String getUnitName() {
	// Slot order in labels: 0 is the description, 1 the unit name and 2 the short name.
	return labels[1];
}

@Override
public String getDescription() {
	return labels[0];
}

@Override
public String getShortName() {
	return labels[2];
}

@Override
public boolean isEnabled() {
	return true;
}

public GeometryPanel() {
	// labels is already filled here, because the static initializer runs when the class is
	// initialized, before any instance exists.
	super(AppContext2.getInstance().columnManager(), labels[0], DataKind.Geometry);
}
// }}} GeometryPanel

// {{{ RESOURCES -----------------------------------------------------------------------------|

private static final String[]  labels;

static {
	String[] strings = new String[3];
	String[] target = strings;
	int index = 0;
	String encoded = "";
	int step = -1;
	while (true) {
		int current = step;
		char[] chars = encoded.toCharArray();
		// Each char is XORed with a key chosen by position mod 5, so the key sequence repeats
		// every five chars.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0 :
					key = 69;
					break;
				case 1 :
					key = 79;
					break;
				case 2 :
					key = 100;
					break;
				case 3 :
					key = 93;
					break;
				default :
					key = 26;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		String decoded = new String(chars).intern();
		// The passes run with step -1, 0 and 1 in turn. default fills slot 0, case 0 fills slot 1,
		// and case 1 fills slot 2 and leaves the loop.
		switch (current) {
			case 0 :
				target[index] = decoded;
				target = strings;
				index = 2;
				encoded = "";
				step = 1;
				continue;
			case 1 :
				target[index] = decoded;
				break;
			default :
				target[index] = decoded;
				target = strings;
				index = 1;
				encoded = "";
				step = 0;
				continue;
		}
		break;
	}
	labels = strings;
}
// }}} static
}
// }}} class GeometryPanel
