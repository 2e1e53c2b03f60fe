package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlWidgets
{

	public ControlBinding binding;

    public LinearLayoutWidget layout;

    public JLabel label;

    public JButton button;

    final ControlPanel owner;

    /////////////////////////////
    //////////// p r o t e c t e d

    protected ControlWidgets(ControlPanel cp) { owner = cp; }

}
