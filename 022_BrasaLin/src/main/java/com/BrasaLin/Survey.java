package com.BrasaLin;

import com.BrasaLin.Echos.EchoGroup;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class Survey extends DataItem
	{public String name = "";
	public String description = "";
	public int sourceId = -1;
	public XtParadigmSurvey paradigmSurvey = null;
	public DataBuffer buffer = new DataBuffer(key,true);
	public EchoGroup echoGroup;
	public int[] selectedIds = null;
	
	public static int flag;
	
	private static final String key = "";
	
	public Survey()
		{if(flag!=0){AppContext.flag=!AppContext.flag;}
		}
	}
