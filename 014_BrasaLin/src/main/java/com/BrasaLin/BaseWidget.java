/*
 * Holds the state every widget shares: its host, owning node, Swing component, texts, enabled flag
 * and mode. The constructor sets each field to a default: root mode, disabled, no component, blank
 * label and description, and a shared default name. The static block builds that name once when
 * the class loads.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class BaseWidget {
    final WidgetHost parent;

    public WidgetNode owner;
    public JComponent component;
    public String label;
    public String name;
    public String description;
    public boolean enabled;
    public Mode kind;

    protected BaseWidget(WidgetHost parent) {
        int state = Mode.state;
        this.parent = parent;
        this.kind = Mode.Root;
        this.enabled = false;
        this.component = null;
        this.label = "";
        this.name = defaultName;
        this.description = "";
        // When Mode.state is nonzero, each construction flips the shared AppContext.toggle, which
        // EnsembleContext reads.
        if (state != 0) {
            AppContext.toggle = !AppContext.toggle;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    private static final String defaultName;

    // Decodes the XOR-masked default name.
    static {
        char[] buffer = "".toCharArray();
        for (int i = 0; i < buffer.length; ++i) {
            int key;
            // The key cycles through five values by character position, so index 7 uses the case 2
            // key.
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 126;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }
        defaultName = new String(buffer).intern();
    }
}
