/*
 * Record that ties a paradigm survey to two trial templates, with version and status defaulting to
 * -1, empty text fields and a static count shared by all instances.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.SurveyTemplate;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class ParadigmInfo {
    public XtParadigmSurvey survey;
    SurveyTemplate primaryTrial;
    SurveyTemplate secondaryTrial;
    public int version = -1;
    public int status = -1;
    public String description = "";
    public String paradigmName = "";
    public String path = "";
    public static int count = 0;
}
