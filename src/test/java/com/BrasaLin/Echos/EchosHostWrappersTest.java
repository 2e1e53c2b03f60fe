/*
 * Checks that three wrappers refuse surveys the host library does not hold, each with an exception
 * message naming the study and line, and that line lookups on an unheld survey give an empty
 * string. It also checks that a trace file built on an empty record neither opens nor reads
 * traces, and that each template holds a fixed number of items.
 */
package com.BrasaLin.Echos;

import static org.junit.Assert.*;

import org.junit.Test;

/** The Echos classes of the parts reach the host stand-in (libechosstub, on java.library.path), which holds no survey. */
public class EchosHostWrappersTest {

    @Test
    public void bridgesRefuseASurveyTheHostDoesNotHold() throws Exception {
        try {
            EchosManager.openSurvey("study", "line1", 0);
            // fail() throws an AssertionError, which is not an Exception, so the catch below lets
            // it through and the test fails if the call returns normally.
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("study line1"));
        }
        try {
            EchosInterface.getSurvey("study", "line2", 0);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("study line2"));
        }
        try {
            EchosFacade.openSurvey("study", "line3", 0);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("study line3"));
        }
        XtParadigmSurvey survey = new XtParadigmSurvey("studyline1", 0);
        assertEquals("", EchosManager.findLineDescription(1, survey));
        assertEquals("", EchosInterface.findLineText(1, survey));
    }

    @Test
    public void traceFileOfARecordReadsNothingFromTheHost() {
        XtParadigmTraceFile file = new XtParadigmTraceFile(new XtParadigmFileRec());
        assertFalse(file.open());
        assertNull(file.getFileRec());
        assertSame(XtHeaderType.XtTypeUnknown, file.getXtType("offset"));
        XtParadigmTfGather gather = new XtParadigmTfGather(file);
        assertEquals(0, gather.readGather(0));
        assertEquals(0, gather.getNumTraces());
        // The gather is deleted before the file it was built on.
        gather.delete();
        file.delete();
    }

    @Test
    public void templatesHoldTheirModelTypes() {
        // Three surveys, one archived entry, three profile items, two config items and one
        // secondary item are expected from these templates.
        assertEquals(3, ProjectTemplate.createStandardTemplate().getSurveys().size());
        assertEquals(1, ProjectTemplate.createSecondaryTemplate().getArchived().size());
        assertEquals(3, EchosProfile.createDefault().getItems().size());
        assertEquals(2, ConfigTemplate.createSecondaryTemplate().getItems().size());
        assertEquals(1, EchosTemplate.createDefaultTemplate().getSecondaryItems().size());
    }
}
