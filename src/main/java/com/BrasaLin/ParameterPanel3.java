/*
 * Builds a vertical settings panel whose checkbox, source and column drop-downs and two text
 * fields are loaded from a ParameterTree in the constructor and written back to it on user
 * actions. Action events from the checkbox and text fields, and notifications from either
 * drop-down, all go through commit, which saves all five values to the tree and then broadcasts
 * this panel to whoever subscribed through getBroadcaster. Choosing a data source refills the
 * column drop-down from either the trace table or the data manager. Every label, tree key and
 * default is taken from the static strings table, which Java class initialization fills before any
 * instance field runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel3 extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {
    /**
     * Fired with this panel as sender and a null parameter after each commit, once the tree
     * already holds the new values.
     */
    protected GenericObjectListener broadcaster = new GenericObjectListener();
    public GenericObjectListener getBroadcaster() { return broadcaster; }

    protected JCheckBox enableCheck;

    protected JTextField valueField = new JTextField("");
    protected JTextField limitField = new JTextField("");

    protected ComboStringListWrapper sourceBox = new ComboStringListWrapper(strings[13]);
    protected ComboStringListWrapper columnBox = new ComboStringListWrapper(strings[7]);

    protected JButton applyButton = new JButton(strings[14]);

    protected ParameterTree parameters;

    /**
     * Any exception is handed to ExceptionMonitor instead of being thrown, so a failure partway
     * through leaves the panel built only up to that step, with later rows, listeners or defaults
     * absent.
     */
    public ParameterPanel3(int columnCount, String caption, ParameterTree params) {
        super(LinearLayoutWidget.Direction.Vertical, columnCount, caption);
        try {
            AppContext ctx = AppContext.getInstance();

            parameters = params;

            enableCheck = new JCheckBox(strings[0]);
            addComponent(enableCheck, 0);

            // create the main grid
            GridLayoutWidget grid = createGridLayoutWidget(columnCount, 0);
            // Post-increment places the source, column, value, limit and button rows at grid rows
            // 0 to 4 in that order.
            int rowIdx = 0;

            // set the columns
            grid.addSimple(rowIdx++, new JLabel(strings[16]), sourceBox);
            grid.addSimple(rowIdx++, new JLabel(strings[1]), columnBox);
            grid.addSimple(rowIdx++, new JLabel(strings[2]), valueField);
            grid.addSimple(rowIdx++, new JLabel(strings[5]), limitField);

            grid.addSimple(rowIdx++, new JLabel(" "), applyButton);

            ComponentUtils.applyLayout(this, -2, null, true);

            // map the listeners
            sourceBox.listener().addListener(this);
            // The drop-downs report through GenericObjectListener to handleGenericObjectListener,
            // while the text fields and checkbox report through actionPerformed; both paths end in
            // commit.
            columnBox.listener().addListener(this);
            valueField.addActionListener(this);
            limitField.addActionListener(this);

            enableCheck.addActionListener(this);

            // set the data sources
            ArrayList<String> entries = new ArrayList<String>();
            // The three source choices; the entry at strings[6] doubles as the default source when
            // the tree has no stored value.
            entries.add(strings[6]);
            entries.add(strings[13]);
            entries.add(strings[15]);
            sourceBox.setStringArray(entries);

            // set defaults
            sourceBox.setPreferredSelected(parameters.string_get(strings[10], strings[6]));

            // the selected data source
            String currentSource = sourceBox.getSelectedString();

            // set the entries
            if (currentSource.equalsIgnoreCase(strings[15])) {
                // A source equal to strings[15], ignoring case, lists the trace table's columns;
                // any other source name is passed to the data manager for its items.
                // handleGenericObjectListener repeats this choice, so the two must change
                // together.
                ArrayList<String> cols = ctx.getTraceManager().traceTable().columns();
                columnBox.setStringArray(cols);
            } else {
                ArrayList<String> cols = ctx.getDataManager().getItems(currentSource);
                columnBox.setStringArray(cols);
            }

            // Runs after the column entries are set, so the stored column is applied to the list
            // that belongs to the current source.
            columnBox.setPreferredSelected(parameters.string_get(strings[11], strings[3]));
            // saveSettings writes this key with double_put, while it is read back here with
            // string_get and an empty default.
            valueField.setText(parameters.string_get(strings[4], ""));
            limitField.setText(parameters.string_get(strings[8], strings[12]));

            // The enabled state defaults to false when the tree has no stored value.
            enableCheck.setSelected(parameters.bool_get(strings[9], false));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Stores the new state at once but does not broadcast; Swing's setSelected fires no
     * ActionEvent, so actionPerformed is not reached.
     */
    public void setChecked(boolean checked) {
        try {
            enableCheck.setSelected(checked);
            parameters.bool_put(strings[9], enableCheck.isSelected());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes all five values, whether or not they changed; both number fields pass through
     * Tools_Widget.extractDouble with 0.0 and the bounds -1e20 and 1e20.
     */
    public void saveSettings() {
        try {
            parameters.string_put(strings[10], sourceBox.getSelectedString());
            parameters.string_put(strings[11], columnBox.getSelectedString());
            parameters.double_put(strings[4], Tools_Widget.extractDouble(valueField, 0.0, -1e+20, 1e+20));
            parameters.double_put(strings[8], Tools_Widget.extractDouble(limitField, 0.0, -1e+20, 1e+20));

            parameters.bool_put(strings[9], enableCheck.isSelected());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Saving comes before broadcasting so that listeners reading the tree see the values just
     * entered.
     */
    protected void commit() {
        try {
            saveSettings();
            broadcaster.broadcast(this, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            commit();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Only a change of source refills the columns; a column change goes straight to commit, and
     * after a source change the commit stores whatever column the refilled list then selects.
     */
    public void handleGenericObjectListener(Object sender, Object param) {
        try {
            // the source drop-down needs the columns to update
            AppContext ctx = AppContext.getInstance();
            if (sender == sourceBox) {
                // the selected data source
                String currentSource = sourceBox.getSelectedString();

                // set the entries
                if (currentSource.equalsIgnoreCase(strings[15])) {
                    ArrayList<String> cols = ctx.getTraceManager().traceTable().columns();
                    columnBox.setStringArray(cols);
                } else {
                    ArrayList<String> cols = ctx.getDataManager().getItems(currentSource);
                    columnBox.setStringArray(cols);
                }
            }

            commit();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Shared by field initializers, labels, tree keys and defaults, so its indices must stay
     * stable.
     */
    private static final String[] strings;

    static {
        // Seventeen slots, one per pass of the loop below.
        String[] strs = new String[17];
        int N = 0;
        {
            String temp = "";
            int index = -1;
            // Each pass XORs temp's characters with a key picked by position modulo five, interns
            // the result and stores it at strs[N++]. curIndex starts at -1, so the default case
            // fills slot 0 and cases 0 to 15 fill slots 1 to 16; for example the third pass has
            // curIndex 1, stores slot 2 and sets index to 2.
            while (true) {
                int curIndex = index;
                temp = new String(temp.toCharArray());
                char[] chars = temp.toCharArray();
                int len = chars.length;
                for (int i = 0; i < len; i++) {
                    switch (i % 5) {
                        case 0: chars[i] ^= 0x7A; break;
                        case 1: chars[i] ^= 0x30; break;
                        case 2: chars[i] ^= 0x76; break;
                        case 3: chars[i] ^= 0x45; break;
                        default: chars[i] ^= 0x6C;
                    }
                }
                temp = new String(chars);
                switch (curIndex) {
                    default:strs[N++] = temp.intern(); temp = ""; index = 0; continue;
                    case 0:strs[N++] = temp.intern(); temp = ""; index = 1; continue;
                    case 1:strs[N++] = temp.intern(); temp = ""; index = 2; continue;
                    case 2:strs[N++] = temp.intern(); temp = ""; index = 3; continue;
                    case 3:strs[N++] = temp.intern(); temp = ""; index = 4; continue;
                    case 4:strs[N++] = temp.intern(); temp = ""; index = 5; continue;
                    case 5:strs[N++] = temp.intern(); temp = ""; index = 6; continue;
                    case 6:strs[N++] = temp.intern(); temp = ""; index = 7; continue;
                    case 7:strs[N++] = temp.intern(); temp = ""; index = 8; continue;
                    case 8:strs[N++] = temp.intern(); temp = ""; index = 9; continue;
                    case 9:strs[N++] = temp.intern(); temp = ""; index = 10; continue;
                    case 10:strs[N++] = temp.intern(); temp = ""; index = 11; continue;
                    case 11:strs[N++] = temp.intern(); temp = ""; index = 12; continue;
                    case 12:strs[N++] = temp.intern(); temp = ""; index = 13; continue;
                    case 13:strs[N++] = temp.intern(); temp = ""; index = 14; continue;
                    case 14:strs[N++] = temp.intern(); temp = ""; index = 15; continue;
                    case 15:strs[N++] = temp.intern(); break;
                }
                // Reached only after case 15, when all 17 slots are filled.
                break;
            }
        }
        strings = strs;
    }

}
