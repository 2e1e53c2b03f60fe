/*
 * Builds a tabbed pane with two tabs that are handed the same Sample and ActionRouter instances,
 * so both work against shared settings and actions. The shared objects are created before the try,
 * so they exist even if building a tab fails. A failure is reported to ExceptionMonitor, and any
 * tabs not yet added are left out. For example, if the first tab throws, the pane has no tabs.
 */
package com.BrasaLin;

import javax.swing.JTabbedPane;

import com.ActionRouter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Sample;

public class TabbedSettingsPane extends JTabbedPane
{
    protected Sample settings;
    protected ActionRouter options;
    protected GeneralTab firstTab;
    protected AdvancedTab secondTab;
    
    public TabbedSettingsPane() {
        super();
        // Created outside the try so the fields are never null after construction.
        settings = new Sample();
        options = new ActionRouter();
        try {
            firstTab = new GeneralTab(settings, options);
            secondTab = new AdvancedTab(settings, options);
            // Tabs are added only after both are built, so a failure in the second leaves no tabs
            // at all.
            addTab(TabbedSettingsPane.TEXTS[0], firstTab);
            addTab(TabbedSettingsPane.TEXTS[1], secondTab);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    private static final String[] TEXTS;
    
    // Decodes the string table with a rotating XOR key.
    static {
        final String[] encoded = { "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                // Position 6 gives 6 % 5 = 1, so that character is XORed with 86.
                switch (pos % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
