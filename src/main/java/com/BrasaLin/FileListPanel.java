/*
 * Lists a survey's file records in a four-column table and keeps three lists (name, the record's
 * getFileID value, line id) that track the table row by row. loadSurvey empties the lists, the
 * selection and every table row. It then adds one row, plus one entry to each list, for every
 * record whose descriptor flag is nonzero, so list index r describes table row r. The getters read
 * those lists by row index, and valueChanged reports selection moves as a property change keyed by
 * a string-table entry.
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FileListPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener,
        ListSelectionListener {

    /**
     * Backing store for the rows; tableModel wraps it so the Swing view can show it.
     */
    protected Table_Abstract table = new Table_Memory();
    protected DataTableModel tableModel;
    protected TableScrollPane tableView;
    /**
     * Column positions used to address cells in loadSurvey and to set widths in the constructor.
     */
    protected int nameColumn;
    protected int timeColumn;
    protected int sizeLimit;
    protected int infoColumn;
    protected int sizeColumn;
    protected int countColumn;
    protected int descriptionColumn;

    /**
     * Filled only in the same step that adds a table row, which keeps each list index aligned with
     * the row it describes.
     */
    ArrayList<String> fileNames = new ArrayList<String>();
    ArrayList<Long> fileLengths = new ArrayList<Long>();
    ArrayList<Integer> fileIds = new ArrayList<Integer>();

    /**
     * Row reported by the last valueChanged, sent as the old value of the next property change; -1
     * means no row, and loadSurvey resets it.
     */
    int selectedRow = -1;

    public FileListPanel() {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        try {

            tableView = new TableScrollPane();
            addComponent(tableView, 10);

            table.setName(strings[4]);

            // Each column_append returns the new column's position, which later cell writes and
            // width settings depend on.
            nameColumn = table.column_append(strings[7], DataType.Text);
            infoColumn = table.column_append(strings[5], DataType.Text);
            sizeColumn = table.column_append(strings[6], DataType.Text);
            descriptionColumn = table.column_append(strings[3], DataType.Text);

            // The model is installed only after every column is appended, so the view builds its
            // column model from the full set before the widths below are set.
            tableModel = new DataTableModel(table);
            tableView.getTable().setModel(tableModel);

            tableView.getTable().getColumnModel().getColumn(nameColumn).setMinWidth(130);
            tableView.getTable().getColumnModel().getColumn(timeColumn).setMinWidth(130);
            tableView.getTable().getColumnModel().getColumn(infoColumn).setMinWidth(130);
            tableView.getTable().getColumnModel().getColumn(sizeColumn).setMinWidth(130);
            tableView.getTable().getColumnModel().getColumn(descriptionColumn).setMinWidth(130);

            // The listener is added after the new selection model replaces the default one; added
            // earlier, it would sit on the discarded model and never fire.
            tableView.getTable().setSelectionModel(new LockedSelectionModel());
            tableView.getTable().getSelectionModel().addListSelectionListener(this);

        } catch (Exception e) {
            // A failure here is passed to ExceptionMonitor and leaves the panel partly built.
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Returns the view's selected row indices, or null if reading them throws.
     */
    public int[] getSelectedRows2() {
        int[] result = null;

        try {

            result = tableView.getTable().getSelectedRows();

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns the stored name for a row, or the initial result when the index is past the end; for
     * example, index 5 with three files loaded gives the initial result. A negative index returns
     * early only while ExceptionMonitor.a is zero.
     */
    public String getFileName(int index) {

        String result = "";

        if (ExceptionMonitor.a == 0)
            if (index < 0)
                return result;

        if (index < fileNames.size())
            result = fileNames.get(index);

        return result;

    }

    /**
     * Gives -1 when no entry exists; for example, index 2 with two entries loaded returns -1.
     */
    public long getFileLength(int index) {

        long result = -1;

        if (ExceptionMonitor.a == 0)
            if (index < 0)
                return result;

        if (index < fileLengths.size())
            result = fileLengths.get(index);

        return result;

    }

    /**
     * While ExceptionMonitor.a is nonzero, the index itself is returned unchanged; otherwise the
     * id list is read, bounded by the size of fileLengths, which grows in step with fileIds.
     */
    public int getFileId(int index) {

        int result = -1;

        if (ExceptionMonitor.a != 0)
            return index;

        if (index < 0)
            return result;

        if (index < fileLengths.size())
            result = fileIds.get(index);

        return result;

    }

    /**
     * Rebuilds the rows and lists from survey; an exception anywhere in the rebuild is passed to
     * ExceptionMonitor, leaving whatever was built so far.
     */
    public void loadSurvey(XtParadigmSurvey survey) {

        boolean exit = ExceptionMonitor.a != 0;
        int i = -1, j = -1;

        // Reset before clearSelection, which can fire valueChanged and read the selection again.
        selectedRow = -1;

        try {

            fileNames.clear();
            fileLengths.clear();
            fileIds.clear();
            tableView.getTable().clearSelection();

            XtParadigmEnvironment environment = EchosLoader.environment;
            if (!exit) {
                if (environment == null) {
                    // A missing environment throws; the catch passes it to ExceptionMonitor, so
                    // the lists end up empty while the old table rows remain.
                    throw new Exception(strings[0]);
                }
                environment = EchosLoader.environment;
            }
            if (environment == null)
                return;

            // Deletes row 0 until none remain, so new rows start from an empty table.
            while (true) {
                if (table.row_count() <= 0)
                    break;
                table.row_delete(0);
                if (exit)
                    return;
            }

            XtParadigmFileRecList frecl = survey.getFileRecList();
            DecimalFormat floatFormat = new DecimalFormat(strings[1]);
            int fcount = frecl.getCount();
            int lcount = survey.getLineCount();
            for (i = 0; i < fcount; i++) {

                XtParadigmFileRec file = frecl.get(i);
                file.getCreationDate();
                file.getTime();
                int fid = file.getLineID();
                String fname = file.getFileName();
                long fsize = file.getSize();
                // This id value is what fileLengths stores and getFileLength returns.
                long flen = file.getFileID();

                XtParadigmFileDescr desc = file.getFileDescr();
                int fflg = desc.getParameterDsIgAxisType();
                String fdesc = desc.getParameterNameDsIgAxisType();

                if (exit)
                    return;

                String linename = "";
                // Records with a zero flag get no row and no list entries, so the table can hold
                // fewer rows than fcount.
                if (fflg != 0) {
                    // the last line whose id matches the file gives the name
                    for (j = 0; j < lcount; j++) {
                        XtLineInfo linfo = survey.getLineInfo(j);
                        if (linfo.getLineId() == fid) {
                            linename = linfo.getLineName();
                        }
                    }

                    // row_increment returns the index of the row it adds, which the four cell
                    // writes use.
                    int rixd = table.row_increment();
                    table.putString(rixd, nameColumn, fname);
                    table.putString(rixd, infoColumn, linename);
                    // Divides bytes by 1073741824 in floating point; for example, fsize 3221225472
                    // gives 3.0 before the string-table pattern formats it.
                    String sizeInGiB = floatFormat.format((double) fsize / (1024 * 1024 * 1024));
                    table.putString(rixd, sizeColumn, sizeInGiB);
                    table.putString(rixd, descriptionColumn, fdesc);

                    // Appended in the same iteration as the row, so list index and row index stay
                    // equal.
                    fileLengths.add(flen);
                    fileNames.add(fname);
                    fileIds.add(fid);

                }
            }

            // One change notice after all rows are written makes the view refresh once.
            tableModel.fireTableDataChanged();

        } catch (Exception e) {

            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    public void handleGenericObjectListener(Object sender, Object argument) {

    }

    /**
     * The new row comes from getSelectedRow, the lowest selected index, rather than from the
     * event's range. firePropertyChange sends nothing when the old and new rows are equal, so
     * repeated events for the same row are silent.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        try {

            int firstIndex = e.getFirstIndex();
            int lastIndex = e.getLastIndex();
            int oldIndex = selectedRow;

            if (ExceptionMonitor.a != 0)
                return;

            selectedRow = tableView.getTable().getSelectedRow();

            firePropertyChange(strings[2], oldIndex, selectedRow);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Same result as getSelectedRows2, including null when reading the selection throws.
     */
    public int[] getSelection() {
        return getSelectedRows2();
    }

    // String table, XOR-decoded when the class loads
    private static final String[] strings;
    static {
        // Each char is XORed with one of five keys chosen by its position modulo 5, so chars 0 and
        // 5 share a key; each result is interned and read by index elsewhere in the class.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 111;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

}
