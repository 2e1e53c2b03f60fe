package com.BrasaLin;

import javax.swing.JPanel;

/*
 * The axis header above an ensemble plot's sections (PlotPanel.header).
 */
public class AxisPanel extends JPanel
{
}
