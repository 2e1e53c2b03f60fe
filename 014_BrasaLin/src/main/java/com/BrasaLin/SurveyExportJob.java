package com.BrasaLin;

import com.BrasaLin.Echos.EchosLauncher;
import com.BrasaLin.Echos.XtParadigmFileRec;
import com.BrasaLin.Echos.XtParadigmFileRecList;
import com.BrasaLin.Echos.XtParadigmSurvey;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Exports the files of an Echos survey into the open project: loads the survey named by the two
 * texts (opened in the given mode) and writes one row per file record (name, line, file id, size,
 * record number) into a table [entry].tbl in the project's folder.
 */
public class SurveyExportJob implements Runnable
{
	protected String title;
	protected String entry;
	protected String first;
	protected String second;
	protected int mode;
	protected Editor editor;
	/** The table written by the last run (null before, or when it failed). */
	public Table_Memory table;

	public SurveyExportJob(String title, String entry, String first, String second, int mode, Editor editor)
	{
		this.title = title;
		this.entry = entry;
		this.first = first;
		this.second = second;
		this.mode = mode;
		this.editor = editor;
	}

	@Override
	public void run()
	{
		try
		{
			XtParadigmSurvey survey = EchosLauncher.loadSurvey(first, second, mode);
			table = recordTable(survey.getFileRecList());
			table.setName(entry);
			table.saveBinary(AppContext.getInstance().projectPath() + entry + ".tbl");
		}
		catch (Exception e)
		{
			table = null;
			ExceptionMonitor.add(e);
		}
	}

	/** One row per file record of [records]. */
	public static Table_Memory recordTable(XtParadigmFileRecList records) throws Exception
	{
		Table_Memory output = new Table_Memory();
		int nameColumn = output.column_append("FileName", DataType.Text);
		int lineColumn = output.column_append("LineID", DataType.Int);
		int idColumn = output.column_append("FileID", DataType.Long);
		int sizeColumn = output.column_append("Size", DataType.Long);
		int recordColumn = output.column_append("RecNo", DataType.Int);
		for (int i = 0; records != null && i < records.size(); i++)
		{
			XtParadigmFileRec record = records.get(i);
			int row = output.row_increment();
			output.putString(row, nameColumn, record.getFileName());
			output.putInt(row, lineColumn, record.getLineID());
			output.putLong(row, idColumn, record.getFileID());
			output.putLong(row, sizeColumn, record.getSize());
			output.putInt(row, recordColumn, record.getRecNo());
		}
		return output;
	}
}
