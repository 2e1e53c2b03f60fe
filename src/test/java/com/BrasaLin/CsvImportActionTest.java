package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Part 022's CSV import: the CSV file named in the settings becomes the project's trace table. */
public class CsvImportActionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String savedPath;

	@After
	public void restore()
	{
		AppContext.getInstance().closeTraceTable();
		if (savedPath != null) AppContext.getInstance().projectPath = savedPath;
		AppContext.getInstance().getParameters().string_put("", null);
	}

	/** The file's name is kept under the (hidden, empty) key; each column name ends in a two-letter type tag that is cut off
	 * (with the tags hidden, every column is read as integers). */
	@Test
	public void theCsvRowsBecomeTheProjectTraceTable() throws Exception
	{
		AppContext context = AppContext.getInstance();
		savedPath = context.projectPath;
		File project = folder.newFolder("project");
		context.projectPath = project.getPath();
		Files.write(new File(project, "picks.csv").toPath(), "shot_i,time_f\n7,5\n8,6\n9,4\n".getBytes());
		context.getParameters().string_put("", "picks.csv");

		assertTrue(new CsvImportAction().execute(context.monitor()));

		ITraceTable traces = context.getTraceTable();
		assertNotNull(traces);
		assertEquals(3, traces.rowCount());
		assertEquals(8, traces.getInt(1, traces.column_indexOfColumn("shot")));
		assertEquals(4, traces.getInt(2, traces.column_indexOfColumn("time")));
	}

	@Test
	public void aMissingFileFailsWithoutTouchingTheProject() throws Exception
	{
		AppContext context = AppContext.getInstance();
		savedPath = context.projectPath;
		File project = folder.newFolder("empty");
		context.projectPath = project.getPath();
		context.getParameters().string_put("", "absent.csv");

		CsvImportAction task = new CsvImportAction();
		assertFalse(task.execute(context.monitor()));
		assertTrue(project.isDirectory());
	}
}
