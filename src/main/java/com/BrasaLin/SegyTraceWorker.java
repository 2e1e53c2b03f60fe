/*
 * Prepares a trace import for a list of SEGY files. accepts checks that exactly one compressed
 * seismic file is loaded, sums the trace counts of segys, and refuses when that total plus the
 * existing trace rows would pass 2000000000. When allowed, it grows the dataset's trace table,
 * builds parsers over the shot and receiver tables and keeps the new row count in traceRowCount.
 * The task's name and error text come from a two-entry string table filled in a static
 * initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/** task that adds trace rows for SEGY files **/
public class SegyTraceWorker extends AnalysisTask 
{
	/** segy dictionary **/
	public Segy_Dictionary segyDictionary = new Segy_Dictionary();

	/** segy files **/
	public ArrayList<Segy> segys = new ArrayList<>();

	/** segy index **/
	public int index = 1;
	
	/** construction **/
	public SegyTraceWorker()
	{
		visible = true;
		name = TASK_NAME;
		required = false;
		maxLength = 512;
		editable = true;
		loaded = false;
	}

	/** trace table row count after adding rows **/
	protected long traceRowCount;
	
	/** shot table parser **/	
	protected TableParser shotParser;
	
	/** receiver table parser **/
	protected TableParser receiverParser;
	
	/** return true if the task accepts input from the supplied sender **/
	@Override
	public boolean accepts(ItemContext l)
	{
		try
		{
			// require a single compressed seismic file
			AppContext ac = AppContext.getInstance();
			ArrayList<SeismicFileInfo> ees = ac.getLoadedFiles();
			// Zero or several loaded files both show the error dialog and refuse the input.
			if (ees.size() != 1)
			{
				JOptionPane.showMessageDialog(null, ERROR_TEXT, ERROR_TEXT, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			SeismicFileInfo ee = ees.get(0);
			if (!(ee.seismicFile instanceof CompressedSeismicFile))
			{
				JOptionPane.showMessageDialog(null, ERROR_TEXT, ERROR_TEXT, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			CompressedSeismicFile csf = (CompressedSeismicFile)ee.seismicFile;
			int ie = ee.fileFormat;

			// the trace table must not exceed 2000000000 rows
			long currentTraceCount = ac.dataset().traceTable().rowCount();
			long newTraceCount = 0;
			// With segys empty the sum stays 0, the limit check passes and addRows is asked for
			// zero rows.
			for (Segy segy : segys)
			{
				newTraceCount += segy.traceCount();
			}
			// Example: 1999999000 existing rows plus 1500 new ones gives 2000000500, which is
			// refused here without a dialog and before any rows are added.
			if (currentTraceCount + newTraceCount > 2000000000)
				return false;
			
			// add trace rows
			ac.dataset().traceTable().addRows(newTraceCount);

			// create shot/receiver parsers
			shotParser = new TableParser(ac.shotTable(), false);
			receiverParser = new TableParser(ac.receiverTable(), false);
			
			// Read after addRows, so the count includes the newly added rows.
			traceRowCount = ac.dataset().traceTable().rowCount();
			
			return true;
		}
		catch (Exception ex) 
		{
			// Any exception, including one from addRows or the parsers, is reported and the task
			// refuses; rows already added are not removed here.
			ExceptionMonitor.add(ex);
			return false;
		}
	}
	
	/** strings **/
	private static final String[] strings = new String[2];
	/**
	 * Each pass XORs text with a five-entry key chosen by position modulo 5 and interns it. The
	 * first pass (step -1) fills slot 0 and sets step to 0; the second fills slot 1 and ends the
	 * loop.
	 */
	static
	{
		int i = 0;
		String text = "";
		int step = -1;
		while (true)
		{
			String string = text;
			char[] chars = string.toCharArray();
			int q = chars.length;
			for (int p = 0; q > p; p++)
			{
				char c = chars[p];
				switch (p % 5)
				{
					case 0 : c ^= 0x7f; break;
					case 1 : c ^= 0x5f; break;
					case 2 : c ^= 0x5e; break;
					case 3 : c ^= 0x4f; break;
					default : c ^= 0x28;
				}
				chars[p] = c;
			}
			string = new String(chars);
			string = string.intern();
			switch (step)
			{
				case 0: strings[i] = string; break;
				default: strings[i++] = string; text = ""; step = 0; continue;
			}
			break;
		}
	}
	static final private String ERROR_TEXT = strings[0];
	static final private String TASK_NAME = strings[1];
}
