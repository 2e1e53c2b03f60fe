/*
 * Exports the project's trace table to a text file with one header line of column names, then one
 * line of cell strings per row. Each name gets a suffix that depends on its data type. The file
 * goes in a project subdirectory, which is created if it is absent. Progress goes to the monitor,
 * and a failure is recorded in failureReason and failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class 
TraceTableExporter extends AbstractWorkerAction
{
	/**
	 * Holds the texts looked up by index below, such as the task name (9), subdirectory (8), file
	 * suffix (7) and type suffixes (0, 1, 5, 6).
	 */
	private static final String[] strings;

	// Decode the string table
	static {
		String[] _dst;
		String _buf = "";
		int _key;
		char[] _cs;
		_dst = new String[10];
		_key = -1;
		while (true) {
			_cs = _buf.toCharArray();
			for (int _i = 0; _i < _cs.length; _i++) {
				int _k;
				// The key value depends on the position modulo 5, so positions 2 and 7 use the
				// same key.
				switch (_i % 5) {
					case 0: _k = 0x1e; break;
					case 1: _k = 0x51; break;
					case 2: _k = 0x46; break;
					case 3: _k = 0x34; break;
					default: _k = 0x21; break;
				}
				_cs[_i] = (char) (_cs[_i] ^ _k);
			}
			_buf = new String(_cs).intern();
			// Each pass stores the converted buffer in slot _key + 1 and then advances _key, so
			// the loop ends once slot 9 is filled.
			switch (_key) {
				default:
				case -1:
					_dst[0] = _buf;
					_buf = ""; _key = 0; break;
				case 0:
					_dst[1] = _buf;
					_buf = ""; _key = 1; break;
				case 1:
					_dst[2] = _buf;
					_buf = ""; _key = 2; break;
				case 2:
					_dst[3] = _buf;
					_buf = ""; _key = 3; break;
				case 3:
					_dst[4] = _buf;
					_buf = ""; _key = 4; break;
				case 4:
					_dst[5] = _buf;
					_buf = ""; _key = 5; break;
				case 5:
					_dst[6] = _buf;
					_buf = ""; _key = 6; break;
				case 6:
					_dst[7] = _buf;
					_buf = ""; _key = 7; break;
				case 7:
					_dst[8] = _buf;
					_buf = ""; _key = 8; break;
				case 8:
					_dst[9] = _buf;
					_key = 9; break;
			}
			if (_key == 9) break;
		}
		strings = _dst;
	}

	public 
	TraceTableExporter()
	{
		super();
		
		isLocked = true;
		taskName = strings[9];
		isHidden = false;
		
		bufferSize = 512;
	}
	
	@Override protected void
	onXmlLoaded()
	{
	}
	
	@Override public boolean
	execute(IProgressMonitor monitor)
	{
		// The flag is read once, so changing ShotExportTask.skipFlag during a running export has
		// no effect on it.
		boolean _skip = ShotExportTask.skipFlag;
		
		try
		{
			String _traceTableName	= ConfigStore.string_get(strings[3], strings[2]);
			AppContext _state		= AppContext.instance();
			ITraceTable _tt			= _state.dataStore().traceTable();
			// The directory comes back from the helper, which makes sure it exists before the
			// writer opens a file there.
			String _outputDir		= Tools_FileSystem.confirmSubDirectoryExists(_state.projectPath(), strings[8]);
			String _outputFile		= _outputDir + "" + _traceTableName + strings[7];
			int _iColumn			= 0;
			long _iRow				= 0;
			
			monitor.setMessage_Level1(strings[4]);
			BufferedWriter	_bw = new BufferedWriter(new FileWriter(_outputFile));
			
			for (_iColumn = 0; _iColumn < _tt.column_count(); _iColumn++)
			{
				if (_skip)
					break;
				
				if (_iColumn >= 1)
					_bw.write("");

				String columnName = _tt.column_name(_iColumn);
				// The type checks are independent, so a column of any other type keeps its bare
				// name.
				if (_tt.column_type(_iColumn) == DataType.Int)
					columnName += strings[0];
				if (_tt.column_type(_iColumn) == DataType.Float)
					columnName += strings[1];
				if (_tt.column_type(_iColumn) == DataType.Double)
					columnName += strings[6];
				if (_tt.column_type(_iColumn) == DataType.Long)
					columnName += strings[5];
				
				_bw.write(columnName);
			}
			_bw.newLine();

			for (_iRow = 0; _iRow < _tt.rowCount(); _iRow++)
			{
				if (_skip)
					return false;
				
				for (_iColumn = 0; _iColumn < _tt.column_count(); _iColumn++)
				{
					if (_iColumn >= 1)
						_bw.write("");
					
					_bw.write(_tt.getString(_iRow, _iColumn));
					
					if (_skip)
						break;
				}
				
				_bw.newLine();
				
				// Progress is reported on row 0 and every 1000th row after it; with 4999 rows, row
				// 3000 gives 100 * 3000 / 5000 = 60 percent.
				if (_iRow % 1000 == 0)
				{
					double _tableLength = _tt.rowCount() + 1;
					double _percent = 100.0 * _iRow / _tableLength;
					monitor.setPercentDone(_percent);
				}
				
				if (_skip)
					break;
			}
			
			// close the output file at the end
			_bw.close();

			return true;
			
		}
		catch (Exception ex)
		{
			// Any exception, including I/O errors from the writer, is logged and ends the export
			// with false.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
