/*
 * Groups the panels, labels and models that display one seismic ensemble. The constructor creates
 * the side bar, footer, trace panel, title label and models. setEnsemble passes one Ensemble to
 * the trace panel, the footer and two of the models. hideAll and setPanelsVisible switch the
 * header view and legend panel too, which the constructor leaves null, so those must be assigned
 * before either method runs.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class EnsembleView2 {

	public AxisPanel headerView;
	public SidePanel sideBar;
	public RangeScrollBar legendPanel;
	public Chart axisGroup;
	public FooterPanel toolPanel;
	public TracePanel statusPanel;
	public JLabel titleLabel;

	public JComponent contentComponent;
	
	public ParameterModel settings;
	public TraceType headerType;
	
	public String headerText;
	public String footerText;

	public int traceCount;
	public int sampleCount;
	
	public int displayMode;

	public ChannelModel filterModel;
	public DisplayCache processModel;
	public GridLinesRenderer resultModel;
	protected Ensemble ensemble;
	
	public Range_Double valueRange;	

	//label strings, decoded when the class is loaded
	private static final String[] TEXTS = { decode(""), decode(""), decode("") };

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int k;
			switch (n % 5) {
			case 0:
				k = 28;
				break;
			case 1:
				k = 93;
				break;
			case 2:
				k = 102;
				break;
			case 3:
				k = 79;
				break;
			default:
				k = 70;
				break;
			}
			chars[n] = (char) (chars[n] ^ k);
		}
		return new String(chars).intern();
	}
	
	/**
	 * The ensemble is stored before the panels are told about it. If any panel or model throws,
	 * the exception goes to ExceptionMonitor and the later attach calls are skipped.
	 */
	public void setEnsemble(Ensemble ens) {
		try {
			ensemble = ens;
			statusPanel.setEnsemble(ens);
			toolPanel.attachEnsemble(ens);
			
			filterModel.attachEnsemble(ens);
			processModel.attachEnsemble(ens);
		} catch (Exception x) {
			ExceptionMonitor.add(x);
		}
	}
	public Ensemble getEnsemble() {
		return ensemble;
	}
	
	
	public EnsembleView2()
	{
		sideBar = new SidePanel();
		toolPanel = new FooterPanel();
		statusPanel = new TracePanel();
		
		titleLabel = new JLabel(TEXTS[2], JLabel.CENTER);
		contentComponent = null;
		settings = new ParameterModel();
		headerType = TraceType.TraceHeader;
		headerText = TEXTS[0];
		footerText = TEXTS[1];

		traceCount = 0;
		sampleCount = 0;
		displayMode = 0;

		filterModel = new ChannelModel();
		processModel = new DisplayCache();
		resultModel = new GridLinesRenderer();
		valueRange = new Range_Double();
	}
	
	public void hideAll() {
		headerView.setVisible(false);
		titleLabel.setVisible(false);
		statusPanel.setVisible(false);
		toolPanel.setVisible(false);
		legendPanel.setVisible(false);
		sideBar.setVisible(false);
	}
	
	public void setPanelsVisible(boolean visible, int nMode, boolean showBaseControlPanel, boolean showStatusPanel, boolean showSideBar, boolean showTitle) {
		headerView.setVisible(visible);
		titleLabel.setVisible(visible && showTitle);
		statusPanel.setVisible(visible && showStatusPanel);
		// The footer also needs nMode of at least 1. For example, visible true,
		// showBaseControlPanel true and nMode 0 still hides it.
		toolPanel.setVisible(visible && showBaseControlPanel && nMode >= 1);
		legendPanel.setVisible(visible);
		sideBar.setVisible(visible && showSideBar);
	}		
}
