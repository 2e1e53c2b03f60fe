/*
 * Lists survey files in a table and keeps per-row lookups of file name, file id and line number
 * alongside it. loadSurvey clears those lists and the backing Table_Memory, then walks the
 * survey's file records. For each record whose axis type is nonzero, it adds a row with name, line
 * name, size in gigabytes and description, and it fires one table refresh at the end. The getters
 * map a table row index into the parallel lists, so they match only while list order follows store
 * row order. Selection changes update selectedRow and are announced as a property change.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.BrasaLin.Echos.EchosBridge;
import com.BrasaLin.Echos.XtLineInfo;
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

public class SurveyFilesPanel extends LinearLayoutWidget implements ActionListener, 
GenericObjectListener.Listener, ListSelectionListener
{
    // Properties
    protected TableScrollPane table;
    protected DataTableModel model;
    protected int fileNameColumn;
    protected int pathColumn;
    protected int sizeColumn;
    protected int descriptionColumn;
    protected int spareColumn;
    protected int spareCount;
    protected int spareIndex;
    
    // Data
    protected Table_Abstract store = new Table_Memory();
    /**
     * Parallel lists indexed by table row: entry i of each list belongs to the i-th store row
     * added by loadSurvey.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    ArrayList<Long> recordIds = new ArrayList<>();
    ArrayList<Integer> recordNumbers = new ArrayList<>();
    /**
     * -1 means no row is selected. loadSurvey resets it and valueChanged updates it.
     */
    int selectedRow = -1;

    // Constructors
    public SurveyFilesPanel()
    {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);     
         
        try
        {
            table = new TableScrollPane();
            addComponent(table, 10);
            
            store.setName("");                        
            // addColumn returns the new column's index, which is kept so that loadSurvey can fill
            // the cells by index.
            fileNameColumn = store.addColumn("", DataType.Text);
            pathColumn = store.addColumn("", DataType.Text);
            sizeColumn = store.addColumn("", DataType.Text);
            descriptionColumn = store.addColumn("", DataType.Text);
                       
            model = new DataTableModel(store);
          
            table.getTable().setModel(model);
            
            table.getTable().getColumnModel().getColumn(fileNameColumn).setMinWidth(130);
            // spareColumn is never assigned, so it holds 0 and this call targets the same column
            // as fileNameColumn.
            table.getTable().getColumnModel().getColumn(spareColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(pathColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(descriptionColumn).setMinWidth(130);
            
            // The custom selection model must be installed before the listener is added. The
            // listener is registered on whichever model getSelectionModel returns at that moment,
            // so the reverse order would attach it to the discarded default model.
            table.getTable().setSelectionModel(new LockedSelectionModel());
            table.getTable().getSelectionModel().addListSelectionListener(this);
        }
        catch(Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }

    // Event handling
    @Override
    public void actionPerformed(ActionEvent event)
    {
        
    }

    // Methods
    public int[] getSelectedRows2()
    {
        int[] rows = null;
        
        try
        {
           // Returns null, not an empty array, if reading the selection throws, so callers must
           // check for null.
           rows = table.getTable().getSelectedRows();
        }
        catch(Exception error)
        {
            // Leave rows null when the selection cannot be read.
        }
         
        return rows;
    }
    
    public String getFileName(int row)
    {
        String fileName = "";
       
        if (!RuntimeFlags.enabled)
        {
            if (row < 0)
            {
                return fileName;
            }        
        }
        
        // A row past the end of the list returns the empty default.
        if (row < fileNames.size())
        {
            fileName = fileNames.get(row);
        }      
           
        return fileName;
    }

    public long getRecordId(int row)
    {
        long id = -1;
        
        if (!RuntimeFlags.enabled)
        {
            if (row < 0)
            {
                return id;
            }       
        }
        
        // A row with no stored id returns -1.
        if (row < recordIds.size())
        {
            id = recordIds.get(row).longValue();
        }
        
        return id;
    }
    
    public int getRecordNumber(int row)
    {
        int recordNumber = -1;
        
        // With RuntimeFlags.enabled set, the row index itself is returned without any lookup.
        if (RuntimeFlags.enabled)
        {
            return row;
        }

        if (row < 0)
        {
            return recordNumber;
        }        
        
        // The check uses the size of recordIds while reading recordNumbers. loadSurvey appends to
        // both lists in the same step, so their sizes match.
        if (row < recordIds.size())
        {
            recordNumber = recordNumbers.get(row).intValue();
        }
        
        return recordNumber;
    }
    
    public void loadSurvey(
            XtParadigmSurvey survey)
    {
        // Equal to 2^30 bytes. Example: a 536870912-byte file gives 0.5 before sizeFormat formats
        // it.
        double gigaByte = 1073741824;
        int lineNumber = -1;
        long lineId;
        String lineName;
        
        selectedRow = -1;
        
        try
        {
            fileNames.clear();
            recordIds.clear();
            recordNumbers.clear();
            // Clearing the selection can fire valueChanged, which stores -1 in selectedRow again.
            table.getTable().clearSelection();
            
            // Without RuntimeFlags.enabled, a missing environment throws so that the catch logs
            // it. With the flag set, the next check returns without logging.
            if (!RuntimeFlags.enabled)
            {
                if (EchosBridge.environment == null)
                {
                    throw new Exception("");
                }
            }

            if (EchosBridge.environment == null)
            {
                return;
            }
            
            while (true)
            {
                // Rows are deleted from the front one at a time until the store is empty. With
                // RuntimeFlags.enabled set, only one row is removed before returning.
                if (store.getRowCount() <= 0)
                {
                    break;
                }
                
                store.row_delete(0);

                if (RuntimeFlags.enabled)
                {
                    return;
                }
            }
            
            // Get the files
            XtParadigmFileRecList fileList = survey.getFileRecList();
    
            DecimalFormat sizeFormat = new DecimalFormat("");
            
            int fileCount = fileList.getCount();
            int lineCount = survey.getLineCount();
            String fileName;
            String description;
            String sizeString;
            long fileSize;
            long fileId;
            XtParadigmFileDescr fileDescr;
            XtLineInfo lineInfo;
            int row = -1;
            int axisType;
            
            for (int i = 0; i < fileCount; ++i)
            {
                XtParadigmFileRec fileRec = fileList.get(i);
                
                // The creation date and time are read, and their results are discarded.
                fileRec.getCreationDate();
                fileRec.getTime();
                // The line ID is matched against the survey's line IDs below and is also stored as
                // this row's record number.
                lineNumber = fileRec.getLineID();
                
                fileName = fileRec.getFileName();
                fileSize = fileRec.getSize();
                fileId = fileRec.getFileID();
    
                fileDescr = fileRec.getFileDescr();
                axisType = fileDescr.getParameterDsIgAxisType();
                description = fileDescr.getParameterNameDsIgAxisType();

                if (RuntimeFlags.enabled)
                {
                    return;
                }
       
                lineName = "";
                
                // Only survey files are listed.
                if (axisType != 0)
                {              
                    // The last matching line supplies the name.
                    for (int j = 0; j < lineCount; ++j)
                    {
                        lineInfo = survey.getLineInfo(j);

                        lineId = lineInfo.getLineId();
                        
                        // If no line matches, the path column gets the empty string.
                        if (lineId == lineNumber)
                        {
                            lineName = lineInfo.getLineName();
                        }
                    }
                    
                    // row_increment returns the new row's index, and every putString call for this
                    // record uses it.
                    row = store.row_increment();
                    store.putString(row, fileNameColumn, fileName);

                    store.putString(row, pathColumn, lineName);
                     
                    sizeString = sizeFormat.format((double)(fileSize) / gigaByte);
                    store.putString(row, sizeColumn, sizeString);

                    store.putString(row, descriptionColumn, description);
                
                    // The three lists are appended together with the store row, which keeps each
                    // list index equal to its table row.
                    recordIds.add(fileId);
                    fileNames.add(fileName);
                    recordNumbers.add(lineNumber);
                } // End if axisType.
            } // End for i.
            
            // The table is notified once, after all rows are added. Paths that return early never
            // reach this call.
            model.fireTableDataChanged(); 
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }
    
    // Properties
    public int[] getSelection()
    {
        // Returns the same array as getSelectedRows2, including null on failure.
        return getSelectedRows2();
    }
    
    @Override
    public void handleGenericObjectListener(Object item, Object sender)
    {
    }

    // Event handling
    @Override
    public void valueChanged(ListSelectionEvent lse)
    {
        int firstIndex = -1;
        int lastIndex = -1;       
        
        try
        {
            firstIndex = lse.getFirstIndex();
            lastIndex = lse.getLastIndex();
            int oldRow = selectedRow;

            if (RuntimeFlags.enabled)
            {
                return;
            }

            // Update the selected
            // row index.
            selectedRow = table.getTable().getSelectedRow();

            // The property name is the empty string. firePropertyChange sends no event when the
            // old and new rows are equal.
            firePropertyChange("", oldRow, selectedRow);
        }
        catch(Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }

}
