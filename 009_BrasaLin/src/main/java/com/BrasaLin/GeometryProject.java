/*
 * Loads two tables into memory. Element rows become RegionCandidates in elements, where rows
 * without a positive id extend the previous element. Node rows become GeometryNode objects kept
 * both in nodesById and, sorted by ascending id, in orderedNodes. Column positions are found
 * through the strings table, which the static initializer fills before any method runs. The
 * constructor resolves the project directory and reads the project file into the inherited
 * document; loadElements and loadNodes each clear their own collections first, so they can be
 * rerun to reload, and clearData empties all three collections.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class GeometryProject extends ControlFlags {

	/**
	 * One entry per element row with a positive id, in table order; continuation rows add points
	 * to the entry before them.
	 */
	public ArrayList<RegionCandidates>		elements	= new ArrayList<RegionCandidates>();
	/**
	 * Keyed by node id; put takes the node first and the id second.
	 */
	public HashMap_Integers<GeometryNode>	nodesById	= new HashMap_Integers<GeometryNode>();
	public ArrayList<GeometryNode>			orderedNodes= new ArrayList<GeometryNode>();

	/**
	 * Lowest and highest node id seen by the last loadNodes; they stay at Integer.MAX_VALUE and
	 * Integer.MIN_VALUE when that table had no rows.
	 */
	public int							minNodeId;
	public int							maxNodeId;

	/**
	 * Returns false after logging if any lookup or read throws; elements then keeps the entries
	 * added before the failure.
	 */
	public boolean loadElements(Table_Abstract data) {
		try {
			elements.clear();

			// get column ids
			final int colElementId = data.column_indexOfColumn(strings[13]);

			final int colCode = data.column_indexOfColumn(strings[16]);
			final int colX1 = data.column_indexOfColumn(strings[15]);
			final int colY1 = data.column_indexOfColumn(strings[14]);

			final int colX2 = data.column_indexOfColumn(strings[12]);
			final int colY2 = data.column_indexOfColumn(strings[10]);

			final int colCX1 = data.column_indexOfColumn(strings[8]);
			final int colCY1 = data.column_indexOfColumn(strings[6]);

			final int colCX2 = data.column_indexOfColumn(strings[17]);
			final int colCY2 = data.column_indexOfColumn(strings[18]);

			final int colTertiaryMeasure = data.column_indexOfColumn(strings[11]);
			final int colPrimaryMeasure = data.column_indexOfColumn(strings[9]);
			final int colSecondaryMeasure = data.column_indexOfColumn(strings[7]);

			// Starting record; it is never added to elements, and continuation rows attach to it
			// only if its elementId is positive.
			RegionCandidates ne = new RegionCandidates(this);

			for (int r = 0; r < data.row_count(); r++) {
				// grab element id
				int elementId = data.getInt(r, colElementId);
				int X1 = data.getInt(r, colX1);
				int Y1 = data.getInt(r, colY1);

				int X2 = data.getInt(r, colX2);
				int Y2 = data.getInt(r, colY2);

				int CX1 = data.getInt(r, colCX1);
				int CY1 = data.getInt(r, colCY1);

				int CX2 = data.getInt(r, colCX2);
				int CY2 = data.getInt(r, colCY2);

				// rows without an element id of their own extend the current element
				if (elementId < 1) {
					// Example: rows with ids 5, 0, 0, 7 give element 5 six point pairs (two from
					// its own row and two from each following row) and give element 7 two.
					if (ne.elementId > 0) {
						ne.addPoints(X1, Y1, CX1, CY1);
						ne.addPoints(X2, Y2, CX2, CY2);
					}
					// Continuation rows contribute only points; their measures and code are never
					// read.
					continue;
				}

				// start a new record
				ne = new RegionCandidates(this);

				ne.elementId = elementId;

				ne.addPoints(X1, Y1, CX1, CY1);
				ne.addPoints(X2, Y2, CX2, CY2);

				// Measures come only from the starting row of an element; a magnitude of 99999 or
				// more, or NaN, becomes 0.
				ne.tertiaryMeasure = sanitizeValue(data.getDouble(r, colTertiaryMeasure), 0);

				ne.primaryMeasure = sanitizeValue(data.getDouble(r, colPrimaryMeasure), 0);
				ne.secondaryMeasure = sanitizeValue(data.getDouble(r, colSecondaryMeasure), 0);

				ne.code = data.getInt(r, colCode);

				elements.add(ne);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}

		return true;
	}

	/**
	 * Returns def when |v| is 99999 or more, or when v is NaN, because any comparison with NaN is
	 * false; for example 100000 gives def, -5.5 stays -5.5 and NaN gives def.
	 */
	protected double sanitizeValue(double v, double def) {
		if (!(Math.abs(v) < 99999)) { // throw out values of very large magnitude
			v = def;
		}
		return v;
	}

	/**
	 * After reading every row, walks each integer from minNodeId to maxNodeId and keeps the ids
	 * present, so cost follows the id span, not the row count. For example ids 12, 10, 15 scan 10
	 * to 15 and give the order 10, 12, 15. On any exception it logs and returns false, leaving the
	 * collections and min/max partly updated.
	 */
	public boolean loadNodes(Table_Abstract data) {
		try {
			orderedNodes.clear();
			nodesById.clear();

			// no nodes yet
			minNodeId = Integer.MAX_VALUE;
			// With min above max, an empty table leaves the ordering scan with no ids to visit.
			maxNodeId = Integer.MIN_VALUE;

			// get the columns
			final int colNodeId = data.column_indexOfColumn(strings[0]);

			final int colPrimaryCode = data.column_indexOfColumn(strings[3]);
			final int colSecondaryCode = data.column_indexOfColumn(strings[2]);
			final int colTertiaryCode = data.column_indexOfColumn(strings[5]);
			final int colQuaternaryCode = data.column_indexOfColumn(strings[4]);
			final int colQuinaryCode = data.column_indexOfColumn(strings[1]);

			GeometryNode node;

			// process the rows
			for (int r = 0; r < data.row_count(); r++) {

				// new node
				node = new GeometryNode(this);

				node.rowIndex = r; // row idx
				// store info and add to list
				node.id = data.getInt(r, colNodeId);

				node.primaryCode = data.getInt(r, colPrimaryCode);
				node.secondaryCode = data.getInt(r, colSecondaryCode);
				node.tertiaryCode = data.getInt(r, colTertiaryCode);
				node.quaternaryCode = data.getInt(r, colQuaternaryCode);
				node.quinaryCode = data.getInt(r, colQuinaryCode);

				// store by id
				nodesById.put(node, node.id);

				// increment min/max
				minNodeId = Math.min(minNodeId, node.id);
				maxNodeId = Math.max(maxNodeId, node.id);
			}

			// look for each sequential node by id and create an ordered list
			// this skips ids that we don't have
			// and will order them based on id
			for (int id = minNodeId; id <= maxNodeId; id++) {
				// try to find an id
				if (nodesById.containsKey(id))
					orderedNodes.add(nodesById.get(id));
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}

		return true;
	}

	/**
	 * Clear data
	 */
	public void clearData() {
		try {

			// minNodeId and maxNodeId are not reset here; they keep the values from the last
			// loadNodes.
			orderedNodes.clear();
			nodesById.clear();
			elements.clear();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	/**
	 * Failures are logged and swallowed, so construction completes even when the directory or file
	 * cannot be read; in that case fileLoaded is not set by this constructor.
	 */
	public GeometryProject(String projName) throws Exception {
		try {

			// make sure that the project directory exists
			this.projectName = projName;
			// Resolves projectDirectory from the shared geometry project path and the project
			// name.
			projectDirectory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.projectName);

			// No separator is inserted here, so any separator must already end projectDirectory or
			// begin strings[19].
			projectFile = projectDirectory + "" + strings[19];

			/* load the file */
			document.read(projectFile);

			// indicate that the file has been set
			fileLoaded = true;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Lookup strings filled once at class load by the block below. Entries 0 to 5 are passed as
	 * node column lookups, 6 to 18 as element column lookups, and 19 is appended to form the
	 * project file path.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[20];
		String[] target = decoded;
		int index = 0;
		String chunk = "";
		// State -1 marks the first pass. Each pass stores one value at index and moves both state
		// and index on by one, so slots 0 to 19 fill in order and state 18 ends the loop after
		// slot 19.
		int state = -1;
		decode:
		while (true) {
			int previous = state;
			char[] chars = chunk.toCharArray();
			int length = chars.length;
			// Each character is XORed with one of five fixed keys, chosen by its position modulo
			// 5.
			for (int charIndex = 0; length > charIndex; charIndex++) {
				char current = chars[charIndex];
				int key;
				switch (charIndex % 5) {
					case 0 :
						key = 71;
						break;
					case 1 :
						key = 12;
						break;
					case 2 :
						key = 32;
						break;
					case 3 :
						key = 64;
						break;
					default :
						key = 50;
						break;
				}
				chars[charIndex] = (char) (current ^ key);
			}
			// Interning lets equal values share one String instance.
			String value = new String(chars).intern();
			switch (previous) {
				case 0 :
					target[index] = value;
					index = 2;
					target = decoded;
					chunk = "";
					state = 1;
					break;
				case 1 :
					target[index] = value;
					index = 3;
					target = decoded;
					chunk = "";
					state = 2;
					break;
				case 2 :
					target[index] = value;
					index = 4;
					target = decoded;
					chunk = "";
					state = 3;
					break;
				case 3 :
					target[index] = value;
					index = 5;
					target = decoded;
					chunk = "";
					state = 4;
					break;
				case 4 :
					target[index] = value;
					index = 6;
					target = decoded;
					chunk = "";
					state = 5;
					break;
				case 5 :
					target[index] = value;
					index = 7;
					target = decoded;
					chunk = "";
					state = 6;
					break;
				case 6 :
					target[index] = value;
					index = 8;
					target = decoded;
					chunk = "";
					state = 7;
					break;
				case 7 :
					target[index] = value;
					index = 9;
					target = decoded;
					chunk = "";
					state = 8;
					break;
				case 8 :
					target[index] = value;
					index = 10;
					target = decoded;
					chunk = "";
					state = 9;
					break;
				case 9 :
					target[index] = value;
					index = 11;
					target = decoded;
					chunk = "";
					state = 10;
					break;
				case 10 :
					target[index] = value;
					index = 12;
					target = decoded;
					chunk = "";
					state = 11;
					break;
				case 11 :
					target[index] = value;
					index = 13;
					target = decoded;
					chunk = "";
					state = 12;
					break;
				case 12 :
					target[index] = value;
					index = 14;
					target = decoded;
					chunk = "";
					state = 13;
					break;
				case 13 :
					target[index] = value;
					index = 15;
					target = decoded;
					chunk = "";
					state = 14;
					break;
				case 14 :
					target[index] = value;
					index = 16;
					target = decoded;
					chunk = "";
					state = 15;
					break;
				case 15 :
					target[index] = value;
					index = 17;
					target = decoded;
					chunk = "";
					state = 16;
					break;
				case 16 :
					target[index] = value;
					index = 18;
					target = decoded;
					chunk = "";
					state = 17;
					break;
				case 17 :
					target[index] = value;
					index = 19;
					target = decoded;
					chunk = "";
					state = 18;
					break;
				case 18 :
					target[index] = value;
					break decode;
				default :
					target[index] = value;
					index = 1;
					target = decoded;
					chunk = "";
					state = 0;
			}
		}
		strings = decoded;
	}
}
