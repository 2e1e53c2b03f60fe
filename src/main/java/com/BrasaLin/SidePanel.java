package com.BrasaLin;

import javax.swing.JPanel;

/*
 * The side panel of a tool panel.
 */
public class SidePanel extends JPanel
{
}
