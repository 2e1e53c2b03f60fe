/*
 * Builds a PanelHost holding one panel whose layout depends on whether AppContext reports advanced
 * mode, then marks itself ready and clean and applies the owning DataPanel's session. The three
 * Ensemble objects, the ParameterSet and the title are field initializers, so they exist before
 * the constructor body runs.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleConfig extends PanelHost {
    public Ensemble firstEnsemble = new Ensemble();
    public Ensemble secondEnsemble = new Ensemble();
    public Ensemble thirdEnsemble = new Ensemble();
    public ParameterSet stateHolder = new ParameterSet();
    /**
     * Uses the same table entry that every branch below passes as the last argument to addPanel.
     */
    public String title = strings[1];
    public int mode = 1;
    final DataPanel owner;
    public EnsembleConfig(DataPanel o) {
        super(1);
        owner = o;
        try {
            // Outside the first branch, advanced mode selects layoutMode 0 with configure(0, 1),
            // and otherwise layoutMode 1 with configure(0, 0); all three branches then add the
            // same panel.
            boolean enableEnsembles = AppContext.getInstance().isAdvanced();

            if (ExceptionMonitor.a != 0) {
                addPanel(0, 0, strings[0], strings[1]);
            }
            else if (enableEnsembles) {
                layoutMode = 0;
                configure(0, 1);
                addPanel(0, 0, strings[0], strings[1]);
            }
            else {
                layoutMode = 1;
                configure(0, 0);
                addPanel(0, 0, strings[0], strings[1]);
            }
            ready = true;
            dirty = false;
            // The ready and dirty flags are set after the panel is added and before apply runs. If
            // o was null, reading owner.session throws a NullPointerException, which the catch
            // below passes to ExceptionMonitor.
            apply(owner.session);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings = {
            decode(""), decode("")
    };

    // XOR with a repeating five-value key
    private static String decode(String encoded) {
        // Works the same way as the decoder in SettingsDialog but with its own five keys, each
        // chosen by index % 5, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
