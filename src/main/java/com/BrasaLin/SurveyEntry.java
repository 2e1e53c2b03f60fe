/*
 * Mutable record for one survey: label, description, an index starting at -1, the survey object,
 * its history and echo data. Construction flips AppContext.toggled when the static controlFlag is
 * nonzero.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoSource;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.util.ArrayList;

public class SurveyEntry {
	public String label = "";
	public String description = "";
	public int index = -1;
	public XtParadigmSurvey survey = null;
	public SurveyState history = new SurveyState();
	public EchoSource echoState;
	public int[] indices = null;
	public ArrayList<String> echoNames = null;
	
	public static int controlFlag;

	public SurveyEntry() {
		super();
		if (controlFlag != 0)
			AppContext.toggled = !AppContext.toggled;
	}
}
