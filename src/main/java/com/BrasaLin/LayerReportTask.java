package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Statistics of the layer columns (count, smallest, mean, largest) of the shot table (firstOption)
 * and of the receiver table (secondOption), each number with numericValue decimals; nonZero: only
 * the stations whose value is not 0 count. The lines are written to a file in the project's folder
 * (export) or shown and noted in the project's history.
 */
public class LayerReportTask extends ProgressTask
{
	public boolean export;
	public boolean nonZero;
	public boolean firstOption = true;
	public boolean secondOption = true;
	public double numericValue = 2;

	/** The lines of the last run. */
	public ArrayList<String> lines = new ArrayList<String>();

	public LayerReportTask(boolean export, boolean nonZero)
	{
		this.export = export;
		this.nonZero = nonZero;
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			AppContext app = AppContext.getInstance();
			lines.clear();
			if (firstOption)
			{
				report(app.shotTable());
			}
			if (secondOption)
			{
				report(app.receiverTable());
			}
			if (export)
			{
				try (FileWriter out = new FileWriter(app.exportBaseName() + "_layers.csv"))
				{
					for (String line : lines)
					{
						out.write(line + System.lineSeparator());
					}
				}
			}
			else
			{
				com.SoldeBex.Data.History history = ProjectHistory.get();
				for (String line : lines)
				{
					history.add(line);
				}
				history.save();
				show();
			}
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	/** One line a layer column of the table: table, column, count, smallest, mean, largest. */
	protected void report(Table_Abstract table) throws Exception
	{
		if (table == null)
		{
			return;
		}
		int decimals = (int)Math.min(Math.max(numericValue, 0), 6);
		for (int c = 0; c < table.column_count(); c++)
		{
			if (StatisticsSource.kindOf(table.column_name(c)) == null)
			{
				continue;
			}
			int n = 0;
			double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int row = 0; row < table.row_count(); row++)
			{
				double v = table.getDouble(row, c);
				if (nonZero && v == 0)
				{
					continue;
				}
				n++;
				sum += v;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			String f = "%." + decimals + "f";
			lines.add(table.name() + "," + table.column_name(c) + "," + n
				+ (n == 0 ? ",,," : "," + String.format(Locale.ROOT, f, min) + "," + String.format(Locale.ROOT, f, sum / n) + "," + String.format(Locale.ROOT, f, max)));
		}
	}

	protected void show()
	{
		final String text = String.join(System.lineSeparator(), lines);
		SwingUtilities.invokeLater(() -> {
			JDialog dialog = new JDialog(AppContext.getInstance().getMainFrame());
			dialog.getContentPane().add(new JScrollPane(new JTextArea(text, 20, 60)));
			dialog.pack();
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
		});
	}
}
