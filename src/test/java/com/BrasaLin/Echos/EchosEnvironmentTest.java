package com.BrasaLin.Echos;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** EchosEnvironment opens surveys through the Echos host stand-in, which holds none: the survey is refused. */
public class EchosEnvironmentTest {

    @Test
    public void openSurveyReachesTheHostStandIn() {
        try {
            EchosEnvironment.openSurvey("surveys/", "line1", 0);
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("line1"));
            return;
        }
        throw new AssertionError("the host stand-in holds no survey");
    }
}
