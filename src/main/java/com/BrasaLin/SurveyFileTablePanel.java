/*
 * Lists the files of a survey in a text table with name, line name, size and description columns.
 * Alongside the table it keeps parallel lists of file name, file ID and line ID, so that a row
 * index can be mapped back to its record. loadSurvey needs EchosLoader.environment to be loaded.
 * It clears the table and the lists, then adds one row for each file record whose descriptor type
 * is nonzero. Selection changes in the table are reported to property change listeners with the
 * old and new selected row.
 */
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

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SurveyFileTablePanel
	extends LinearLayoutWidget
	implements ActionListener, GenericObjectListener.Listener,
		ListSelectionListener {


	// Variables.
	protected Table_Abstract table;
	/**
	 * Wraps the table for the Swing view, and loadSurvey fires a data-changed event through it
	 * after rebuilding the rows.
	 */
	protected DataTableModel tableModel;
	protected TableScrollPane tableView;
	/**
	 * The column index fields hold the indexes returned by column_append, and the constructor
	 * assigns the first, fourth, fifth and seventh.
	 */
	protected int firstColumn;
	protected int secondColumn;
	protected int thirdColumn;
	protected int fourthColumn;
	protected int fifthColumn;
	protected int sixthColumn;
	protected int seventhColumn;
	/**
	 * These three lists stay parallel: entry i belongs to table row i, because loadSurvey appends
	 * to each one once per row it adds.
	 */
	ArrayList<String> labels;
	ArrayList<Long> recordIds;
	ArrayList<Integer> recordIndexes;
	/**
	 * A value of -1 means that no row is selected, and loadSurvey resets it to -1.
	 */
	int selectedRow;


	/**
	 * Constructor.
	 */
	public SurveyFileTablePanel() {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		this.table = new Table_Memory();
		this.labels = new ArrayList<String>();
		this.recordIds = new ArrayList<Long>();
		this.recordIndexes = new ArrayList<Integer>();
		this.selectedRow = -1;
		try {
			this.tableView = new TableScrollPane();
			this.addComponent(this.tableView, GridBagConstraints.CENTER);
			this.table.setName(strings[3]);
			this.firstColumn = this.table.column_append(strings[5],
				DataType.Text);
			this.fourthColumn = this.table.column_append(strings[1],
				DataType.Text);
			this.fifthColumn = this.table.column_append(strings[2],
				DataType.Text);
			this.seventhColumn = this.table.column_append(strings[4],
				DataType.Text);
			this.tableModel = new DataTableModel(this.table);
			this.tableView.getTable().setModel(this.tableModel);
			this.tableView.getTable().getColumnModel().getColumn(
				this.firstColumn).setMinWidth(130);
			this.tableView.getTable().getColumnModel().getColumn(
				this.secondColumn).setMinWidth(130);
			this.tableView.getTable().getColumnModel().getColumn(
				this.fourthColumn).setMinWidth(130);
			this.tableView.getTable().getColumnModel().getColumn(
				this.fifthColumn).setMinWidth(130);
			this.tableView.getTable().getColumnModel().getColumn(
				this.seventhColumn).setMinWidth(130);
			// The selection listener is attached after the new selection model is installed,
			// because a listener added to the replaced model would never be notified.
			this.tableView.getTable().setSelectionModel(
				new LockedSelectionModel());
			this.tableView.getTable().getSelectionModel().
				addListSelectionListener(this);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Returns a list of indexes of the selected rows.
	 *
	 * @return List of indexes of selected rows.
	 */
	public int[] getSelectedRows2() {
		// Returns null if the table lookup throws an exception.
		int[] rowIndexes = null;
		try {
			rowIndexes = this.tableView.getTable().getSelectedRows();
		}
		catch (Exception ignore) {
		}
		return rowIndexes;
	}


	/**
	 * Returns the label for the given row, which should match the file name.
	 *
	 * @param rowIndex Row number.
	 * @return Label.
	 */
	public String getLabel(int rowIndex) {
		String label = "";
		if (!(ExceptionMonitor.a != 0)) {
			if (rowIndex < 0) {
				return label;
			}
		}
		// A row past the end of the list yields an empty label instead of throwing.
		if (rowIndex < this.labels.size()) {
			label = this.labels.get(rowIndex);
		}
		return label;
	}


	/**
	 * Returns the ID of the survey file record shown for the given row.
	 *
	 * @param rowIndex Row number.
	 * @return Survey file record ID.
	 */
	public long getRecordId(int rowIndex) {
		// Returns -1 for a row that is negative or past the end of the list.
		long id = -1;
		if (!(ExceptionMonitor.a != 0)) {
			if (rowIndex < 0) {
				return id;
			}
		}
		if (rowIndex < this.recordIds.size()) {
			id = this.recordIds.get(rowIndex);
		}
		return id;
	}


	/**
	 * Returns the record index for the given row.
	 *
	 * @param rowIndex Row number.
	 * @return Record index.
	 */
	public int getRecordIndex(int rowIndex) {
		int index = -1;
		if (!(ExceptionMonitor.a != 0)) {
			if (rowIndex < 0) {
				return index;
			}
		}
		else {
			return rowIndex;
		}
		// The bound is taken from recordIds, which has the same length as recordIndexes because
		// both are appended together.
		if (rowIndex < this.recordIds.size()) {
			index = this.recordIndexes.get(rowIndex);
		}
		return index;
	}


	/**
	 * Loads the survey into the table.
	 *
	 * @param survey Survey.
	 */
	public void loadSurvey(XtParadigmSurvey survey) {
		this.selectedRow = -1;
		try {
			XtParadigmEnvironment environment;
			int fileCount;
			XtParadigmFileRecList fileList;
			XtParadigmFileRec fileRec;
			int index;
			String fileName;
			String fileDescription;
			String lineName;
			long size;
			long recordId;
			int row;
			DecimalFormat format2;
			XtParadigmFileDescr fileDescriptor;
			int recordIndex;
			int fileDescriptorType;
			String fileSize;

			double fileSizeDouble;

			// begin variables.
			int dataSourceIndex;
			XtLineInfo lineInfo;
			int lineInfoRecordIDIndex;
			fileDescriptor = null;
			lineInfo = null;
			// This divisor converts a byte count to gibibytes, so 3221225472 bytes becomes 3.0
			// before it is formatted.
			fileSizeDouble = 1024.0*1024.0*1024.0;
			// end variables
			this.labels.clear();
			this.recordIds.clear();
			this.recordIndexes.clear();
			// The lists and the selection are cleared before the environment check, so a failed
			// load still leaves nothing selected.
			this.tableView.getTable().clearSelection();
			environment = EchosLoader.environment;
			if (!(ExceptionMonitor.a != 0)) {
				// Throwing here sends control to the catch block, which records the exception and
				// leaves the table rows unchanged.
				if (environment == null)
					throw new Exception(strings[7]);
				environment = EchosLoader.environment;
			}
			if (environment != null)
			{
				// Rows are removed one at a time from the front until the table is empty.
				while (this.table.row_count() > 0) {
					this.table.row_delete(0);
					if ((ExceptionMonitor.a != 0)) {
						return;
					}
				}

				// List files.
				fileList = survey.getFileRecList();
				format2 = new DecimalFormat(strings[6]);
				fileCount = fileList.getCount();
				// Holds the number of line infos and serves as the bound for the line name search
				// below.
				dataSourceIndex = survey.getLineCount();
				for (index = 0; index < fileCount;) {
					fileRec = fileList.get(index);
					fileRec.getCreationDate();
					fileRec.getTime();
					recordIndex = fileRec.getLineID();
					fileName = fileRec.getFileName();
					size = fileRec.getSize();
					recordId = fileRec.getFileID();
					fileDescriptor = fileRec.getFileDescr();
					fileDescriptorType = fileDescriptor.getParameterDsIgAxisType();
					fileDescription = fileDescriptor.getParameterNameDsIgAxisType();
					if ((ExceptionMonitor.a != 0)) {
						return;
					}
					// Files with descriptor type 0 get no row and no list entries, so row indexes
					// count only the files that are shown.
					if (fileDescriptorType != 0)
					{

						// Look for the line information associated with
						// this data; the last match is used.
						lineInfoRecordIDIndex = 0;
						lineInfo = null;
						lineName = "";
						// Every line info is scanned and each match overwrites lineName, so the
						// last match wins, and no match leaves the name empty.
						while (lineInfoRecordIDIndex < dataSourceIndex)
						{
							lineInfo = survey.getLineInfo(lineInfoRecordIDIndex);
							if (lineInfo.getLineId() == recordIndex) {
								lineName = lineInfo.getLineName();
							}
							lineInfoRecordIDIndex++;
						}
									
						// Add the file.
						row = this.table.row_increment();
						this.table.putString(row, this.firstColumn,
							fileName);
						this.table.putString(row, fourthColumn,
							lineName);
						fileSize = format2.format(size/fileSizeDouble);
						this.table.putString(row, this.fifthColumn,
							fileSize);
						this.table.putString(row, this.seventhColumn,
							fileDescription);
						// The list entries are appended in row order, which keeps list index equal
						// to row index for the lookup methods.
						this.recordIds.add(recordId);
						this.labels.add(fileName);
						this.recordIndexes.add(recordIndex);

					}
					index++;
					if ((ExceptionMonitor.a != 0)) {
						break;
					}
				}
				// The view is notified once, after all rows have been added.
				this.tableModel.fireTableDataChanged();
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	/**
	 * Gives the same result as getSelectedRows2, which can be null.
	 */
	public int[] getSelection() {
		return this.getSelectedRows2();
	}


	// ActionListener interface.

	public void actionPerformed(ActionEvent event) {
	}


	// GenericObjectListener.Listener interface.

	public void handleGenericObjectListener(Object source, Object data) {
	}


	// ListSelectionListener interface.

	public void valueChanged(ListSelectionEvent event) {

		// Variables.
		int firstIndex;
		int lastIndex;
		int oldSelectedRow;

		try {

			// Get the range of changed rows.
			firstIndex = event.getFirstIndex();
			lastIndex = event.getLastIndex();
			
			// The previous row is kept so the property change carries both values, and Swing fires
			// no event when the two are equal.
			oldSelectedRow = this.selectedRow;
			if (!(ExceptionMonitor.a != 0)) {

				// Remember the selected row.
				this.selectedRow = this.tableView.getTable().getSelectedRow();
			
				// Notify the listeners, if any.
				this.firePropertyChange(strings[0], oldSelectedRow,
			     this.selectedRow);
			}
	   }
	   catch (Exception e) {
		   ExceptionMonitor.add(e);
	   }
	}





	/// Encoded strings, decoded when the class is loaded.
	private static final String[] strings;

	static {
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int stringIndex = 0; stringIndex < encoded.length;
			stringIndex++)
		{
			char[] chars = encoded[stringIndex].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; charIndex++) {
				int mask;
				switch (charIndex % 5) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 104;
						break;
					case 3:
						mask = 102;
						break;
					default:
						mask = 125;
						break;
				}
				chars[charIndex] = (char)(chars[charIndex] ^ mask);
			}
			strings[stringIndex] = new String(chars).intern();
		}
	}



}
