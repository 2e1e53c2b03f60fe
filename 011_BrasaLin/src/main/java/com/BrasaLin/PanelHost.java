package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The host of ensemble plots (PlotPanel's owner), and the base of the ensemble holders of the parts
 * (011 SimulationSettings2, 019 EnsembleGroup, 010 SourceSettings, 015 SettingsSection, 018 EnsembleTask):
 * a panel of plots on a grid, each plot showing footerCount footer lines (none hides a plot's footer),
 * and the count EnsembleView reads before it shows its panels.
 */
public class PanelHost extends JPanel
{
	public int footerCount = 1;
	public static int visibilityCount;

	// ---- the holder's layout (its subclass sets it before it adds its plots) ----
	/** The grid's column count, the layout the subclass chose, the header lines above each plot. */
	public final int columns;
	public int layoutMode;
	public int headerCount;
	/** Set by the subclass once its plots are added; dirty while a plot waits for its data. */
	public boolean ready;
	public boolean dirty;
	/** What the plots show (apply); its ensemble is attached to every plot. */
	public Object source;
	public final ArrayList<PlotPanel> plots = new ArrayList<PlotPanel>();

	public PanelHost()
	{
		this(1);
	}

	public PanelHost(int columns)
	{
		super(new GridBagLayout());
		this.columns = Math.max(1, columns);
	}

	/** The header lines above and the footer lines below each plot. */
	public void configure(int headers, int footers)
	{
		headerCount = headers;
		footerCount = footers;
	}

	/** Adds a plot at the grid cell (row, column), named name and titled title. */
	public PlotPanel addPanel(int row, int column, String name, String title)
	{
		PlotPanel plot = new PlotPanel(this);
		try
		{
			plot.titleLabel.setText(title);
			plot.titleLabel.setName(name);
			JPanel sections = new JPanel();
			sections.setLayout(new BoxLayout(sections, BoxLayout.Y_AXIS));
			for (int i = 0; i < plot.sections.size(); i++)
				sections.add(plot.sections.get(i));
			JPanel cell = new JPanel(new BorderLayout());
			cell.setName(name);
			cell.add(plot.titleLabel, BorderLayout.NORTH);
			cell.add(sections, BorderLayout.CENTER);
			cell.add(plot.footer, BorderLayout.SOUTH);
			plot.footer.setVisible(footerCount >= 1);
			GridBagConstraints at = new GridBagConstraints();
			at.gridx = Math.min(column, columns - 1);
			at.gridy = row;
			at.weightx = 1;
			at.weighty = 1;
			at.fill = GridBagConstraints.BOTH;
			add(cell, at);
			plots.add(plot);
			if (source instanceof Ensemble)
				plot.attachEnsemble((Ensemble) source);
			else
				dirty = true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return plot;
	}

	/** Shows source in the plots: an ensemble is attached to each of them; any other value is kept as the host's source. */
	public void apply(Object source)
	{
		this.source = source;
		if (!(source instanceof Ensemble))
			return;
		for (PlotPanel plot : plots)
			plot.attachEnsemble((Ensemble) source);
		dirty = false;
		revalidate();
		repaint();
	}

	/** Titles the host's border. */
	public void setTitle(String title)
	{
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
