package com.BrasaLin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** EnsembleTraceWidget's mode selector: with the mode flag set, option 2 is state two and not state one. */
public class EnsembleTraceWidgetTest
{
    @After
    public void resetMode()
    {
        AppConstants.mode = 0;
    }

    @Test
    public void optionTwoIsStateTwoWhenTheModeIsSet()
    {
        AppConstants.mode = 1;
        EnsembleTraceWidget widget = new EnsembleTraceWidget();
        widget.inputWidget.setSelectedIndex(2);
        assertTrue(widget.isStateTwo());
        assertFalse(widget.isStateOne());
    }
}
