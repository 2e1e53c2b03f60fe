/*
 * Bundles a Swing component with a name and display text, each stored as passed to the
 * constructor.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LabeledComponent {
    public JComponent component;
    public String name;
    public String text;

    public LabeledComponent(JComponent newComponent, String newName, String newText) {
        int debugLevel = BuildFlags.debugLevel;

        component = newComponent;
        name = newName;
        text = newText;

        // Only a nonzero build debug level flips the shared toggle, once per construction.
        if (debugLevel != 0) {
            AppContext.debugToggle = !AppContext.debugToggle;
        }
    }
}
