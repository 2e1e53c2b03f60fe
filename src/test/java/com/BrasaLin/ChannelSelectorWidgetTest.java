/*
 * Sets up the layer tables and residuals through PecosMenuTest, builds a ten-row trace table with
 * an added float column named picks, and installs it as AppContext's survey. It then clicks the
 * widget's apply button on the Swing thread, waits for the background task, and checks that picks
 * became a channel of the session's match records.
 */
package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable_Wrapper;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** ChannelSelectorWidget (022), which MainMenu4's settings item shows: its apply button runs the pick check FitTask. */
public class ChannelSelectorWidgetTest
{
	@After
	public void closeTraces()
	{
		AppContext.getInstance().setSurvey(null);
	}

	@Test
	public void applyChecksThePickColumnsOnTheRefractorModel() throws Exception
	{
		PecosMenuTest.layerOneTables(2000, 2000);
		PecosMenuTest.writeResiduals();
		Table_Memory template = new Table_Memory();
		template.column_append("row", DataType.Int);
		for (int r = 0; r < 10; r++) template.row_increment();
		// The template gives the trace table its row column; appendTable then adds its ten rows,
		// and picks is appended after them.
		TraceTable_Huge traces = new TraceTable_Huge(AppContext.getInstance().projectPath() + "channel-test", "headers", template, 1);
		traces.appendTable(template);
		traces.column_append("picks", DataType.Float);
		AppContext.getInstance().setSurvey(new TraceTable_Wrapper(traces));

		ChannelSelectorWidget widget = new ChannelSelectorWidget();
		SwingUtilities.invokeAndWait(() -> widget.applyButton.doClick());
		// Apply only starts the task, so without this wait the assertion could run before the
		// check has finished.
		AppMenuTest.waitForTask();
		assertTrue(ProjectSession.current().getMatchRecordSet().getChannels().contains("picks"));
	}
}
