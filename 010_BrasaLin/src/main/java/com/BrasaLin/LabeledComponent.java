package com.BrasaLin;

import javax.swing.JComponent;

public class LabeledComponent {
	public LabeledComponent(JComponent comp, String label, String toolTip)
	{
	int _d_ = RuntimeState.branchFlag;
		component = comp;
		title = label;
		tooltip = toolTip;
		if(_d_ == 0)
		{
		
		}
		else
			AppContext.counter += 1;
	}

	public JComponent component;

	public String title;

	public String tooltip;

}
