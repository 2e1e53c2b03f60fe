/*
 * Lists a survey's files in a one-table panel and reports which row the user selects. loadSurvey
 * refills an in-memory table together with three parallel lists (names, fileIds, recordIndices),
 * adding a row only for files whose descriptor has a nonzero axis type. getName, getFileId and
 * getRecordIndex map a row number back to those lists, returning "" or -1 out of range. Selection
 * changes are rebroadcast as a property change carrying the old and new row, and loadSurvey needs
 * EchosBridge.environment to be set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosBridge;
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

public class SurveyFileListPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener, ListSelectionListener
{
  /**
   * table holds the data, tableModel exposes it to Swing and fileTable displays it; rows are
   * edited on table and then announced through tableModel.
   */
  protected Table_Abstract table =  new Table_Memory();
  protected DataTableModel tableModel;
  protected TableScrollPane fileTable;

  protected int              nameColumn;
  protected int              pathColumn;
  protected int              lastRow;
  protected int              dateColumn;
  protected int              sizeColumn;

  protected int              extraColumn;
  protected int              descriptionColumn;

  /**
   * Each list gets one entry in the same step as each table row, so position k describes the k-th
   * row added.
   */
  ArrayList<String>          names    = new ArrayList<String>();
  ArrayList<Long>            fileIds  = new ArrayList<Long>();
  ArrayList<Integer>         recordIndices = new ArrayList<Integer>();

  /**
   * -1 means no row is selected.
   */
  int selectedRow = -1;

  public SurveyFileListPanel()
  {
    super(LinearLayoutWidget.Direction.Vertical, 3, null);

      try
      {
        fileTable = new TableScrollPane();

        addComponent(fileTable, 10);
        table.setName(strings[6]);

        nameColumn        = table.column_append(strings[4],  DataType.Text);
        dateColumn        = table.column_append(strings[7],  DataType.Text);
        sizeColumn        = table.column_append(strings[3],  DataType.Text);
        descriptionColumn = table.column_append(strings[5],  DataType.Text);

        tableModel = new DataTableModel(table);
        fileTable.getTable().setModel(tableModel);

        fileTable.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
        fileTable.getTable().getColumnModel().getColumn(pathColumn).setMinWidth(130);
        fileTable.getTable().getColumnModel().getColumn(dateColumn).setMinWidth(130);
        fileTable.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
        fileTable.getTable().getColumnModel().getColumn(descriptionColumn).setMinWidth(130);


        // The selection model is swapped before the listener is attached, so the listener sits on
        // the model the table actually uses.
        fileTable.getTable().setSelectionModel(new PersistentSelectionModel());
        fileTable.getTable().getSelectionModel().addListSelectionListener(this);
      }
      catch (Exception err)
      {
        ExceptionMonitor.add(err);
      }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
      try
      {
        int oldValue = selectedRow;
        int firstIndex = e.getFirstIndex();
        int lastIndex = e.getLastIndex();
        selectedRow = fileTable.getTable().getSelectedRow();

        // Component.firePropertyChange sends nothing when the old and new rows are equal, so
        // repeat events for the same row reach no listener.
        this.firePropertyChange(strings[0], oldValue, selectedRow);
      }
      catch (Exception err)
      {
        ExceptionMonitor.add(err);
      }
  }

  public int[] getSelectedRows2()
  {
    int [] selectedRows = null;
    try
    {
      // JTable's getSelectedRows gives an empty array when nothing is selected, so null comes only
      // from the exception path.
      selectedRows = fileTable.getTable().getSelectedRows();
    }
    catch (Exception err)
    {
      // no selection available: return null
    }
    return selectedRows;
  }

  /**
   * Gives "" for any index outside the list, e.g. getName(-1) or getName(names.size()).
   */
  public String getName(int i)
  {
    String fileName = "";
    if(i >= 0)
    {
      if(i < names.size())
      {
        fileName = names.get(i);
      }
    }
    return fileName;
  }

  /**
   * -1 marks an index outside the list.
   */
  public long getFileId(int i)
  {
    long returnVal = -1;
    if(i >= 0)
    {
      if(i < fileIds.size())
      {
        returnVal = fileIds.get(i);
      }
    }
    return returnVal;
  }

  public int getRecordIndex(int i)
  {
    int returnVal = -1;
    if(i >= 0)
    {
      // fileIds.size() serves as the bound; it equals recordIndices.size() because loadSurvey
      // appends to both together.
      if(i < fileIds.size())
      {
        returnVal = recordIndices.get(i);
      }
    }
    return returnVal;
  }


  public void loadSurvey(XtParadigmSurvey xtSurvey)
  {
    // Resets the cached row without firing a property change.
    selectedRow = -1;
    try
    {
      names.clear();
      fileIds.clear();
      recordIndices.clear();
      fileTable.getTable().clearSelection();

      XtParadigmEnvironment xtParadigmEnvironment = EchosBridge.environment;
      // A missing environment raises an exception with strings[2] as its message, which jumps to
      // the catch and is reported to ExceptionMonitor without loading any rows.
      if(xtParadigmEnvironment == null)
        throw new Exception(strings[2]);

        if(xtParadigmEnvironment != null)
        {
          // Deletes from the front until empty so the refill starts from row 0.
          while(table.row_count() > 0)
            table.row_delete(0);

          XtParadigmFileRecList xtFileRecList = xtSurvey.getFileRecList();

          DecimalFormat df = new DecimalFormat(strings[1]);

          int numRecords = xtFileRecList.getCount();
          int numSurvey = xtSurvey.getLineCount();
          for(int i = 0; i < numRecords; ++i)
          {
            XtParadigmFileRec xtFileRec = xtFileRecList.get(i);

            xtFileRec.getCreationDate();
            xtFileRec.getTime();
            int recordIndex = xtFileRec.getLineID();
            String fileName = xtFileRec.getFileName();

            long fileSize = xtFileRec.getSize();
            long fileId = xtFileRec.getFileID();
            XtParadigmFileDescr xtFileDescr = xtFileRec.getFileDescr();

            int summary = xtFileDescr.getParameterDsIgAxisType();
            String fileDescription = xtFileDescr.getParameterNameDsIgAxisType();

            // Records with a zero axis type get no row and no list entries, keeping the lists
            // aligned with the table.
            boolean hasSummary = summary != 0;

            if(hasSummary)
            {
              // the last line info matching the record supplies the date
              String date = "";
              // Each record scans every line info, so the work is records times lines; with no
              // match the date column is left empty.
              for(int j = 0; j < numSurvey; ++j)
              {
                XtLineInfo xtSurveyRec = xtSurvey.getLineInfo(j);

                if(xtSurveyRec.getLineId() == recordIndex)
                {
                  date = xtSurveyRec.getLineName();
                }
              }
              int row = table.row_increment();

              table.putString(row, nameColumn, fileName);
              table.putString(row, dateColumn, date);
              // Divides by 1024 cubed in floating point, so 3221225472 bytes becomes 3.0 before it
              // is formatted with df.
              String sizeStr = df.format(fileSize / (1024.0 * 1024 * 1024));
              table.putString(row, sizeColumn, sizeStr);
              table.putString(row, descriptionColumn, fileDescription);

              fileIds.add(fileId);
              names.add(fileName);
              recordIndices.add(recordIndex);
            }
          }
          // Tells the view once, after all rows are in, to re-read the model; an exception earlier
          // skips this refresh.
          tableModel.fireTableDataChanged();
        }
    }
    catch (Exception err)
    {
      ExceptionMonitor.add(err);
    }
  }

  public int[] selectedRows()
  {
    // Same result as getSelectedRows2.
    return getSelectedRows2();
  }

  @Override
  public void handleGenericObjectListener(Object sender, Object parameter)
  {
  }

  private static final String[] strings = 
    new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

  // strings are stored XOR-masked with a repeating five-value key
  private static String decode(String encoded)
  {
    // Each character is XORed with the key picked by its position modulo 5; the interned result
    // lets equal texts share one instance.
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 127;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 22;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
