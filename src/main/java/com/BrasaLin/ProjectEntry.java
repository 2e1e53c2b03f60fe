/*
 * Holds a project's name, comment, number, survey, survey number and file path, plus source and
 * target EchoItems; number and surveyNumber start at -1. flowFlag is static, so all instances
 * share it.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoItem;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class ProjectEntry
{
	public ProjectEntry()
	{
	}

	public String name = "";
	public String comment = "";
	public int number = -1;
	
	public XtParadigmSurvey survey;
	public int surveyNumber = -1;
	
	public String filePath = "";
	
	EchoItem source;
	EchoItem target;

	public static boolean flowFlag = false;
}
