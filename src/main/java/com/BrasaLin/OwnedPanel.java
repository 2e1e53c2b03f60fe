/*
 * A Swing panel that keeps a final reference to the SelectorPanel given at construction.
 */
package com.BrasaLin;

import javax.swing.JPanel;

public class OwnedPanel extends JPanel
{

    final SelectorPanel owner;

    protected OwnedPanel(SelectorPanel ownerPanel)
    {
        super();
        owner = ownerPanel;

    }

}
