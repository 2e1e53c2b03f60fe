/*
 * Builds and shows an application-modal dialog with one row per column reported by the app
 * context's column source. Each row has a label, a text field and a button, and a centred done
 * button sits below the rows. The dialog listens to its own buttons. A row button reads that row's
 * field as a number, executes two formatted statements against the app database, refreshes the app
 * context and records the change in the project history. Because setVisible is called inside the
 * constructor on a modal dialog, the constructor returns only after the dialog is hidden.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class VelocityEntryDialog extends JDialog implements ActionListener, Listener{


    protected JButton doneButton = new JButton(strings[4]);
    /**
     * Both lists are filled in the same order, so index i of one matches index i of the other;
     * actionPerformed relies on this pairing.
     */
    protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
    protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();
    
    
    public VelocityEntryDialog() {
        try {
            getContentPane().setLayout(new BorderLayout());

            
            // grid with a label, a text field and a button per row
            AppContext appContext = AppContext.getInstance();
            int rowCount = appContext.getColumnSource().getColumnCount();
            
            GridLayoutWidget gridWidget = new GridLayoutWidget(3);

            // Rows are numbered from 1 for the label text and placed at grid row i - 1; a column
            // count of 4 gives grid rows 0 to 3.
            for (int i = 1; i <= rowCount; i++) {
                String rowName = String.format(strings[7], i);
                JTextField f = new JTextField(strings[5]);
                JButton b = new JButton(strings[6]);

                b.addActionListener(this);
                rowButtons.add(b);
                rowFields.add(f);

                // label
                gridWidget.addComponent(new JLabel(rowName), i - 1, 0, 1, 0);
                
                // text field
                gridWidget.addComponent(f, i - 1, 1, 1, 2);

                // button
                gridWidget.addComponent(b, i - 1, 2, 1, 0);
            }
            
            LinearLayoutWidget hLayout = new LinearLayoutWidget(Direction.Horizontal, 3, null);
            
            // blank space
            hLayout.addStretch(10);
            
            // done
            hLayout.addComponent(doneButton, 0);
            
            // blank space
            hLayout.addStretch(10);
            
            //listen for done button click
            doneButton.addActionListener(this);
            
            getContentPane().add(gridWidget, strings[9]);
            getContentPane().add(hLayout, strings[8]);

            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();

            // Widens the packed size by 100 pixels and keeps the packed height.
            setSize(getSize().width + 100, getSize().height);
            setTitle(strings[10]);

            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();

        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    

    @Override
    public void handleGenericObjectListener(Object o, Object objectMessage) {
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            
            AppContext appContext = AppContext.getInstance();
            
            for (int i = 0; i < rowButtons.size(); i++) {
                //from
                Object source = e.getSource();
                
                // Buttons are compared by identity with the event source. Column names are
                // 1-based, so button 0 edits the velocity column for 1.
                if (source == rowButtons.get(i)) {
                    source = (Object)rowFields.get(i);

                    double value = Tools_Widget.extractDouble((JTextField)source, 2000.0, 10, 50000);

                    String colName = Pecos.getColNameVel(i + 1);
                    String logLine = String.format(strings[2], colName, value);
                    // RuntimeConfig.open is called afresh for each of the two statements, and both
                    // are formatted from the same column name and value.
                    RuntimeConfig.open(false, appContext.getDatabaseName()).execute(logLine);

                    logLine = String.format(strings[1], colName, value);
                    RuntimeConfig.open(false, appContext.getDatabaseName()).execute(logLine);

                    appContext.refresh();
                    
                    // The history gets a timed entry, then a line joining the column name and the
                    // value.
                    History history = ProjectHistory.get();
                    history.addWithTime(strings[0]);
                    history.add(colName + strings[3] + Double.toString(value));
                }
            }
            
            
            //handle done
            if (e.getSource() == doneButton) {
                // A done click matches no row button, so only this branch acts on it.
                dispose();
            }

        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }        
    }


    // string table, XOR-decoded at class load
    private static final String[] strings = new String[] {"", "", "", "", "", "", "", "", "", "", ""};
    private static final Integer[] keys = new Integer[] {13, 103, 16, 3, 39};

    static {
      int keyIndex = -1;
      int stringIndex = 0;
      String newString = "";
      for(String s : strings) {
        keyIndex = -1;
        newString = "";
        for(char c : s.toCharArray()) {
          // Keys cycle every five characters and restart at the first key for each string.
          int offset = keys[(++keyIndex) % keys.length];
          newString += "" + (char)(c ^ offset);
        }
        strings[stringIndex++] = newString.intern();
      }
    }
}
