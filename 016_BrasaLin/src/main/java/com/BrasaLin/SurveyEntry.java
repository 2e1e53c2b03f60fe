package com.BrasaLin;

import com.BrasaLin.Echos.EchoState;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyEntry extends Settings4 {
	public String label = "";
	public String description = "";
	public int index = -1;
	public XtParadigmSurvey survey = null;
	public Workspace history = new Workspace();
	public EchoState echoState;
	public int[] indices = null;
	
	public static int controlFlag;

	public SurveyEntry() {
		super();
		if (controlFlag != 0)
			AppContext.toggled = !AppContext.toggled;
	}
}
