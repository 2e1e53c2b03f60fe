package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Chooser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Writes fields of the shot or receiver table to a text file, or reads them from one: one line a row,
 * the fields of the kind separated by blanks, the first the key that finds the row on reading.
 * The dialog lets the user choose the table column of each field and the file; on reading, lines
 * without numbers (a heading) are passed over.
 */
public class ShowFieldDialog extends JDialog implements ActionListener
{
    protected boolean
            export,
            shots;
    protected FieldType
            type;
    protected JComboBox<String>[]
            columnBoxes;
    protected JTextField
            fileField = new JTextField(30);
    protected JButton
            browseButton = new JButton("..."),
            okButton = new JButton(UIManager.getString("OptionPane.okButtonText")),
            cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    public boolean
            accepted = false;
    /** Rows written or rows found and changed by the last transfer. */
    public int
            rowCount = 0;

    @SuppressWarnings("unchecked")
    public ShowFieldDialog(boolean export, FieldType type, boolean shots)
    {
        super(AppContext.getInstance().getMainFrame(), "", true);
        this.export = export;
        this.type = type;
        this.shots = shots;

        try
        {
            JPanel grid = new JPanel(new GridLayout(type.fieldCount + 1, 2, 4, 4));
            this.columnBoxes = new JComboBox[type.fieldCount];

            for (int i = 0; i < type.fieldCount; i++)
            {
                this.columnBoxes[i] = new JComboBox<String>();
                grid.add(new JLabel());
                grid.add(this.columnBoxes[i]);
            }

            JPanel filePanel = new JPanel(new BorderLayout());
            filePanel.add(this.fileField, BorderLayout.CENTER);
            filePanel.add(this.browseButton, BorderLayout.EAST);
            grid.add(new JLabel());
            grid.add(filePanel);

            JPanel buttons = new JPanel();
            buttons.add(this.okButton);
            buttons.add(this.cancelButton);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.browseButton.addActionListener(this);

            getContentPane().add(grid, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            getRootPane().setDefaultButton(this.okButton);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /** The table the fields belong to: the shot table, or the receiver table. */
    public Table_Abstract table()
    {
        return this.shots ? AppContext.getInstance().shotTable() : AppContext.getInstance().receiverTable();
    }

    public void showDialog() { run(); }

    /** Shows the dialog with the table's columns offered; on OK the file is written or read. */
    public void run()
    {
        try
        {
            Table_Abstract table = this.table();

            if (table == null)
                return;

            for (int i = 0; i < this.columnBoxes.length; i++)
            {
                this.columnBoxes[i].removeAllItems();

                for (int c = 0; c < table.column_count(); c++)
                    this.columnBoxes[i].addItem(table.column_name(c));

                if (i < table.column_count())
                    this.columnBoxes[i].setSelectedIndex(i);
            }

            this.accepted = false;
            pack();
            setLocationRelativeTo(getOwner());
            setVisible(true);

            if (this.accepted)
                this.transfer(this.fileField.getText().trim());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    /** Writes or reads the file with the chosen columns; returns the rows written or changed. */
    public int transfer(String fileName) throws Exception
    {
        Table_Abstract table = this.table();
        int[] columns = new int[this.columnBoxes.length];

        for (int i = 0; i < columns.length; i++)
            columns[i] = this.columnBoxes[i].getSelectedIndex();

        this.rowCount = 0;

        if (this.export)
        {
            try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName)))
            {
                for (int row = 0; row < table.row_count(); row++)
                {
                    for (int i = 0; i < columns.length; i++)
                        out.write((i > 0 ? " " : "") + table.getString(row, columns[i]));

                    out.newLine();
                    this.rowCount++;
                }
            }
            return this.rowCount;
        }

        HashMap<Integer, Integer> rowOfKey = new HashMap<Integer, Integer>();

        for (int row = 0; row < table.row_count(); row++)
            rowOfKey.put(table.getInt(row, columns[0]), row);

        try (BufferedReader in = new BufferedReader(new FileReader(fileName)))
        {
            String line;

            while ((line = in.readLine()) != null)
            {
                String[] fields = line.trim().split("\\s+");

                if (fields.length < columns.length)
                    continue;

                try
                {
                    Integer row = rowOfKey.get((int) Double.parseDouble(fields[0]));

                    if (row == null)
                        continue;

                    for (int i = 1; i < columns.length; i++)
                        table.putDouble(row, columns[i], Double.parseDouble(fields[i]));

                    this.rowCount++;
                }
                catch (NumberFormatException e)
                {
                    // a line that holds no numbers (a heading) is passed over
                }
            }
        }

        AppContext.getInstance().refreshViews();
        return this.rowCount;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == this.browseButton)
        {
            String fileName = this.export ? Tools_Chooser.getSaveFileName("") : Tools_Chooser.getFileName();

            if (fileName != null)
                this.fileField.setText(fileName);
            return;
        }

        this.accepted = (e.getSource() == this.okButton);
        setVisible(false);
    }
}
