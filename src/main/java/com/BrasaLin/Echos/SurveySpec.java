/*
 * Describes a survey layout as a title, a subtitle and two ordered lists of ColumnDef, primary and
 * secondary. The two static factories fill these from a string table that is decoded once when the
 * class is initialized, and the getters hand out the live lists.
 */
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

public class SurveySpec {
	String title;
	String subtitle;
	List<ColumnDef>primaryFields = new ArrayList<ColumnDef>();
	List<ColumnDef>secondaryFields = new ArrayList<ColumnDef>();

	/**
	 * Every entry is decoded during class initialization, and the factories select entries by
	 * position, so reordering this array changes every spec built.
	 */
	private static final String[] stringTable = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

	/**
	 * XOR-decodes an entry of the string table.
	 */
	private static String decode(String encoded) {
		// Each char is XORed with a key picked by its position mod 5; position 7 gives 7 % 5 = 2,
		// key 96. XOR undoes itself, so applying it twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical shared String instance.
		return new String(chars).intern();
	}

	/**
	 * Sets the same field as setSubtitleValue.
	 */
	public void setSubtitle(String subTitle) {
		subtitle = subTitle;
		
	}
	/**
	 * The caller receives the live list, not a copy, so any edits change this spec.
	 */
	public List<ColumnDef> getPrimaryFields() {
		return primaryFields; 
	}
	public List<ColumnDef> getSecondaryFields() {
		return secondaryFields;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitleValue(String subtitle) {
		this.subtitle = subtitle;
	}
/**
 * Entry 9 serves as the subtitle and as the data type of three fields, and entry 3 is both type
 * and format of the first field.
 */
public static SurveySpec createPrimarySpec() {
		
		
		
		SurveySpec spec = new SurveySpec();
		spec.setTitle(stringTable[8]);
		spec.setSubtitleValue(stringTable[9]);
		ColumnDef firstField = new ColumnDef(stringTable[5], stringTable[3], stringTable[3]);
		ColumnDef secondField = new ColumnDef(stringTable[4], stringTable[9], stringTable[2]);
		ColumnDef thirdField = new ColumnDef(stringTable[1], stringTable[9], stringTable[0]);
		ColumnDef secondaryField = new ColumnDef(stringTable[6], stringTable[9], stringTable[7]);	
		spec.primaryFields.add(firstField);
		spec.primaryFields.add(secondField);
		spec.primaryFields.add(thirdField);
		spec.secondaryFields.add(secondaryField);
		return spec;
	}
/**
 * The names from entries 4, 1 and 6 repeat from the primary spec, but the data types come from
 * entries 10 and 11.
 */
public static SurveySpec createAlternateSpec() {
	SurveySpec spec = new SurveySpec();
	spec.setTitle(stringTable[12]);
	spec.setSubtitleValue(stringTable[0]);
	ColumnDef firstField = new ColumnDef(stringTable[4], stringTable[10], stringTable[2]);
	ColumnDef secondField = new ColumnDef(stringTable[1], stringTable[10], stringTable[0]);
	ColumnDef secondaryField = new ColumnDef(stringTable[6], stringTable[11], stringTable[7]);	
	spec.primaryFields.add(firstField);
	spec.primaryFields.add(secondField);
	spec.secondaryFields.add(secondaryField);
	return spec;
}
}
