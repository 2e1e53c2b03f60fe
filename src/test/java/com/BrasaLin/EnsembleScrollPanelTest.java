/*
 * Checks that the scroll panel over a sequence of eight alternating steps sizes its bar from the
 * rows the view reports after a paint, scrolls the view with the bar, and selects a step on a
 * click. Each size change is followed by a paint before the counts are read. This is because the
 * test reads the view's counts only after painting it at the new size.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import javax.swing.JScrollBar;

import org.junit.Test;

/** The scroll panel of a processing sequence: its bar follows the rows the view holds, the bar scrolls the view, a click selects a step. */
public class EnsembleScrollPanelTest
{
    @Test(timeout = 30000)
    public void barFollowsTheStepsAndAClickSelectsOne() throws Exception
    {
        ProjectSequence sequence = new ProjectSequence();
        for (int i = 0; i < 8; i++)
            sequence.add(i % 2 == 0 ? new EnsembleRmsWorker() : new AmplitudeStep());
        EnsembleScrollPanel panel = new EnsembleScrollPanel(sequence);
        panel.setSize(200, 100);
        panel.doLayout();
        panel.view.setSize(180, 100);
        panel.view.paint(new BufferedImage(180, 100, BufferedImage.TYPE_INT_RGB).getGraphics());

        JScrollBar bar = panel.scrollBar;
        assertEquals(8, panel.view.totalCount);
        // A 100 px high view reports 5 of the 8 rows, and the bar takes 5 as its visible amount
        // and 8 as its maximum.
        assertEquals(5, panel.view.visibleCount);
        assertEquals(5, bar.getVisibleAmount());
        assertEquals(8, bar.getMaximum());

        bar.setValue(3);
        assertEquals(3, panel.view.scrollPosition);
        // The expected step is the scroll position, 3, plus the visible row that y 45 falls in,
        // giving index 5.
        panel.view.dispatchEvent(new MouseEvent(panel.view, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 45, 1, false));
        assertEquals(5, sequence.selectedIndex());

        // At 400 px all eight rows fit, so the view resets its scroll position to 0 and the bar is
        // disabled.
        panel.view.setSize(180, 400);
        panel.view.paint(new BufferedImage(180, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertEquals(0, panel.view.scrollPosition);
        assertFalse(bar.isEnabled());
    }
}
