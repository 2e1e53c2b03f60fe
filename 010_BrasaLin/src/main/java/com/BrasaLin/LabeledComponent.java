/*
 * Pairs a Swing component with a title and tooltip; construction increments `ExceptionMonitor.a`
 * when `RuntimeState.branchFlag` is nonzero.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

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
			ExceptionMonitor.a += 1;
	}

	public JComponent component;

	public String title;

	public String tooltip;

}
