/*
 * Mutable survey record with two templates and text labels; ordinal and index start at -1, and
 * counter is static.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.SurveyTemplate;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyParameters
{
	public XtParadigmSurvey survey;
	
	public int ordinal = -1;
	public String label = "";
	SurveyTemplate first;
	SurveyTemplate second;
	public int index = -1;
	public String title = "";
	public String description = "";
	public static int counter = 0;
}
