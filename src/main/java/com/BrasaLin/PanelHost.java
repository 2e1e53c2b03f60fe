package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The host of ensemble plots (PlotPanel's owner), and the base of the ensemble holders of the parts
 * (011 SimulationSettings2, 019 EnsembleGroup, 010 SourceSettings, 015 SettingsSection, 018 EnsembleTask):
 * a panel of plots on a grid (PlotPanel, or the display of the subclass's part), each plot showing footerCount footer lines (none hides a plot's footer),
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
	public final ArrayList<Object> plots = new ArrayList<Object>();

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

	/** The plot this host adds at a cell: its part's display of an ensemble (PlotPanel unless the subclass shows another). */
	protected Object newPlot()
	{
		return new PlotPanel(this);
	}

	/** Adds a plot at the grid cell (row, column), named name and titled title. */
	public Object addPanel(int row, int column, String name, String title)
	{
		Object plot = newPlot();
		try
		{
			JLabel label;
			ArrayList<TracePanel> traces;
			FooterPanel footer;
			if (plot instanceof ViewContainer) { ViewContainer v = (ViewContainer) plot; label = v.titleLabel; traces = v.panels; footer = v.legendPanel; }
			else if (plot instanceof SeismicPanel) { SeismicPanel v = (SeismicPanel) plot; label = v.label; traces = v.traces; footer = v.title; }
			else if (plot instanceof ViewPanel2) { ViewPanel2 v = (ViewPanel2) plot; label = v.titleLabel; traces = v.panels; footer = v.legend; }
			else if (plot instanceof MainPanel) { MainPanel v = (MainPanel) plot; label = v.titleLabel; traces = v.panels; footer = v.graph; }
			else if (plot instanceof TraceWorkspace) { TraceWorkspace v = (TraceWorkspace) plot; label = v.titleLabel; traces = v.tracePanels; footer = v.plotPanel; }
			else { PlotPanel v = (PlotPanel) plot; label = v.titleLabel; traces = v.sections; footer = v.footer; }
			label.setText(title);
			label.setName(name);
			JPanel sections = new JPanel();
			sections.setLayout(new BoxLayout(sections, BoxLayout.Y_AXIS));
			for (int i = 0; i < traces.size(); i++)
				sections.add(traces.get(i));
			JPanel cell = new JPanel(new BorderLayout());
			cell.setName(name);
			cell.add(label, BorderLayout.NORTH);
			cell.add(sections, BorderLayout.CENTER);
			cell.add(footer, BorderLayout.SOUTH);
			footer.setVisible(footerCount >= 1);
			GridBagConstraints at = new GridBagConstraints();
			at.gridx = Math.min(column, columns - 1);
			at.gridy = row;
			at.weightx = 1;
			at.weighty = 1;
			at.fill = GridBagConstraints.BOTH;
			add(cell, at);
			plots.add(plot);
			if (source instanceof Ensemble)
				attach(plot, (Ensemble) source);
			else
				dirty = true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return plot;
	}

	/** Shows the ensemble in the plot, by the attach call of the plot's own class. */
	protected void attach(Object plot, Ensemble ensemble)
	{
		if (plot instanceof ViewContainer) ((ViewContainer) plot).setEnsemble(ensemble);
		else if (plot instanceof SeismicPanel) ((SeismicPanel) plot).update(ensemble);
		else if (plot instanceof ViewPanel2) ((ViewPanel2) plot).attach(ensemble);
		else if (plot instanceof MainPanel) ((MainPanel) plot).attachContext(ensemble);
		else if (plot instanceof TraceWorkspace) ((TraceWorkspace) plot).setEnsemble(ensemble);
		else ((PlotPanel) plot).attachEnsemble(ensemble);
	}

	/** Shows source in the plots: an ensemble is attached to each of them; any other value is kept as the host's source. */
	public void apply(Object source)
	{
		this.source = source;
		if (!(source instanceof Ensemble))
			return;
		for (Object plot : plots)
			attach(plot, (Ensemble) source);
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
