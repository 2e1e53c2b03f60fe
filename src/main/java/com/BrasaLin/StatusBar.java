package com.BrasaLin;

import javax.swing.JPanel;

/*
 * The status line at the foot of a tool panel.
 */
public class StatusBar extends JPanel
{
}
