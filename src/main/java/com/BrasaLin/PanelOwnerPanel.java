/*
 * JPanel holding a final reference to the PanelOwner given at construction.
 */
package com.BrasaLin;

import javax.swing.JPanel;

public class PanelOwnerPanel extends JPanel
{
    final PanelOwner owner;
    
    protected PanelOwnerPanel(PanelOwner _owner) { super(); owner=_owner;}
}
