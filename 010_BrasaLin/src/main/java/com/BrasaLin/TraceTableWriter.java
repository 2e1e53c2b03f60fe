/*
 * Writes one text line per writeRow call for the current trace sample, taking a float from a data
 * column chosen at construction. Flags set in the constructor decide whether masked, excluded or
 * negative samples are dropped or replaced and which of two formats builds the line. Header and
 * data column positions are looked up on first use and cached in fields across calls.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.TraceSource;

import java.io.BufferedWriter;

public class TraceTableWriter extends TimedTask {
	protected BufferedWriter writer;
	protected boolean firstColumnFlag;
	protected int columnIndex;
	protected boolean headerFlag;
	protected boolean formatFlag;
	protected boolean skipFlag;
	protected int cachedRowIndex;
	protected int cachedColumnIndex;
	private static final String[] string;
	
	// decodes the string table
	static {
		String[] decoded = new String[4];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int state = -1;
		decoding:
		while (true) {
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 31;
						break;
					case 1:
						key = 13;
						break;
					case 2:
						key = 101;
						break;
					case 3:
						key = 37;
						break;
					default:
						key = 26;
						break;
				}
				
				chars[pos] = (char) (chars[pos] ^ key);
			}
			
			String value = new String(chars).intern();
			
			switch (state) {
			case 0:
				target[index] = value;
				target = decoded;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = value;
				target = decoded;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				target[index] = value;
				break decoding;
			default:
				target[index] = value;
				target = decoded;
				index = 1;
				encoded = "";
				state = 0;
				break;
			}
		}
		
		string = decoded;
	}
	
	public TraceTableWriter(TraceSource source, ITraceTable dataSet, BufferedWriter writer, String column, boolean firstColumnFlag, boolean skipFlag, boolean formatFlag, boolean headerFlag) {
		// -9999 marks both cached positions as not yet looked up; writeRow searches for them only
		// while they are negative.
		this.cachedRowIndex = -9999;
		this.cachedColumnIndex = -9999;

		try {
			this.formatFlag = formatFlag;
			this.headerFlag = headerFlag;
			this.firstColumnFlag = firstColumnFlag;
			this.skipFlag = skipFlag;
			this.source = source;
			this.writer = writer;
			// If this lookup throws, the failure is only recorded and the fields set before it
			// keep their values.
			this.columnIndex = dataSet.column_indexOfColumn(column);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void writeRow() throws Exception {
		int flowMode = ExceptionMonitor.a;

		try {
			float value = this.data.getFloat(this.row, this.columnIndex);
			if (flowMode != 0) {
				// shortened path while the flow mode is set
				if (this.excluded) {
					return;
				}

				// Without formatFlag an empty line is still written.
				String line = "";
				if (this.formatFlag) {
					int rowValue = this.cachedRowIndex;
					int columnValue = this.data.getInt(this.row, this.cachedColumnIndex);
					line = String.format(string[1], Integer.valueOf(rowValue), Integer.valueOf(columnValue), Float.valueOf(value));
				}

				this.writer.write(line);
				this.writer.newLine();
				return;
			}

			// Excluded or masked samples become -9999 when firstColumnFlag is set and are dropped
			// when skipFlag is set.
			if (this.excluded || this.masked) {
				if (this.firstColumnFlag) {
					value = -9999.0F;
				}

				if (this.skipFlag) {
					return;
				}
			}

			// With skipFlag any negative value is dropped, so a -9999 replacement is never written
			// then; a value of -0.5 with skipFlag writes nothing.
			if (value < 0.0F && this.skipFlag) {
				return;
			}

			String line = "";
			if (this.formatFlag) {
				line = String.format(string[0], Integer.valueOf((int) this.lineNumber), Integer.valueOf((int) this.pointNumber),
						Integer.valueOf((int) this.X), Integer.valueOf((int) this.Y), Float.valueOf(value));
			}

			// headerFlag replaces any line built above with the slot 1 format of a header value, a
			// data value and the sample.
			if (this.headerFlag) {
				// A negative lookup result is searched again on the next call; once found, the
				// index is reused.
				if (this.cachedRowIndex < 0) {
					this.cachedRowIndex = this.headers.findColumn(string[3]);
				}

				if (this.cachedColumnIndex < 0) {
					this.cachedColumnIndex = this.data.indexOf(string[2]);
				}

				int rowValue = this.headers.getInt(this.traceIndex, this.cachedRowIndex);
				int columnValue = this.data.getInt(this.row, this.cachedColumnIndex);
				line = String.format(string[1], Integer.valueOf(rowValue), Integer.valueOf(columnValue), Float.valueOf(value));
			}

			this.writer.write(line);
			this.writer.newLine();
			return;
		} catch (Exception e) {
			// Recorded and then rethrown, so the caller still sees the failure.
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	
	@Override
	public void close() throws Exception {
	}
	
}
