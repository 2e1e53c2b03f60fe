package com.BrasaLin.Echos;

import static org.junit.Assert.*;

import org.junit.Test;

/** The Echos bridge classes reach the host stand-in (libechosstub, on java.library.path): it initialises and holds no survey. */
public class EchosBridgeTest {

    @Test
    public void bridgeReachesTheHostStandIn() {
        XtParadigmEnvironment environment = new XtParadigmEnvironment();
        XtStringList arguments = new XtStringList();
        arguments.add("");
        Result result = environment.initialize(arguments);
        assertEquals(0, result.getErrorCode());
        XtParadigmSurvey survey = new XtParadigmSurvey("survey", 0);
        assertFalse(survey.isValid());
        assertEquals(0, survey.getNumLineInfo());
        assertEquals("", survey.getErrorMessage());
    }
}
