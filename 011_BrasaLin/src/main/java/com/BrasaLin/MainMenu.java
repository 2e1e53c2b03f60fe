/*
 * Builds one menu on a given menu bar and routes clicks on its items to actions: opening viewer
 * windows through the component manager, or writing shot ensembles to a file. All menu text comes
 * from a static string table filled when the class loads. actionPerformed dispatches on which item
 * field is the event source, and every failure is passed to the exception monitor rather than
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener {
    /**
     * Reads the static table, which is already filled because class initialization completes
     * before any constructor runs.
     */
    protected JMenu menu = new JMenu(strings[12]);

    protected JMenuItem firstItem;
    protected JMenuItem secondItem;
    protected JMenuItem thirdItem;
    protected JMenuItem aboutItem;
    protected JMenuItem geoItem;
    protected JMenuItem viewerItem;
    protected JMenuItem statsItem;
    protected JMenuItem exportItem;
    protected JMenuItem refreshItem;

    /**
     * Each index has one fixed use in this class: index 0 names the shot ID column, 2 is a
     * progress format taking two integers, 3 to 8 are window titles, 9 to 12 are menu labels.
     */
    private static final String[] strings;
    // Decodes the XOR-encoded string table
    static {
        String[] strs = new String[14];
        String currentString = "";

        int stringIdx = -1;
        int i = 0;
        while (true) {
            // Each character is XORed with a key picked by its position modulo 5, so positions 0,
            // 5, 10 and so on share a key.
            char[] chars = currentString.toCharArray();
            for (int j = 0, len1 = chars.length; j < len1; ++j) {
                int key;
                switch (j % 5) {
                    case 0: key = 62; break;
                    case 1: key = 122; break;
                    case 2: key = 17; break;
                    case 3: key = 124; break;
                    default: key = 97; break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interning makes equal strings share one instance.
            String decoded = new String(chars).intern();

            // stringIdx climbs from -1 to 13 as slots fill; trace: cases -1 to 11 fill indices 0
            // to 12 and advance i, then case 12 fills index 13 without advancing i, so all 14
            // slots are set.
            switch (stringIdx) {
                case -1: strs[i] = decoded; currentString = ""; stringIdx = 0; ++i; break;
                case 0: strs[i] = decoded; currentString = ""; stringIdx = 1; ++i; break;
                case 1: strs[i] = decoded; currentString = ""; stringIdx = 2; ++i; break;
                case 2: strs[i] = decoded; currentString = ""; stringIdx = 3; ++i; break;
                case 3: strs[i] = decoded; currentString = ""; stringIdx = 4; ++i; break;
                case 4: strs[i] = decoded; currentString = ""; stringIdx = 5; ++i; break;
                case 5: strs[i] = decoded; currentString = ""; stringIdx = 6; ++i; break;
                case 6: strs[i] = decoded; currentString = ""; stringIdx = 7; ++i; break;
                case 7: strs[i] = decoded; currentString = ""; stringIdx = 8; ++i; break;
                case 8: strs[i] = decoded; currentString = ""; stringIdx = 9; ++i; break;
                case 9: strs[i] = decoded; currentString = ""; stringIdx = 10; ++i; break;
                case 10: strs[i] = decoded; currentString = ""; stringIdx = 11; ++i; break;
                case 11: strs[i] = decoded; currentString = ""; stringIdx = 12; ++i; break;
                case 12: strs[i] = decoded; stringIdx = 13; break;
            }

            // Reaching 13 is the only way out of the loop.
            if (stringIdx == 13) {
                break;
            }
        }
        strings = strs;
    }

    /**
     * The first two items open the settings and gain viewers, and the third, after a separator,
     * opens the statistics viewer; if adding fails partway, the items added so far remain.
     */
    public MainMenu(JMenuBar menuBar) {
        try {
            menuBar.add(menu);

            firstItem = createMenuItem(menu, strings[10]);
            secondItem = createMenuItem(menu, strings[11]);
            menu.addSeparator();
            statsItem = createMenuItem(menu, strings[9]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registers this object on every item it makes, so all clicks arrive at actionPerformed;
     * returns null if creation fails.
     */
    protected JMenuItem createMenuItem(JMenu m, String title) {
        try {
            JMenuItem item = new JMenuItem(title);
            m.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * The exception thrown here is caught in the same method and logged, so nothing reaches the
     * caller.
     */
    protected void raiseError() throws Exception {
        try {
            throw new Exception(strings[13]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes up to the first 100 shots of the shot table to a user-chosen file. The first shot is
     * loaded once only to learn the sample count of its first trace, which sizes the TraceWriter
     * for every shot written after it.
     */
    protected void exportShots() {
        try {
            String filename = Tools_Chooser.getFileName();
            Table_Abstract shotTable = AppContext.instance().shotTable();

            int shotIDColumn = shotTable.column_indexOfColumn(strings[0]);
            int firstShotID = shotTable.getInt(0, shotIDColumn);
            
            Ensemble ensemble = new Ensemble();
            AppContext.instance().ensemble_Shot(ensemble, firstShotID, true);
            
            int numSamples = ensemble.trace(0).data().length();
            // For example, a table of 250 rows exports 100 shots, and one of 40 rows exports 40.
            int numShots = Math.min(100, shotTable.row_count());
                
            TraceWriter tw = new TraceWriter(filename, numSamples);
            tw.writeHeader(strings[1], strings[0], numShots);

            for (int i = 0, len = numShots; i < len; ++i) {
                int shotID = shotTable.getInt(i, shotIDColumn);

                try {
                    AppContext.instance().ensemble_Shot(ensemble, shotID, true);
                    
                    tw.writeEnsemble(ensemble, shotID, -9999, -9999);

                    // Progress uses i counting from 0 and the table's full row count, not the
                    // capped numShots.
                    System.out.println(String.format(strings[2], i, shotTable.row_count()));
                } catch (Exception e) {
                    // A failure on any shot ends the whole export through the outer handler, after
                    // the earlier shots were written.
                    throw e;
                }
            }
            
            tw.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected void onRefresh() {
    }

    /**
     * Compares the event source by identity against each item field in turn, and the first match
     * wins; fields never assigned stay null and match no source. Each viewer is requested by its
     * class name, with the same string as both of the next two arguments.
     */
    public void actionPerformed(ActionEvent ae) {
        try {
            IComponentManager cm = SharedApplicationData.singleton().getComponentManager();

            if (refreshItem == ae.getSource()) {
                onRefresh();
            } else if (exportItem == ae.getSource()) {
                exportShots();
            } else if (viewerItem == ae.getSource()) {
                cm.showComponent(EnsembleViewer.class.getName(), strings[4], strings[4], true);
            } else if (geoItem == ae.getSource()) {
                cm.showComponent(HeaderViewer.class.getName(), strings[3], strings[3], true);
            } else if (statsItem == ae.getSource()) {
                cm.showComponent(StatisticsViewer.class.getName(), strings[8], strings[8], true);
            } else if (secondItem == ae.getSource()) {
                cm.showComponent(GainViewer.class.getName(), strings[6], strings[6], true);
            } else if (firstItem == ae.getSource()) {
                cm.showComponent(SettingsViewer.class.getName(), strings[7], strings[7], true);
            } else if (aboutItem == ae.getSource()) {
                cm.showComponent(AboutDialog2.class.getName(), strings[5], strings[5], true);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
