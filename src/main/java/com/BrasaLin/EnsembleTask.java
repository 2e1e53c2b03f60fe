/*
 * Builds a task object that owns three new ensembles and a parameter set, attached to a DataPanel
 * whose session is applied at the end of construction. The constructor reads the application-wide
 * advanced flag to choose a layout mode and a configure call, adds one panel with labels from a
 * static table, then marks the host ready and clean before applying the session. Any exception
 * during setup is passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleTask extends PanelHost {
    public Ensemble primaryEnsemble;
    public Ensemble secondaryEnsemble;
    public Ensemble tertiaryEnsemble;
    public ParameterSet statistics;
    public String label;
    public int outputIndex;
    final DataPanel dataPanel;


   public EnsembleTask(DataPanel dataPanel) {
       super(1);
       this.dataPanel = dataPanel;
       this.primaryEnsemble = new Ensemble();
       this.secondaryEnsemble = new Ensemble();
       this.tertiaryEnsemble = new Ensemble();
       this.statistics = new ParameterSet();
       // The label starts as the same table entry that is passed as the last argument to addPanel
       // below.
       this.label = strings[0];
       this.outputIndex = 1;
       try {
           // Advanced mode uses layout 0 with configure(0, 1), otherwise layout 1 with
           // configure(0, 0); the addPanel call is identical in both branches.
           boolean active = AppContext.getInstance().isAdvanced();
           if (active) {
               this.layoutMode = 0;
               this.configure(0, 1);
               this.addPanel(0, 0, strings[1], strings[0]);
           } else {
               this.layoutMode = 1;
               this.configure(0, 0);
               this.addPanel(0, 0, strings[1], strings[0]);
           }
           // ready and dirty are set only after the panel exists and before apply runs with the
           // panel's session.
           this.ready = true;
           this.dirty = false;
           this.apply(dataPanel.session);
       }
       catch (Exception exception) {
           ExceptionMonitor.add(exception);
       }
   }



    /*
     *  Class string fields
     */
    private static final String[] strings;


    static {
        // Fills the two-entry label table: each character is XORed with one of five keys chosen by
        // its index modulo 5, then the resulting string is interned.
        String[] s = new String[2];

        /*
         * Decrypt encrypted string fields
         */
        for (int field = 0; field < s.length; ++field) {
            String fieldCharsToString = "";
            char[] chars = fieldCharsToString.toCharArray();
            int length = chars.length;

            for (int charIndex = 0; charIndex < length; ++charIndex) {
                char c = chars[charIndex];

                switch (charIndex % 5) {
                    case 0: {
                        c ^= '5';
                        break;
                    }
                    case 1: {
                        c ^= 'a';
                        break;
                    }
                    case 2: {
                        c ^= '!';
                        break;
                    }
                    case 3: {
                        c ^= '4';
                        break;
                    }
                    default: {
                        c ^= '|';
                    }
                }
                chars[charIndex] = c;
            }

            s[field] = new String(chars).intern();
        }

        strings = s;
    }

}
