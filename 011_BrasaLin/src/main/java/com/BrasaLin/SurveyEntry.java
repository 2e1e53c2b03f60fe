package com.BrasaLin;

import com.BrasaLin.Echos.SurveyGroup;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class SurveyEntry extends BaseSurvey {

    public String label        = "";
    public String description  = "";
    public int surveyIndex = -1;
    public XtParadigmSurvey survey = null;

    public DebugFlags paradigmHolder = new DebugFlags(holderKey, true);

    public SurveyGroup surveyGroup;
    public int[] selectedIndices = null;

    public static int instanceCount = 0;

    public SurveyEntry() {
        super();
        if (instanceCount != 0) {
            AppContext.debugMode = !AppContext.debugMode;
        }
    }

    final static private String holderKey = "";


}
