/*
 * Builds a tabbed Swing pane and exposes it as a ChartDataSource. It holds an options panel, a log
 * panel, an about tab and a scrolling list bound to the shared ChangeLog_Flatirons list model. Tab
 * titles and the name and id strings come from a six-entry table that the static initializer fills
 * once. The pane always reports itself as available, and id() and description() return the same
 * string.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ChangeLogTabs extends JTabbedPane implements ChartDataSource {
    /**
     * Six strings, read only by index: slots 2 to 5 are tab titles, slot 1 is the name, and slot 0
     * serves as both id and description.
     */
    private static final String[] strings;

    static {
        // Fills one slot per pass. Phase -1 takes the default branch and fills slot 0, phases 0 to
        // 3 fill slots 1 to 4, and phase 4 fills slot 5 and leaves the loop.
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String value = "";
        int phase = -1;
        decode:
        while (true) {
            final int phaseRef = phase;
            final char[] data = value.toCharArray();
            final int length = data.length;
            for (int j = 0; length > j; j++) {
                final char[] array = data;
                final int n = j;
                final char c = array[n];
                int key;
                // Each character is XORed with a key chosen by its position modulo 5: 58, 31, 26
                // and 111 for positions 0 to 3, then 47 for position 4. Position 6 therefore uses
                // 31.
                switch (j % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 47;
                        break;
                }
                array[n] = (char)(c ^ key);
            }
            // Interning makes equal results share one String instance.
            final String intern = new String(data).intern();
            switch (phaseRef) {
                default: {
                    target[index] = intern;
                    target = decoded;
                    index = 1;
                    value = "";
                    phase = 0;
                    continue;
                }
                case 0: {
                    target[index] = intern;
                    target = decoded;
                    index = 2;
                    value = "";
                    phase = 1;
                    continue;
                }
                case 1: {
                    target[index] = intern;
                    target = decoded;
                    index = 3;
                    value = "";
                    phase = 2;
                    continue;
                }
                case 2: {
                    target[index] = intern;
                    target = decoded;
                    index = 4;
                    value = "";
                    phase = 3;
                    continue;
                }
                case 3: {
                    target[index] = intern;
                    target = decoded;
                    index = 5;
                    value = "";
                    phase = 4;
                    continue;
                }
                case 4: {
                    target[index] = intern;
                    break decode;
                }
            }
        }
        strings = decoded;
    }

    /**
     * Tabs are added in the order options, log, about, change log. If building one throws, the
     * exception is printed and the pane keeps the tabs added before it.
     */
    public ChangeLogTabs() {
        super();
        try {
            this.addTab(ChangeLogTabs.strings[3], new OptionsPanel());
            this.addTab(ChangeLogTabs.strings[5], new LogPanel());
            this.addTab(ChangeLogTabs.strings[4], new AboutTab());
            final JList list = new JList<Object>();
            // Uses the list model returned by the change-log singleton as this list's model.
            list.setModel(ChangeLog_Flatirons.singleton().getListModel());
            final JScrollPane viewportView = new JScrollPane();
            // The list sits in the scroll pane's viewport, so a long change log can be scrolled.
            viewportView.getViewport().setView(list);
            this.addTab(ChangeLogTabs.strings[2], viewportView);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public String name() {
        return ChangeLogTabs.strings[1];
    }
    
    @Override
    public String id() {
        return ChangeLogTabs.strings[0];
    }
    
    @Override
    public String description() {
        return ChangeLogTabs.strings[0];
    }
    
    @Override
    public boolean isAvailable() {
        return true;
    }
}
