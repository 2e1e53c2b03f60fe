package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The options of a data menu task, asked before the task is queued:
 * report options (a flag, two choices and a number) and/or the limit and ratio of a fit.
 * confirmed is true once the user closed it with OK.
 */
public class TaskOptionsDialog extends JDialog implements ActionListener
{
	public boolean confirmed = false;
	/** The same as confirmed (023 names it so). */
	public boolean accepted = false;

	protected JCheckBox flagBox = new JCheckBox();
	protected JCheckBox firstBox = new JCheckBox("", true);
	protected JCheckBox secondBox = new JCheckBox("", true);
	protected JTextField numberField = new JTextField("2");
	protected JTextField limitField = new JTextField("1000");
	protected JTextField ratioField = new JTextField("15");
	protected JButton okButton = new JButton();
	protected JButton cancelButton = new JButton();

	/** reportOptions: the flag, the two choices and the number; fitOptions: limit and ratio; extra: asked by no caller yet (false). */
	public TaskOptionsDialog(boolean reportOptions, boolean fitOptions, boolean extra)
	{
		super(AppContext.getInstance().getMainFrame(), true);
		try
		{
			JPanel fields = new JPanel(new GridLayout(0, 1));
			if (reportOptions)
			{
				fields.add(flagBox);
				fields.add(firstBox);
				fields.add(secondBox);
				fields.add(numberField);
			}
			if (fitOptions)
			{
				fields.add(limitField);
				fields.add(ratioField);
			}
			JPanel buttons = new JPanel();
			buttons.add(okButton);
			buttons.add(cancelButton);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(fields, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(null);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Shows the dialog and waits until it is closed. */
	public void showDialog()
	{
		confirmed = accepted = false;
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		confirmed = accepted = e.getSource() == okButton;
		dispose();
	}

	public boolean getFlag() { return flagBox.isSelected(); }

	public boolean getFirstOption() { return firstBox.isSelected(); }

	public boolean getSecondOption() { return secondBox.isSelected(); }

	public double getNumericValue() { return Tools_Widget.extractDouble(numberField, 2, 0, 6); }

	public double getLimit() { return Tools_Widget.extractDouble(limitField, 1000, 1, 100000); }

	public double getRatio() { return Tools_Widget.extractDouble(ratioField, 15, 0.1, 1000); }

	// the names part 023 calls these getters by
	public boolean getSpFlag() { return getFlag(); }
	public boolean getProjectFlag() { return getFirstOption(); }
	public boolean getCandidateFlag() { return getSecondOption(); }
	public double getThreshold() { return getNumericValue(); }
	public double getOffset() { return getLimit(); }
	public double getStepSize() { return getRatio(); }

	// the names part 009 (PecosMenu) calls these getters by
	public boolean isRefine() { return getFlag(); }
	public boolean isMinNoise() { return getFirstOption(); }
	public boolean isSnap() { return getSecondOption(); }
	public double getSearchRadius() { return getNumericValue(); }
	public double getScale() { return getLimit(); }
	public double getNoiseLevel() { return getRatio(); }
}
