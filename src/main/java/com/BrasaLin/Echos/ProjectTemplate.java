/*
 * Describes a project layout as a name, a folder and two lists of ModelType entries, surveys and
 * archived. The two factory methods fill these from the class's string table, which the static
 * block at the end builds before any method can run. The standard template gets three surveys and
 * one archived entry; the secondary template gets two surveys and one archived entry. The getters
 * return the lists themselves, so a caller that adds to them changes the template.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class ProjectTemplate {

	String name;
	String folder;
	List<ModelType> surveys = new ArrayList<ModelType>();
	List<ModelType> archived = new ArrayList<ModelType>();

	/**
	 * Thirteen entries, indexes 0 to 12; between them, the two factories use every index.
	 */
	private static final String strings[];

	/**
	 * setFolder and setFolderName both write the same field.
	 */
	public void setFolder(String folder) {
		this.folder = folder;
	}

	public List<ModelType> getSurveys() {
		return surveys;
	}

	public List<ModelType> getArchived() {
		return archived;
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolderName(String f) {
		folder = f;
	}

	public static ProjectTemplate createStandardTemplate() {
		ProjectTemplate pt = new ProjectTemplate();
		pt.setName(strings[2]);
		pt.setFolderName(strings[7]);

		// Each ModelType takes three table entries. strings[7], which is also the folder name, is
		// the second argument of three of the four entries.
		ModelType data = new ModelType(strings[3], strings[1], strings[1]);
		ModelType proc = new ModelType(strings[9], strings[7], strings[4]);
		ModelType geom = new ModelType(strings[6], strings[7], strings[8]);
		ModelType seis = new ModelType(strings[0], strings[7], strings[5]);

		// The order of the add calls sets the list order: data, proc, geom.
		pt.surveys.add(data);
		pt.surveys.add(proc);
		pt.surveys.add(geom);

		pt.archived.add(seis);

		return pt;
	}

	public static ProjectTemplate createSecondaryTemplate() {
		ProjectTemplate pt = new ProjectTemplate();
		pt.setName(strings[10]);
		pt.setFolderName(strings[8]);

		// Uses the same first arguments as the standard template (indexes 9, 6 and 0) but
		// different second arguments (12, 12 and 11). strings[8] serves both as the folder name
		// and as geom's third argument.
		ModelType proc = new ModelType(strings[9], strings[12], strings[4]);
		ModelType geom = new ModelType(strings[6], strings[12], strings[8]);
		ModelType seis = new ModelType(strings[0], strings[11], strings[5]);

		pt.surveys.add(proc);
		pt.surveys.add(geom);

		pt.archived.add(seis);

		return pt;
	}

	static {
		// Decodes the string table used by this class.
		String table[] = new String[13];
		String target[] = table;
		int index = 0;
		String encoded = "";
		// next starts at -1, so the first pass takes the default case and fills slot 0. Case k
		// then fills slot k + 1, and case 11 fills slot 12 and leaves the labelled loop.
		int next = -1;
		decode:
		do {
			int current = next;
			char chars[] = encoded.toCharArray();
			int length = chars.length;
			for (int j = 0; j < length; j++) {
				char ch = chars[j];
				char key;
				// The XOR key repeats every five character positions, so positions 0, 5 and 10
				// share the first key.
				switch (j % 5) {
				case 0:
					key = 'M';
					break;

				case 1:
					key = '2';
					break;

				case 2:
					key = '\b';
					break;

				case 3:
					key = 'k';
					break;

				default:
					key = 't';
					break;
				}
				chars[j] = (char) (ch ^ key);
			}

			String decoded = (new String(chars)).intern();
			switch (current) {
			default:
				target[index] = decoded;
				target = table;
				index = 1;
				encoded = "";
				next = 0;
				break;

			case 0:
				target[index] = decoded;
				target = table;
				index = 2;
				encoded = "";
				next = 1;
				break;

			case 1:
				target[index] = decoded;
				target = table;
				index = 3;
				encoded = "";
				next = 2;
				break;

			case 2:
				target[index] = decoded;
				target = table;
				index = 4;
				encoded = "";
				next = 3;
				break;

			case 3:
				target[index] = decoded;
				target = table;
				index = 5;
				encoded = "";
				next = 4;
				break;

			case 4:
				target[index] = decoded;
				target = table;
				index = 6;
				encoded = "";
				next = 5;
				break;

			case 5:
				target[index] = decoded;
				target = table;
				index = 7;
				encoded = "";
				next = 6;
				break;

			case 6:
				target[index] = decoded;
				target = table;
				index = 8;
				encoded = "";
				next = 7;
				break;

			case 7:
				target[index] = decoded;
				target = table;
				index = 9;
				encoded = "";
				next = 8;
				break;

			case 8:
				target[index] = decoded;
				target = table;
				index = 10;
				encoded = "";
				next = 9;
				break;

			case 9:
				target[index] = decoded;
				target = table;
				index = 11;
				encoded = "";
				next = 10;
				break;

			case 10:
				target[index] = decoded;
				target = table;
				index = 12;
				encoded = "";
				next = 11;
				break;

			case 11:
				target[index] = decoded;
				// Unlike the block in EchosBridge, this one only publishes the table and touches
				// no other state.
				strings = table;
				break decode;
			}
		} while (true);
	}
}
