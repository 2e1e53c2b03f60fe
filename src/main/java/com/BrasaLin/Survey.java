/*
 * Holds a survey's name, description, source id, paradigm survey, echo source, selected ids and a
 * SurveyState buffer.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoSource;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class Survey
	{public String name = "";
	public String description = "";
	public int sourceId = -1;
	public XtParadigmSurvey paradigmSurvey = null;
	public SurveyState buffer = new SurveyState(key,true);
	public EchoSource echoGroup;
	/**
	 * Null until assigned, so readers must check before iterating.
	 */
	public int[] selectedIds = null;
	
	public static int flag;
	
	private static final String key = "";
	
	public Survey()
		{if(flag!=0){AppContext.flag=!AppContext.flag;}
		}
	}
