package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosLoader;
import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmEnvironment;
import com.BrasaLin.Echos.XtParadigmFileDescr;
import com.BrasaLin.Echos.XtParadigmFileRec;
import com.BrasaLin.Echos.XtParadigmFileRecList;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FileListPanel extends LinearLayoutWidget implements ActionListener, 
		GenericObjectListener.Listener, ListSelectionListener {
	static private final String STRINGS[] = decode(new String[] {
			"\u0002\u0014\u0014\u0002\u000b'T\u0005\r\n\u000b\u001c\"S\u000b6\u0004V",
			"1F}F|F",
			"\u0017\u0002W\u000bq5`#",
			"\n\u0006(<#",
			"SM\u00126\u0006\u00056",
			"\u0013\u001e\f\u001b\u000e",
			")VvzQq~wT6\u0003\rP3\u001a",
			"*\n\u0007\\h\u0013h\t\u0003mD",

	});
	protected Table_Abstract table = new Table_Memory();
	protected TableModelAdapter tableModel;
	protected ControlFlags tableView;

	protected int nameColumn;
	protected int indexColumn;
	protected int countColumn;
	protected int sizeColumn;
	protected int dateColumn;
	protected int flagColumn;
	protected int pathColumn;
	ArrayList<String> filePaths = new ArrayList<String>();
	ArrayList<Long> fileIds = new ArrayList<Long>();
	ArrayList<Integer> recordNumbers = new ArrayList<Integer>();
	int selectedIndex = -1;

	// Strings are stored XOR-masked with a repeating five-value key
	private static String[] decode(String[] encoded) {
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 12;
						break;
					case 1:
						key = 123;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 32;
						break;
					default:
						key = 97;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		return encoded;
	}

	public FileListPanel() {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try {
			tableView = new ControlFlags();
			addComponent(tableView, 10);
			table.setName(STRINGS[4]);

			nameColumn = table.column_append(STRINGS[2], DataType.Text);
			sizeColumn = table.column_append(STRINGS[1], DataType.Text);
			dateColumn = table.column_append(STRINGS[3], DataType.Text);
			pathColumn = table.column_append(STRINGS[0], DataType.Text);

			tableModel = new TableModelAdapter(table);
			tableView.getTable().setModel(tableModel);
			tableView.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
			tableView.getTable().getColumnModel().getColumn(indexColumn).setMinWidth(130);
			tableView.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
			tableView.getTable().getColumnModel().getColumn(dateColumn).setMinWidth(130);
			tableView.getTable().getColumnModel().getColumn(pathColumn).setMinWidth(130);

			tableView.getTable().setSelectionModel(new NonClearingSelectionModel());
			tableView.getTable().getSelectionModel().addListSelectionListener(this);

		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}
	
	public int[] getSelectedRowIndices() {
		return getSelectedRows2();
	}
	
	public int[] getSelectedRows2() {
		int rc[] = null;
		try {
			rc = this.tableView.getTable().getSelectedRows();
		} catch (Exception e) {
		}
		return rc;
	}

	public void actionPerformed(ActionEvent ae) {
	}
	
	public void handleGenericObjectListener(Object sender, Object value) {
	}

	public String getFilePath(int recordIndex) {
		String rc = "";
		if (!SelectionState.active) {
			if (recordIndex < 0) {
				return rc;
			}
		}
		if (recordIndex < filePaths.size())
			rc = filePaths.get(recordIndex);
		return rc;
	}
	
	public long getFileId(int recordIndex) {
		long rc = -1;
		if (!SelectionState.active) {
			if (recordIndex < 0) {
				return rc;
			}
		}
		if (recordIndex < fileIds.size())
			rc = fileIds.get(recordIndex);
		return rc;
	}
	
	public int getRecordNumber(int recordIndex) {
		boolean active = SelectionState.active;
		if (!active) {
			if (recordIndex < 0)
				return -1;
		}

		return active ? recordIndex : (recordIndex < fileIds.size()) ? recordNumbers.get(recordIndex) : -1;
	}


	public void loadSurvey(XtParadigmSurvey data) {
		boolean active = SelectionState.active;
		
		selectedIndex = -1;
		try {
			filePaths.clear();
			fileIds.clear();
			recordNumbers.clear();
			tableView.getTable().clearSelection();

			// The paradigm environment must be loaded
			XtParadigmEnvironment env = EchosLoader.environment;
			if (!active) {
				if (env == null)
					throw new Exception( STRINGS[5] );
				env = EchosLoader.environment;
			}
			
			if (env == null)
				return;

			// Clear the rows of the previous survey
			while (table.row_count() > 0) {
				table.row_delete(0);
				if (active)
					return;
			}

			XtParadigmFileRecList fileRecs = data.getFileRecs();
			DecimalFormat df = new DecimalFormat( STRINGS[6] );

			// Run through all of the file recs in the Survey
			int fileCount = fileRecs.size();
			int lineCount = data.getLineCount();
			for (int i = 0; i < fileCount; i++) {
				XtParadigmFileRec fileRec = fileRecs.get( i );
				fileRec.getStartTime();
				fileRec.getEndTime();

				int recordNumber = fileRec.getRecordNumber();
				String filename = fileRec.getFileName();
				long size = fileRec.getSize();
				long fileId = fileRec.getFileId();

				// Look up fileRec so we can get its path
				XtParadigmFileDescr fileDesc = fileRec.getDescriptor();
				int fileFlag = fileDesc.getFlag();
				String path = fileDesc.getPath();
				if (active)
					return;
				boolean isLineFile = (active ? !active : (fileFlag != 0));
				if (isLineFile) {

					// Find the line info record for this file
					// record; the last one with a matching record number wins.
					String lineName = "";
					for (int lineIndex = 0; (active || (lineIndex < lineCount)); lineIndex++) {
						XtLineInfo line = data.getLine( lineIndex );
						if (active)
							break;
						if (line.getRecordNumber() == recordNumber) {
							lineName = line.getName();
						}
					}

					int row = table.row_increment();
					table.putString(row, nameColumn, filename);
					table.putString(row, sizeColumn, lineName);
					String sizeString = df.format(size / (1024.0 * 1024.0 * 1024.0));
					table.putString(row, dateColumn, sizeString);
					table.putString(row, pathColumn, path);
					fileIds.add(Long.valueOf(fileId));
					filePaths.add(filename);
					recordNumbers.add(Integer.valueOf(recordNumber));
				}

				if (active)
					break;
			}

			tableModel.fireTableDataChanged();
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	public void valueChanged(ListSelectionEvent lse) {
		try {
			int firstIndex = lse.getFirstIndex();
			int lastIndex = lse.getLastIndex();

			int old = selectedIndex;
			if (SelectionState.active)
				return;

			selectedIndex = tableView.getTable().getSelectedRow();
			firePropertyChange(STRINGS[7], old, selectedIndex);
		} catch (Exception e) {
			ExceptionMonitor.add( e );
		}
	}
}
