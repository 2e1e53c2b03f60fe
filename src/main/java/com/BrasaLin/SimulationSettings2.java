/*
 * Panel host that holds three ensembles, an option set, a title and a repeat count for its owning
 * DataPanel. On construction it chooses a layout depending on whether a project is open and adds a
 * single panel. It then marks itself ready and unmodified and applies the owner's session.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SimulationSettings2 extends PanelHost {
    public Ensemble primaryEnsemble = new Ensemble();
    public Ensemble secondaryEnsemble = new Ensemble();
    public Ensemble auxEnsemble = new Ensemble();
    public ParameterSet extraOptions = new ParameterSet();
    public String title = strings[1];
    public int repeatCount = 1;

    final DataPanel owner;

    public SimulationSettings2(DataPanel context) {
        super(1);

        owner = context;
        try {
            // When ExceptionMonitor.a is non-zero, the configure step is skipped and layoutMode
            // keeps its inherited value.
            int active = ExceptionMonitor.a;
            boolean hasProject = AppContext.getInstance().hasProject();

            // An open project selects layout 0 with configure(0, 1); without one, layout 1 is used
            // with configure(0, 0).
            if (active == 0) {
                if (hasProject) {
                    layoutMode = 0;
                    configure(0, 1);
                }
                else {
                    layoutMode = 1;
                    configure(0, 0);
                }
            }
            // The panel is added whichever layout branch ran, including when configure was
            // skipped.
            addPanel(0, 0, strings[0], strings[1]);

            // ready and dirty are set before apply, so the session is applied to a host that is
            // already marked ready and unmodified.
            ready = true;
            dirty = false;

            apply(context.session);
        }
        catch (Exception localException) {
            ExceptionMonitor.add(localException);
        }
    }

    private static final String[] strings;

    // string table, XOR-decoded at class load
    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key depends only on the character's position modulo five, so every string
                // restarts at the first of the five keys.
                switch (k % 5) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
