package com.BrasaLin;

import com.BrasaLin.Echos.SurveyItem;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyParameters
{
	public XtParadigmSurvey survey;
	
	public int ordinal = -1;
	public String label = "";
	SurveyItem first;
	SurveyItem second;
	public int index = -1;
	public String title = "";
	public String description = "";
	public static int counter = 0;
}
