/*
 * Builds a tabbed pane with four tabs (an OptionsPanel, a LogPanel, an AboutTab and a scrolling
 * list bound to the shared change-log model) and supplies its name, description and id as a
 * ChartDataSource. Every tab title and returned label is read from a static string table filled
 * once when the class loads, so the constructor and the accessors all rely on that initializer
 * having run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class HelpTabbedPane extends JTabbedPane implements com.BrasaLin.ChartDataSource
{
    @Override
    public String name() {
        return strings[5];
    }

    @Override
    public String description() {
        return strings[4];
    }

    @Override
    public String id() {
        // Returns the same table entry as description(), so id and description always match.
        return strings[4];
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    private static final String[] strings;

    
static
{
    // The six slots are filled in order by the post-incremented index, so the indexes used
    // elsewhere (0 to 5) stay valid only while this order is kept.
    String[] temp = new String[6];
    int i = 0;
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    temp[i++] = unmask("");
    strings = temp;
}

    // strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String s) {
        // Each character is combined with the key chosen by its position modulo 5, so position 7
        // gives 7 % 5 = 2 and uses 83; the key sequence restarts every five characters.
        char[] cs = s.toCharArray();
        for (int n = 0; n < cs.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 116;
                    break;
            }
            cs[n] = (char) (cs[n] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(cs).intern();
    }

    public HelpTabbedPane() {
        // If any tab fails to build, the stack trace is printed and the later tabs are skipped, so
        // the pane keeps only the tabs added before the failure.
        try {
        addTab(strings[3], new OptionsPanel());
        addTab(strings[1], new LogPanel());
        addTab(strings[2], new AboutTab());
        JList lstChanges = new JList();
        // The list uses the change-log singleton's list model directly, so the tab shows whatever
        // that model holds.
        lstChanges.setModel(ChangeLog_Flatirons.singleton().getListModel());
        JScrollPane scrPane = new JScrollPane();
        scrPane.getViewport().setView(lstChanges);
        addTab(strings[0], scrPane);
        } catch (Exception exn) {
            exn.printStackTrace();
        }
    }
}
