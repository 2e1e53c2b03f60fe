/*
 * Geometry item that takes its three text properties from a label table built at class load. It
 * always reports itself enabled. Its constructor hands ConflictTabs the column manager from the
 * AppContext2 instance, the description label and the geometry data kind.
 */
package com.BrasaLin;

public class GeometryItem2 extends ConflictTabs implements CostTask {

	@Override
	public String getUnitName() {
		return geometryLabels[0];
	}

	@Override
	public String getDescription() {
		return geometryLabels[1];
	}

	@Override
	public String getShortName() {
		return geometryLabels[2];
	}

	@Override
	public boolean isEnabled() {
		// No condition is checked, so every instance is enabled.
		return true;
	}

	private static final String[] geometryLabels;

	// Labels are stored XOR-encoded and decoded when the class loads.
	static {
		String[] labels = new String[3];
		for (int index = 0; index < labels.length; index++) {
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 115;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			labels[index] = new String(chars).intern();
		}
		geometryLabels = labels;
	}

	public GeometryItem2() {
		// The label passed here is the same one getDescription returns.
		super(AppContext2.getInstance().columnManager(), geometryLabels[1], DataKind.Geometry);
	}
}
