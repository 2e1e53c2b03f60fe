package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.PathIterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Lets the user give the map area the exports may be limited to: the corners of a polygon, one "x y" a line.
 * OK makes it the project's selection (AppContext.setSelection), Clear removes the selection.
 */
public class SelectionPicker implements ActionListener
{
	// labels, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "" };

	protected JDialog dialog;
	protected JTextArea cornersArea = new JTextArea(12, 30);
	protected JButton okButton = new JButton("OK");
	protected JButton clearButton = new JButton("Clear");
	protected JButton cancelButton = new JButton("Cancel");

	/** Shows the dialog with the current selection's corners and waits until it closes. */
	public void show()
	{
		try
		{
			if (dialog == null)
			{
				dialog = new JDialog(AppContext.getInstance().getMainFrame(), LABELS[0], true);
				JPanel buttons = new JPanel();
				buttons.add(okButton);
				buttons.add(clearButton);
				buttons.add(cancelButton);
				okButton.addActionListener(this);
				clearButton.addActionListener(this);
				cancelButton.addActionListener(this);
				dialog.getContentPane().add(new JScrollPane(cornersArea), BorderLayout.CENTER);
				dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
				dialog.pack();
			}
			cornersArea.setText(cornersOf(AppContext.getInstance().getSelection()));
			dialog.setLocationRelativeTo(dialog.getOwner());
			dialog.setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == okButton)
				AppContext.getInstance().setSelection(filterOf(cornersArea.getText()));
			else if (event.getSource() == clearButton)
				AppContext.getInstance().setSelection(null);
			dialog.setVisible(false);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** The polygon of the corners in the text ("x y" a line); null when it has fewer than three. */
	public static RangeFilter filterOf(String text) throws Exception
	{
		RangeFilter filter = new RangeFilter();
		int corners = 0;
		for (String line : text.split("\n"))
		{
			String[] fields = line.trim().split("[\\s,;]+");
			if (fields.length < 2)
				continue;
			double x = Double.parseDouble(fields[0]);
			double y = Double.parseDouble(fields[1]);
			if (corners++ == 0)
				filter.polygon.moveTo(x, y);
			else
				filter.polygon.lineTo(x, y);
		}
		if (corners < 3)
			return null;
		filter.polygon.closePath();
		return filter;
	}

	protected static String cornersOf(RangeFilter filter)
	{
		StringBuilder text = new StringBuilder();
		if (filter == null)
			return "";
		double[] point = new double[6];
		for (PathIterator i = filter.polygon.getPathIterator(null); !i.isDone(); i.next())
			if (i.currentSegment(point) != PathIterator.SEG_CLOSE)
				text.append(point[0]).append(' ').append(point[1]).append('\n');
		return text.toString();
	}
}
