/*
 * Sets up a PanelHost with one slot whose layout depends on the AppContext advanced flag. It holds
 * three Ensembles, a ParameterSet, a mode string and a step count as public state. The constructor
 * configures the host, adds one panel, sets ready to true and dirty to false, then applies the
 * parent's session.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleStore extends PanelHost {

    /**
     * parent is final, so it is assigned before the try block. Field initializers such as the
     * ensembles and mode have already run by this point, so they exist when apply runs.
     */
    public EnsembleStore(DataPanel parent) {
        super(1);
        this.parent = parent;

        try {
            boolean autosort = AppContext.getInstance().isAdvanced();

            // An advanced context gives layoutMode 0 and configure(0, 1). Otherwise it gives
            // layoutMode 1 and configure(0, 0).
            if (autosort) {
                layoutMode = 0;
                configure(0, 1);
            } else {
                layoutMode = 1;
                configure(0, 0);
            }
            addPanel(0, 0, strings[1], strings[0]);

            // Both flags are set before apply, so they already hold these values while the session
            // is applied.
            ready = true;
            dirty = false;

            apply(parent.session);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public Ensemble shotEnsemble = new Ensemble();
    public Ensemble receiverEnsemble = new Ensemble();
    public Ensemble outputEnsemble = new Ensemble();
    public ParameterSet sortCache = new ParameterSet();
    /**
     * Starts as the same table string that is passed as addPanel's last argument.
     */
    public String mode = strings[0];
    public int stepCount = 1;
    final DataPanel parent;
    private static final String[] strings;
    // Decodes the string table
    static {
        // The loop runs twice: case 0 stores the first entry, and the default case stores the
        // second and exits.
        String[] decrypted = new String[2];
        int decryptionIndex = 0;
        String decryptionString = "";
        decrypt:
        for (;;) {
            char[] decryptionChars = decryptionString.toCharArray();

            for (int i = 0; i < decryptionChars.length; i++) {
                char decryptionChar = decryptionChars[i];
                int decryptionKey;
                switch (i % 5) {
                    case 0 : decryptionKey = 65; break;
                    case 1 : decryptionKey = 102; break;
                    case 2 : decryptionKey = 118; break;
                    case 3 : decryptionKey = 112; break;
                    default : decryptionKey = 86; break;
                }
                decryptionChars[i] = (char) (decryptionChar ^ decryptionKey);
            }

            String decrypted_string = new String(decryptionChars).intern();

            switch (decryptionIndex) {
                case 0 : decryptionString = ""; decrypted[decryptionIndex++] = decrypted_string; break;
                default: decrypted[decryptionIndex] = decrypted_string; break decrypt;
            }
        }
        strings = decrypted;
    }
}
