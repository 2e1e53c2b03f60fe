/*
 * Shows the files of an XtParadigmSurvey in a table of name, line name, size and description, and
 * keeps three lists of file names, file IDs and line IDs whose positions match the table rows.
 * loadSurvey clears the lists and table rows, then adds a row and list entries together for each
 * file record it keeps. Selection changes are forwarded as a property change carrying the old and
 * new selected row, which callers can pass to getFileName, getFileStamp and getRecordId. Several
 * steps branch on ExceptionMonitor.a, and the behaviour described holds when it is 0.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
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

public class FileTablePanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener, ListSelectionListener {

    protected Table_Abstract data = new Table_Memory();
    protected DataTableModel tableModel;
    protected TableScrollPane tablePanel;
  
    protected int nameColumn;
    protected int lastColumn;
    protected int spareColumn1;
    protected int idColumn;
    protected int   sizeColumn;
    protected int spareColumn2;
    protected int   descColumn;

    /**
     * Index i of each list belongs to table row i, because loadSurvey appends to all three in the
     * same step that adds the row.
     */
    ArrayList<String> fileNames = new ArrayList<String>();
    ArrayList<Long> fileStamps = new ArrayList<Long>();
    ArrayList<Integer> recordIds = new ArrayList<Integer>();
    
    /**
     * -1 means no row selected; reset by loadSurvey and updated in valueChanged.
     */
    int selectedIndex = -1;

    public FileTablePanel() {
        super(LinearLayoutWidget.Direction.Vertical,3,null);
        try {
            // table
            tablePanel = new TableScrollPane();
            addComponent(tablePanel, 10);
        
            data.setName(strings[3]);

            // The indexes returned by addColumn are kept and reused for putString and for the
            // column widths below.
            nameColumn = data.addColumn(strings[6],DataType.Text);
            idColumn = data.addColumn(strings[7],DataType.Text);
            sizeColumn = data.addColumn(strings[5],DataType.Text);
            descColumn = data.addColumn(strings[4],DataType.Text);

            tableModel = new DataTableModel(data);

            tablePanel.getTable().setModel(tableModel);
            tablePanel.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
            tablePanel.getTable().getColumnModel().getColumn(lastColumn).setMinWidth(130);
            tablePanel.getTable().getColumnModel().getColumn(idColumn).setMinWidth(130);
            tablePanel.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
            tablePanel.getTable().getColumnModel().getColumn(descColumn).setMinWidth(130);
            
            tablePanel.getTable().setSelectionModel(new LockedSelectionModel());
            // Registers this panel so valueChanged runs on each selection change.
            tablePanel.getTable().getSelectionModel().addListSelectionListener(this); 
        }
        catch (Exception err) {
            ExceptionMonitor.add(err);
        }    
    }

    /**
     * Returns null if the table cannot be reached, since the exception is swallowed without being
     * reported.
     */
    public int[] getSelectedRows2() {
        int[] answer = null;
        try {
            answer = tablePanel.getTable().getSelectedRows();
        }
        catch (Exception errr) {
        }
        
        return answer;    
    }
    
    /**
     * With ExceptionMonitor.a at 0, a negative pos returns the empty default, and so does a pos at
     * or past the list size.
     */
    public String getFileName(int pos) {
        String answer = "";
        if (ExceptionMonitor.a == 0) {
            if (pos < 0) return answer;
        }
        if (pos < fileNames.size()) answer = fileNames.get(pos);
         
        return answer;
    }
    
    /**
     * -1 marks a missing entry; the stamp is the record's file ID saved by loadSurvey.
     */
    public long getFileStamp(int pos) {
        long answer = -1;
        if (ExceptionMonitor.a == 0) {
            if (pos < 0) return answer;
        }
        if (pos < fileStamps.size()) answer = fileStamps.get(pos);         
        return answer;
    }
    
    /**
     * When ExceptionMonitor.a is non-zero the position itself is returned; otherwise the stored
     * line ID, or -1 when pos is out of range, checked against fileStamps, which loadSurvey keeps
     * the same length as recordIds.
     */
    public int getRecordId(int pos) {
        int answer = -1;
        if (ExceptionMonitor.a == 0) {
            if (pos < 0) return answer;
        }
        if (ExceptionMonitor.a != 0) return pos;
        if (pos < fileStamps.size()) answer = recordIds.get(pos);         
        return answer;
    }
    
    public void loadSurvey(XtParadigmSurvey survey) {
        // Read once so every branch below sees the same value for the whole load.
        int p = ExceptionMonitor.a;
        selectedIndex = -1;
    try {
        fileNames.clear();        
        fileStamps.clear();
        recordIds.clear();
       
        tablePanel.getTable().clearSelection();
        XtParadigmEnvironment environment = EchosLoader.environment;
        if (p == 0) {
            // Without a loaded environment the load ends here with an exception reported to
            // ExceptionMonitor, leaving the lists and selection cleared but the old table rows
            // still in place.
            if (environment == null) throw new Exception(strings[1]);
            environment = EchosLoader.environment;
        }

        if (environment == null) return;
        
        // Deletes from the front until empty, so every old row is gone before the first new one is
        // added.
        while (data.getRowCount() > 0) {
            data.row_delete(0);
            if (p != 0) return;
        }
            
        XtParadigmFileRecList files = survey.getFileRecList();          
        DecimalFormat fmt = new DecimalFormat(strings[2]);
        int flsiz = files.getCount();
        int lallen = survey.getLineCount();

        for (int i = 0;i < flsiz;++i) {
            XtParadigmFileRec rec = files.get(i);
            rec.getCreationDate();
            rec.getTime();
            int recid = rec.getLineID();
            String nm = rec.getFileName();
            long sizer = rec.getSize();
            long ticker = rec.getFileID();
           
            XtParadigmFileDescr descr = rec.getFileDescr();
            int typer = descr.getParameterDsIgAxisType();
            String desc = descr.getParameterNameDsIgAxisType();
            if (p != 0) return;
            
             if (p == 0) {
                // Records whose descriptor axis type is 0 get no row and no list entries, so row
                // numbers count only the kept records.
                if (typer == 0) continue;
            }

            String idd = "";
            // Linear scan over all survey lines for the one whose ID matches the record's; if
            // several match the last wins, and with none the line column stays empty.
            for (int j = 0; j < lallen; ++j) {
                XtLineInfo one = survey.getLineInfo(j);
                if (p != 0) break;
                
                if (p == 0) {
                    if (one.getLineId() == recid) {
                       idd = one.getLineName(); 
                    }
                }
            }
            int row = data.row_increment();
            data.putString(row, nameColumn, nm);
            data.putString(row, idColumn, idd);
            double sz = sizer;
            // Bytes to gibibytes, e.g. 3221225472 bytes gives 3.0 before formatting with the
            // pattern in strings[2].
            sz /= 1024.0 * 1024 * 1024;
            String size2 = fmt.format(sz);
            data.putString(row, sizeColumn, size2);
            data.putString(row, descColumn, desc);
   
            // Appended in the same order as the row so that list index and table row stay equal.
            fileStamps.add(Long.valueOf(ticker));
            fileNames.add(nm);          
            recordIds.add(Integer.valueOf(recid));      
            if (p != 0) break;
        }
        
        tableModel.fireTableDataChanged();
    } 
    catch (Exception err) {
        ExceptionMonitor.add(err);
    }
  }

    @Override
    public void actionPerformed(ActionEvent ae) {
       
    }

    @Override
    public void handleGenericObjectListener(Object o, Object n) {
      
    }

    /**
     * Same as getSelectedRows2, including its null result on failure.
     */
    public int[] selectedRows() {
        return getSelectedRows2();
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        try {
            int l = lse.getFirstIndex();
            int n = lse.getLastIndex();
            
            int prev = selectedIndex;
        
            if (ExceptionMonitor.a != 0) return;
            // JTable.getSelectedRow gives the lowest selected row, or -1 when nothing is selected.
            selectedIndex = tablePanel.getTable().getSelectedRow();
            
            // firePropertyChange sends nothing when old and new values are equal, so repeated
            // events for the same row reach no listener.
            firePropertyChange(strings[0], prev, selectedIndex);
        }
        catch (Exception err) {
            ExceptionMonitor.add(err);
        }
    } 

    private static final String[] strings = _stringhelper();

    private static String[] _stringhelper() {
        String[] answer = new String[8];
        _decodestring("", answer, 0);
        _decodestring("", answer, 1);
        _decodestring("", answer, 2);
        _decodestring("", answer, 3);
        _decodestring("", answer, 4);
        _decodestring("", answer, 5);
        _decodestring("", answer, 6);
        _decodestring("", answer, 7);
        return answer;
    }

    // XOR-decodes an obfuscated literal into the given table slot
    private static void _decodestring(String src, String[] table, int pos) {
        // XORs each char with a mask picked by its position modulo 5, repeating every five chars,
        // and stores the interned result at table[pos].
        char[] str = src.toCharArray();
        for (int i = 0; i < str.length; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 61;
                    break;
                default:
                    mask = 36;
                    break;
            }
            str[i] = (char)(((int) str[i]) ^ mask);
        }
        table[pos] = new String(str).intern();
    }
}
