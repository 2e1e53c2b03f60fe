/*
 * Holds a Swing component with a caption and a description, all set once by the constructor.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LabeledComponent {
    public JComponent component;
    public String caption;
    public String description;

    public LabeledComponent(JComponent c, String cap, String desc) {
        boolean lc = BuildFlags.flag;
        component   = c;
        caption     = cap;
        description = desc;
        // When BuildFlags.flag is set, each construction toggles the shared AppContext.flag.
        if (lc) {
            AppContext.flag = !AppContext.flag;
        }
    }
}
