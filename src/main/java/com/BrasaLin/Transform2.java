package com.BrasaLin;

import javax.swing.JPanel;

/*
 * The drawing area of a tool panel.
 */
public class Transform2 extends JPanel
{
}
