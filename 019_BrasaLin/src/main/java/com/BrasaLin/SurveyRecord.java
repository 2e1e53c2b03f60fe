/*
 * Holds the state of one survey selection: a title, a description, a selected index, the chosen
 * survey, its echos record, an index array and an entry request built from a decoded label.
 * Construction can bump a shared counter when tracking is on.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyRecord extends ProjectContext {
	private static final String label = decode("");
	
	public String title = "";
	public String description = "";
	
	public int selectedIndex = -1;
	public XtParadigmSurvey survey = null;
	/**
	 * The entry is built once per instance from the class-wide label, with its flag set to true.
	 */
	public EchoRequest entry = new EchoRequest(label, true);
	public com.BrasaLin.Echos.EchosRecord echosRecord;
	public int[] indexes = null;
	
	
	public static boolean trackingEnabled;

	/**
	 * Each character is XORed with a key that cycles through five values by position, and the
	 * result is interned.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int k;
			switch (n % 5) {
			case 0:
				k = 8;
				break;
			case 1:
				k = 20;
				break;
			case 2:
				k = 54;
				break;
			case 3:
				k = 23;
				break;
			default:
				k = 49;
				break;
			}
			chars[n] = (char) (chars[n] ^ k);
		}
		return new String(chars).intern();
	}
	
	public SurveyRecord() {
		super();
		// Counts instances in AppContext.dc only while the static flag is true.
		if (trackingEnabled) AppContext.dc++;
	}
}
