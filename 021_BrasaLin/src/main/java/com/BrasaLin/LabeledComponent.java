/*
 * Pairs a Swing component with a name and description in public fields; the constructor also flips
 * the shared AppContext toggle flag when GuardState.guardCounter is nonzero.
 */
package com.BrasaLin;

import javax.swing.JComponent;

/**
 * Associates a component with a name and a description.
 */
public class LabeledComponent {
    public JComponent component;
    public String name;
    public String description;

    public LabeledComponent(JComponent component, String name, String description) {
        int guard = GuardState.guardCounter;
        this.component = component;
        this.name = name;
        this.description = description;
        if (guard != 0) {
            AppContext.toggleFlag = !AppContext.toggleFlag;
        }
    }
}
