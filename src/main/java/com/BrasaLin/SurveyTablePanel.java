/*
 * Lists a survey's file records in a table of four text columns. Alongside the table it keeps
 * parallel lists, so a table row index maps back to the record's file name, file ID and line ID.
 * loadSurvey clears and refills both the table builder and the lists. getName, getSize and
 * getCount read the lists by row index. A change of selection is reported as a property change
 * carrying the previous and the new selected row. Most failures go to ExceptionMonitor, and a
 * nonzero RuntimeFlags.mode ends several paths early.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosFacade;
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

public class SurveyTablePanel extends LinearLayoutWidget
  implements ActionListener, GenericObjectListener.Listener, ListSelectionListener
{
  protected Table_Abstract builder = new Table_Memory();
  protected TableScrollPane table;
  protected DataTableModel model;
  protected int nameColumn;
  protected int ageColumn;
  protected int checkColumn;
  protected int pathColumn;
  protected int sizeColumn;
  protected int flagColumn;
  protected int descriptionColumn;
  /**
   * These three lists stay parallel to the rows added by loadSurvey. Entry i of names, sizes and
   * counts holds the file name, file ID and line ID of row i.
   */
  ArrayList<String> names = new ArrayList<>();
  ArrayList<Long> sizes = new ArrayList<>();

  ArrayList<Integer> counts = new ArrayList<>();
  /**
   * -1 means no row is selected. loadSurvey resets it, and valueChanged updates it.
   */
  int selectedIndex = -1;

  private static final String[] strings = new String[8];
  
  
  public SurveyTablePanel()
  {
    super(LinearLayoutWidget.Direction.Vertical, 3, null);
    try {
      this.table = new TableScrollPane();
      addComponent(this.table, 10);
      this.builder.setName(strings[1]);
      // The builder returns column indices in the order columns are added. They are kept here for
      // putString calls and width settings.
      nameColumn = this.builder.addColumn(strings[2], DataType.Text);
      pathColumn = this.builder.addColumn(strings[0], DataType.Text);
      sizeColumn = this.builder.addColumn(strings[3], DataType.Text);
      descriptionColumn = this.builder.addColumn(strings[4], DataType.Text);
      this.model = new DataTableModel(this.builder);
      this.table.getTable().setModel(this.model);
      this.table.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
      this.table.getTable().getColumnModel().getColumn(ageColumn).setMinWidth(130);
      this.table.getTable().getColumnModel().getColumn(pathColumn).setMinWidth(130);
      this.table.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
      this.table.getTable().getColumnModel().getColumn(descriptionColumn).setMinWidth(130);

      // The selection model is replaced before the listener is added, so the listener is
      // registered on the new model and not on the discarded default.
      this.table.getTable().setSelectionModel(new PersistentSelectionModel());
      this.table.getTable().getSelectionModel().addListSelectionListener(this);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Returns null instead of throwing when the table cannot be read, so callers of this method and
   * of getSelection must allow for null.
   */
  public int[] getSelectedRows2() {
    int[] selectedRows;
    try {
      selectedRows = this.table.getTable().getSelectedRows();
    }
    catch (Exception ex)
    {
      selectedRows = null;
    }
    return selectedRows;
  }

  public String getName(int index)
  {
    String name = "";

    // An index at or beyond the list size returns the empty default. In mode 0, a negative index
    // does too.
    if (RuntimeFlags.mode == 0)
      if (index < 0) {
    	  	return name;
      }
    if (index < this.names.size())
      name = this.names.get(index);
    return name;
  }

  public long getSize(int index) {
    long size = -1L;

    if (RuntimeFlags.mode == 0)
      if (index < 0) {
    	  	return size;
      }
    // The value stored in sizes is the record's file ID, not its byte size. -1 is returned when
    // there is no entry.
    if (index < this.sizes.size())
      size = this.sizes.get(index).longValue();
    return size;
  }

  /**
   * In mode 0 this returns the line ID stored for the row, or -1 when index is out of range. In
   * any other mode it returns index unchanged. The bound check uses sizes.size(), which equals
   * counts.size() because loadSurvey appends to both together.
   */
  public int getCount(int index)
  {
    int level = RuntimeFlags.mode;
    int count = -1;
    int result = index;

    if (level == 0) {
      if (index >= 0) {
        if (index < this.sizes.size()) {
        	count = this.counts.get(index).intValue();
        }
      }
      result = count;
    }
    return result;
  }

  public void loadSurvey(XtParadigmSurvey survey) {
    int level = RuntimeFlags.mode;
    // The selection is reset first, so an old index can never point into the new rows.
    this.selectedIndex = -1;
    try
    {
      this.names.clear();
      this.sizes.clear();
      this.counts.clear();
      this.table.getTable().clearSelection();

      XtParadigmEnvironment environment = EchosFacade.environment;

      // In mode 0, a missing environment becomes an exception that goes to ExceptionMonitor. By
      // then the lists are already empty, but the old table rows are still there. In other modes
      // the method simply returns.
      if (level == 0) {
        if (environment == null) {
          throw new Exception(strings[5]);
        }
        environment = EchosFacade.environment;
      }
      if (environment == null)
        return;

      // drop the rows of the previously shown survey
      while (this.builder.getRowCount() > 0) {
        this.builder.row_delete(0);
        // Outside mode 0, only the first row is deleted before the method returns.
        if (level != 0)
          return;
      }

      XtParadigmFileRecList recList = survey.getFileRecList();
      DecimalFormat format = new DecimalFormat(strings[6]);
      int recCount = recList.size();
      int lineCount = survey.getLineCount();

      for (int recIndex = 0; recIndex < recCount; recIndex++)
      {
        XtParadigmFileRec rec = recList.get(recIndex);

        rec.getCreationDate();
        rec.getTime();
        int lineId = rec.getLineID();
        String fileName = rec.getFileName();
        long fileSize = rec.getSize();
        // The file ID, not fileSize, is what goes into sizes and is later returned by getSize.
        long size = rec.getFileID();
        XtParadigmFileDescr descr = rec.getFileDescr();
        int flags = descr.getParameterDsIgAxisType();
        String description = descr.getParameterNameDsIgAxisType();
        if (level != 0)
          return;

        // Records with a zero descriptor value are skipped. Table rows and list entries cover only
        // the remaining records, so a row index can differ from recIndex.
        if (flags != 0) {
          String lineName = "";
          // Scans every line. The last line whose ID matches supplies the name, and if none
          // matches the name stays empty.
          for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
          {
            XtLineInfo info = survey.getLineInfo(lineIndex);
            if (info.getLineId() == lineId)
              lineName = info.getLineName();
          }

          int row = this.builder.row_increment();

          this.builder.putString(row, this.nameColumn, fileName);

          this.builder.putString(row, this.pathColumn, lineName);
          // Divides the byte count by 2^30 to show gibibytes, formatted with the strings[6]
          // pattern. For example, 2147483648 bytes gives 2.0 before formatting.
          String sizeText = format.format(fileSize / 1.073741824E09);

          this.builder.putString(row, this.sizeColumn, sizeText);
          this.builder.putString(row, this.descriptionColumn, description);
          this.sizes.add(Long.valueOf(size));
          this.names.add(fileName);
          this.counts.add(Integer.valueOf(lineId));
        }
      }

      // Tells the table model to redraw once, after every row has been written.
      this.model.fireTableDataChanged();
    } catch (Exception ex) {
    	ExceptionMonitor.add(ex);
    }
  }

  public int[] getSelection() {
    return getSelectedRows2();
  }

  public void handleGenericObjectListener(Object source, Object value)
  {
  }

  @Override
public void actionPerformed(ActionEvent e) {
	} 
   
  @Override
  public void valueChanged(ListSelectionEvent e) {
     
	  try {
		  int i = e.getFirstIndex();
		  int j = e.getLastIndex();

	        int previous = this.selectedIndex;

	        // In mode 0 this records the table's first selected row (-1 when nothing is selected).
	        // It then fires the strings[7] property with the old and new index; Component skips
	        // the event when the two are equal.
	        int k = RuntimeFlags.mode;

	        if (k != 0)
	            return;

	        this.selectedIndex = this.table.getTable().getSelectedRow();
	            
	        firePropertyChange(strings[7], previous, selectedIndex);
	  } catch (Exception ex) {
	  ExceptionMonitor.add(ex);
	  }
  }

  /**
   * Although written after the constructor, this block runs when the class loads, before any
   * instance exists, so strings is filled before the constructor reads it.
   */
  static
  {
      String[] encoded = { "", "", "", "", "", "", "", "" };
      for (int i = 0; i < encoded.length; i++) {
          char[] chars = encoded[i].toCharArray();
          for (int j = 0; j < chars.length; j++) {
              int mod = j % 5;
              chars[j] = (char)(chars[j] ^ (mod == 0 ? '(' : mod == 1 ? '?' : mod == 2 ? 'a' : mod == 3 ? '{' : 'U'));
          }
          strings[i] = new String(chars).intern();
      }
  }

}
