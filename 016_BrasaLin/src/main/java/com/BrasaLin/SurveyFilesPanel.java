package com.BrasaLin;

import com.BasePanel;
import com.SoldeBex.Data.DataType;
import com.DataTable2;
import com.DefaultTableModel;
import com.DocumentListener2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;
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

public class SurveyFilesPanel extends BasePanel implements ActionListener, 
DocumentListener2, ListSelectionListener
{
    // Properties
    protected TableScrollPane table;
    protected StoreTableModel model;
    protected int fileNameColumn;
    protected int pathColumn;
    protected int sizeColumn;
    protected int descriptionColumn;
    protected int spareColumn;
    protected int spareCount;
    protected int spareIndex;
    
    // Data
    protected DataTable2 store = new DefaultTableModel();
    ArrayList<String> fileNames = new ArrayList<>();
    ArrayList<Long> recordIds = new ArrayList<>();
    ArrayList<Integer> recordNumbers = new ArrayList<>();
    int selectedRow = -1;

    // Constructors
    public SurveyFilesPanel()
    {
        super(Orientation.Vertical, 3, null);     
         
        try
        {
            table = new TableScrollPane();
            addComponent(table, 10);
            
            store.setTableName("");                        
            fileNameColumn = store.addColumn("", DataType.Text);
            pathColumn = store.addColumn("", DataType.Text);
            sizeColumn = store.addColumn("", DataType.Text);
            descriptionColumn = store.addColumn("", DataType.Text);
                       
            model = new StoreTableModel(store);
          
            table.getTable().setModel(model);
            
            table.getTable().getColumnModel().getColumn(fileNameColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(spareColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(pathColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(descriptionColumn).setMinWidth(130);
            
            table.getTable().setSelectionModel(new RowSelectionModel());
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
       
        if (!DebugFlags.enabled)
        {
            if (row < 0)
            {
                return fileName;
            }        
        }
        
        if (row < fileNames.size())
        {
            fileName = fileNames.get(row);
        }      
           
        return fileName;
    }

    public long getRecordId(int row)
    {
        long id = -1;
        
        if (!DebugFlags.enabled)
        {
            if (row < 0)
            {
                return id;
            }       
        }
        
        if (row < recordIds.size())
        {
            id = recordIds.get(row).longValue();
        }
        
        return id;
    }
    
    public int getRecordNumber(int row)
    {
        int recordNumber = -1;
        
        if (DebugFlags.enabled)
        {
            return row;
        }

        if (row < 0)
        {
            return recordNumber;
        }        
        
        if (row < recordIds.size())
        {
            recordNumber = recordNumbers.get(row).intValue();
        }
        
        return recordNumber;
    }
    
    public void loadSurvey(
            XtParadigmSurvey survey)
    {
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
            table.getTable().clearSelection();
            
            if (!DebugFlags.enabled)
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
                if (store.getRowCount() <= 0)
                {
                    break;
                }
                
                store.removeRow(0);

                if (DebugFlags.enabled)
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
                XtParadigmFileRec fileRec = fileList.getRecord(i);
                
                fileRec.initialize();
                fileRec.load();
                lineNumber = fileRec.getLineNumber();
                
                fileName = fileRec.getFileName();
                fileSize = fileRec.getFileSize();
                fileId = fileRec.getFileId();
    
                fileDescr = fileRec.getDescriptor();
                axisType = fileDescr.getAxisType();
                description = fileDescr.getDescription();

                if (DebugFlags.enabled)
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
                        
                        if (lineId == lineNumber)
                        {
                            lineName = lineInfo.getLineName();
                        }
                    }
                    
                    row = store.addRow();
                    store.setValue(row, fileNameColumn, fileName);

                    store.setValue(row, pathColumn, lineName);
                     
                    sizeString = sizeFormat.format((double)(fileSize) / gigaByte);
                    store.setValue(row, sizeColumn, sizeString);

                    store.setValue(row, descriptionColumn, description);
                
                    recordIds.add(fileId);
                    fileNames.add(fileName);
                    recordNumbers.add(lineNumber);
                } // End if axisType.
            } // End for i.
            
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
        return getSelectedRows2();
    }
    
    @Override
    public void handleUpdate(Object item, Object sender)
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

            if (DebugFlags.enabled)
            {
                return;
            }

            // If only one item is selected,
            // then update the selected
            // row index.
            if (firstIndex == lastIndex)
            {
                selectedRow = firstIndex;
            }

            firePropertyChange("", oldRow, selectedRow);
        }
        catch(Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }

}
