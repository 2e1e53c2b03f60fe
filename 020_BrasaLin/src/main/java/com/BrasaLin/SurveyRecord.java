package com.BrasaLin;

import com.BrasaLin.Echos.EchoTime;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyRecord {
    public String label = "";
    public String description = "";
    public int sortOrder = -1;
    public XtParadigmSurvey survey;
    public int code = -1;
    public String notes = "";
    EchoTime start;
    EchoTime end;
    public static boolean active = false;
}
