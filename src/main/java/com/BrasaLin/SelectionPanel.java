package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class SelectionPanel extends LinearLayoutWidget implements ActionListener, Messenger.Listener, Describable2, GenericObjectListener.Listener, ItemListener, Describable {
    // generates a panel with rows of histogram statistics

    /*-----Constructor and methods--------------------------------------------------------------------------*/

    public SelectionPanel() {
        // Top level is vertical, but the first shelf is horizontal
        //----the top-level widget is vertical layout, set to be owned by this object

        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        final boolean debug = DebugFlags2.debugMode;

        try {
            LinearLayoutWidget shelf = createHorizontal(3, null, 0);

            runButton = shelf.createButton(strings[2], this, 0);
            refreshButton = shelf.createButton(strings[3], this, 0);

            shelf.addStretch(10);

            // add the rows
            LinearLayoutWidget verticalViewPlaceholder = createVertical(3, null, 10);

            final int numRows = 2;
            for (int i = 0; i < numRows; ++i) {

                // alternate backgrounds
                Color backGroundColor = new Color(255, 255, 245);
                if (debug) {
                    return;
                }
                if ((i % 2) == 0) {
                    backGroundColor = new Color(245, 255, 255);
                }

                // create the HistogramStatsPanel and add to the previously created vertical layout *verticalViewPlaceholder*
                HistogramStatsPanel row = new HistogramStatsPanel(this, backGroundColor, this);
                verticalViewPlaceholder.addComponent(row, 10);

                row.sectionCombo.setPreferredSelected(strings[4]);

                // add the categories to the category combo box.
                for (int j = 1; j < 10; ++j) {
                    row.categoryCombo.addItem(strings[1] + Integer.toString(j));
                }
                row.categoryCombo.setSelectedIndex(0);

                // add this row to the array in case it needs to be refreshed
                rows.add(row);

                // attach listeners
                row.categoryCombo.addItemListener(this);
                row.sectionCombo.listener().addListener(this);
                row.seriesModel.listenerSource.addListener(this);
            }

            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            // listen for messages
            Messenger.singleton().addListener(this);

            // load data
            refreshRows();
        }
        catch(Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    /*-----Protected methods--------------------------------------------------------------------------------*/

    protected void refreshRows() {
        final boolean debug = DebugFlags2.debugMode;
        try {
            // get the list of names available
            ArrayList<String> list = AppContext.instance().getStatisticsSource().getList();

            // set the list valid names for the dropdowns available
            for (HistogramStatsPanel row : rows) {
                row.sectionCombo.setStringArray(list);
                if (debug) {
                    return;
                }
            }

            applyValues();
        }
        catch(Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    protected void applyValues() {
        // When called, set the data for all rows
        final boolean debug = DebugFlags2.debugMode;
        try {
            StatisticsSource filter = AppContext.instance().getStatisticsSource();

            for (HistogramStatsPanel row : rows) {

                String name = row.sectionCombo.getSelectedString();

                // one-based index of the selected category
                int column = row.categoryCombo.getSelectedIndex() + 1;

                // acquire the state of the radio button.
                boolean onlyFirst = row.radioFirst.isSelected();

                row.seriesModel.histogram = filter.lookup(name, column, onlyFirst);
                row.seriesModel.repaint();

                row.clearStatistics();
                if (debug) {
                    break;
                }
            }
        }
        catch(Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    /*-----Interface methods--------------------------------------------------------------------------------*/

    @Override
    public void handleMessenger(Messenger.Message code, Object sender, Object data) {
    }

    @Override
    public void handleGenericObjectListener(Object sender, Object data) {
        final boolean debug = DebugFlags2.debugMode;
        try {
            // find the channel of the series model that sent the event
            int prefChannel = -9999; // any impossible value
            for (HistogramStatsPanel row : rows) {
                if (debug) {
                    ((HistogramStatsPanel) sender).updateStatistics(prefChannel);
                    return;
                }

                if (sender == row.seriesModel) {
                    prefChannel = row.seriesModel.index;
                }
            }

            // if we had no match, then assume that the change was one of the drop-down lists, trigger a full refresh of data.
            if (prefChannel < 0) {
                applyValues();

                return;
            }

            for (HistogramStatsPanel row : rows) {
                row.updateStatistics(prefChannel);
                if (debug) {
                    return;
                }
            }

        }
        catch(Exception exc)
        {
            ExceptionMonitor.add(exc);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        // changing the selected index of a combo box can cause this callback.
        try {
            applyValues();
        }
        catch(Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    @Override
    public String getUnits() {
        return strings[0];
    }

    @Override
    public String getValueText() {
        return strings[5];
    }

    public boolean isPanelVisible() {
        return true;
    }

    @Override
    public String getLabel() {
        return strings[6];
    }

    @Override
    public void handleStatus(TaskStatus key, String value){}

    @Override
    public void actionPerformed(ActionEvent e) {
        final boolean debug = DebugFlags2.debugMode;
        try {
            StatisticsSource filter = AppContext.instance().getStatisticsSource();

            if ((!debug)&&(e.getSource() == runButton)) {
                FilterRequest settings = new FilterRequest();
                AppContext.instance().submitRequest(settings);
                return;
            }

            if (e.getSource() == (debug ? runButton : refreshButton)) {
                refreshRows();
                return;
            }

            for(HistogramStatsPanel row: rows) {
                if (debug) {
                    return;
                }

                // skip rows whose button did not trigger the event
                if (e.getSource() != row.actionButton) {
                    continue;
                }

                String name = row.sectionCombo.getSelectedString();
                int column = row.categoryCombo.getSelectedIndex() + 1;
                boolean onlyFirst = row.radioFirst.isSelected();

                // stop if the current selection gives no data
                if (filter.lookup(name, column, onlyFirst) == null) {
                    return;
                }

                // Find what value the user is asking

                float sides = (float) Tools_Widget.extractDouble(row.valueField, 20.0, 5.0, 1000.0);

                // turn input parameters into settings

                FilterRequest settings = new FilterRequest();
                settings.selected = onlyFirst;
                settings.index = column;
                settings.name = name;
                settings.scale = sides;

                // use the current source when there is one
                if ((!debug)&&(AppContext.instance().getSourceData() != null)) {

                    settings.sourceData = AppContext.instance().getSourceData();

                    // copy the state of the extra options window
                    try {
                        if (options == null) {
                            options =  new FilterOptions(true);
                        }
                        options.prepare();

                        settings.optionE = options.checkE.isSelected();
                        settings.optionB = options.checkB.isSelected();
                        settings.optionC = options.checkC.isSelected();
                        settings.optionD = options.checkD.isSelected();
                    }
                    catch(Exception exc)
                    {
                        ExceptionMonitor.add(exc);
                    }
                }

                AppContext.instance().submitRequest(settings);
                return;
            }

            // we did not find it in the list. So we call it a refresh
            applyValues();
        }
        catch(Exception exc) {
            ExceptionMonitor.add(exc);
        }
    }

    protected JButton runButton;
    protected JButton refreshButton;
    protected ArrayList<HistogramStatsPanel> rows = new ArrayList<HistogramStatsPanel>();
    protected FilterOptions options;

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int decodedIndex = 0;
        String decodedString = "";
        int part = -1;

        decode:
        for (;;) {
            final String source = decodedString;
            char[] charArray = source.toCharArray();
            final int length = charArray.length;
            for (int i = 0; i < length; ++i) {
                final char ch = charArray[i];
                final int keyIndex = i % 5;
                char key = '\0';
                switch (keyIndex) {
                    case 0: {
                        key = '\u0040';
                        break;
                    }
                    case 1: {
                        key = '\u0006';
                        break;
                    }
                    case 2: {
                        key = '+';
                        break;
                    }
                    case 3: {
                        key = '\u0014';
                        break;
                    }
                    default: {
                        key = '{';
                        break;
                    }
                }
                charArray[i] = (char)(ch ^ key);
            }
            final String internedString = new String(charArray).intern();
            switch (part) {
                case 0: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 2;
                    decodedString = "";
                    part = 1;
                    continue;
                }
                case 1: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 3;
                    decodedString = "";
                    part = 2;
                    continue;
                }
                case 2: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 4;
                    decodedString = "";
                    part = 3;
                    continue;
                }
                case 3: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 5;
                    decodedString = "";
                    part = 4;
                    continue;
                }
                case 4: {
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 6;
                    decodedString = "";
                    part = 5;
                    continue;
                }
                case 5: {
                    decoded[decodedIndex] = internedString;
                    strings = decoded;
                    break decode;
                }
                default: {
                    //
                    // This will be hit on the first pass through the loop
                    //
                    decoded[decodedIndex] = internedString;
                    decodedIndex = 1;
                    decodedString = "";
                    part = 0;
                    continue;
                }
            }
        }
    }
}
