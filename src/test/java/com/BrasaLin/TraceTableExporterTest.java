package com.BrasaLin;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceTableExporterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	String savedPath;

	@After
	public void restore() {
		AppContext.getInstance().setSurvey(null);
		AppContext.getInstance().setTables(null, null);
		if (savedPath != null) AppContext.getInstance().projectPath = savedPath;
	}

	/** With the file names hidden (empty), the export file is the export folder itself, which cannot be written as a file. */
	@Test
	public void anExportWhoseFileCannotBeWrittenReportsFailure() throws Exception {
		TraceTableScanTest.openSurvey(dir);
		AppContext context = AppContext.getInstance();
		savedPath = context.projectPath;
		context.projectPath = dir.newFolder("project").getPath();
		TraceTableExporter exporter = new TraceTableExporter();
		assertFalse(exporter.execute(context.monitor()));
		assertTrue(exporter.failed);
	}
}
