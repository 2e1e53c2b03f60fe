package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Container that holds a chart panel together with its title label, tools,
 * options, status and legend panels, and the models that are bound to an
 * {@link Ensemble}.
 *
 * <p>Visibility helpers allow toggling of individual panels or the
 * entire widget via {@link #setVisibility(boolean, int, boolean, boolean, boolean, boolean)}.
 */
public class ChartWidget
{
	/// Texts for the footnote, the caption and the title label
	private static final String[] texts = { decode(""), decode(""), decode("") };

	/// The chart rendering panel
	public ChartPanel chartPanel;
	
	/// Status display panel
	public StatusPanel statusPanel;
	
	/// Legend panel
	public SidePanel legendPanel = new SidePanel();
	
	/// Panel for holding chart elements
	public Chart plotArea;
	
	/// Panel for displaying options
	public FooterPanel optionsPanel = new FooterPanel();
	
	/// Panel containing tool buttons and controls
	public TracePanel toolsPanel = new TracePanel();
	
	/// Label displaying the chart title
	public JLabel titleLabel = new JLabel(texts[2], SwingConstants.CENTER);
	
	/// Optional overlay component
	public JComponent overlay = null;
	
	/// View layout configuration for widget
	public StateHolder viewLayout = new StateHolder();
	
	/// Trace mode
	public TraceType traceMode = TraceType.TraceHeader;
	
	/// Chart caption text
	public String caption = texts[1];
	
	/// Chart footnote text
	public String footnote = texts[0];
	
	public int pageIndex = 0;
	
	public int rowCount = 0;
	
	public int columnCount = 0;
	
	public ChannelModel rangeModel = new ChannelModel();
	
	public DisplayCache scaleModel = new DisplayCache();
	
	public Extras cursorModel = new Extras();
	
	/// Visible range of the chart
	public Range_Double visibleRange = new Range_Double();
	
	// -----------------------------------------------------------------------------
	
	/** Ensemble associated with this chart */
	protected Ensemble ensemble;

	/**
	 * Sets the ensemble for this widget and forwards it to the tools panel,
	 * the options panel, the range model and the scale model.
	 *
	 * @param ensemble ensemble providing the data
	 */
	public void setEnsemble(Ensemble ensemble) 
	{
		try
		{
			this.ensemble = ensemble;						
			toolsPanel.setEnsemble(ensemble);
			optionsPanel.attachEnsemble(ensemble);
			rangeModel.attachEnsemble(ensemble);
			scaleModel.attachEnsemble(ensemble);
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	/**
	 * Gets the current ensemble.
	 *
	 * @return the Ensemble instance
	 */
	public Ensemble getEnsemble() { return ensemble; }

	// -----------------------------------------------------------------------------
	// Constructors
	
	/**
	 * Creates a new ChartWidget.
	 */
	public ChartWidget()
	{ // creates a new ChartWidget
		super();
		if (AppContext.debugMode) { PanelHost.visibilityCount++; }
	}

	// -----------------------------------------------------------------------------
	// Widget visibility management	
	
	/**
	 * Hides all panels.
	 */
	public void hideAll() 
	{ // hides the entire widget
		chartPanel.setVisible(false);
		titleLabel.setVisible(false);
		toolsPanel.setVisible(false);
		optionsPanel.setVisible(false);
		statusPanel.setVisible(false);		
		legendPanel.setVisible(false);
	}

	/**
	 * Updates visibility of the sub-panels.
	 *
	 * @param visible master visibility; the chart and status panels follow it
	 * @param showShots the options panel is shown only when this is at least 1
	 * @param showTools together with {@code showShots}, shows the options panel
	 * @param showYParadigmSurvey shows the tools panel
	 * @param showLegend shows the legend panel
	 * @param showXParadigmSurvey shows the title label
	 */
	public void setVisibility(boolean visible, int showShots, boolean showTools, boolean showYParadigmSurvey, boolean showLegend, boolean showXParadigmSurvey) 
	{ 
		boolean flowControl = AppContext.debugMode;
		
		// determine which sub-panels should be visible
		chartPanel.setVisible(visible);
		titleLabel.setVisible(flowControl ? visible : visible && showXParadigmSurvey);
		toolsPanel.setVisible(flowControl ? visible : visible && showYParadigmSurvey);
		optionsPanel.setVisible(flowControl ? visible : visible && showTools && showShots >= 1);
				
		// status panel should be with chart
		statusPanel.setVisible(visible);

		// legend visibility
		legendPanel.setVisible(flowControl ? visible : visible && showLegend);			
		
		if (PanelHost.visibilityCount != 0) { AppContext.debugMode = !flowControl; }
	}

	/**
	 * Restores a stored text.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 43; break;
				case 1: key = 125; break;
				case 2: key = 26; break;
				case 3: key = 30; break;
				default: key = 106; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
