package com.BrasaLin;

import javax.swing.JToolBar;

/*
 * The tool bar of a tool panel.
 */
public class ChangeEvent2 extends JToolBar
{
}
