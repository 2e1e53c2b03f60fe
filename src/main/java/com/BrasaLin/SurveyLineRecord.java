package com.BrasaLin;

import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyLineRecord
{

	/**
	 * Line name.
	 */
	public String name;

	/**
	 * Line description.
	 */
	public String description;

	public int index;

	/**
	 * Parent survey.
	 */
	public XtParadigmSurvey survey;

	public int parentIndex;

	public String label;

	com.BrasaLin.Echos.EchosProfile primaryTable;

	com.BrasaLin.Echos.EchosProfile secondaryTable;

	public static boolean verbose = false;
	
	/**
	 * Initializes the strings to empty and the indexes to -1.
	 */
	public SurveyLineRecord()
	{
		name = "";
		description = "";
		index = -1;
		parentIndex = -1;
		label = "";
	}

}
