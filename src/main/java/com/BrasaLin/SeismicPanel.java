/*
 * Groups the GUI parts of one seismic view around a single ensemble: trace panels, axes, a title
 * footer, a label and tool and menu models. The constructor makes four trace panels. update passes
 * a new ensemble to every trace panel and to the title, tools and menus. repaintAll repaints and
 * invalidates the trace panels and title. showPanels switches all parts on or off together.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollBar;

public class SeismicPanel {
	final PanelHost owner;
	protected Ensemble ensemble;

	//gui
	public AxisPanel topAxis;
	public RangeScrollBar bottomAxis = new RangeScrollBar(JScrollBar.HORIZONTAL, null);
	public PlotPanel leftAxis;
	public PanelView view;
	public FooterPanel title = new FooterPanel();
	public ArrayList<TracePanel> traces = new ArrayList<TracePanel>();

	public int visibleCount = 1;   //How many trace panels are shown

	private static final String labelText;

	// Decodes the XOR-masked label text
	static {
		char[] chars = "".toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 67;
					break;
			}
			chars[j] = (char) (chars[j] ^ key);
		}

		labelText = new String(chars).intern();
	}



	public JLabel label = new JLabel(labelText, JLabel.CENTER);
	public ParameterModel infoPanel = new ParameterModel();

	public int index = 0, count = 0, offset = 0;

	public ChannelModel tools = new ChannelModel();
	public DisplayCache menus = new DisplayCache();
	public StatusBar statusBar = new StatusBar();

	public ArrayList<TraceBinder> overlays = new ArrayList<TraceBinder>();
	public GridRenderer cursor = new GridRenderer();

	public SeismicPanel(PanelHost r) {
		owner = r;
		try {
			for (int i = 0; i < 4; i++) {
				TracePanel s = new TracePanel();
				traces.add(s);

				// Odd indices get the alternate colours, so of the four panels those at 1 and 3
				// are red on a pale cyan background.
				if (i % 2 == 1) {
					s.foreground = Color.RED;
					s.background = new Color(240, 255, 255);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	public void update(Ensemble e) {
		try {
			ensemble = e;
			for (int index = 0; index < traces.size(); index++) {
				traces.get(index).setEnsemble(e);
			}
			title.attachEnsemble(e);
			tools.attachEnsemble(e);
			menus.attachEnsemble(e);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public Ensemble getEnsemble() {
		return ensemble;
	}

	public void repaintAll() {
		try {
			for (int index = 0; index < traces.size(); index++) {
				traces.get(index).repaint();
				traces.get(index).invalidate();
			}
			title.repaint();
			title.invalidate();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Turn on or off all panels
	 * @param b whether the panels are shown
	 */
	public void showPanels(boolean b) {
		// topAxis and leftAxis are not created here, so they must be assigned before this is
		// called.
		topAxis.setVisible(b);
		label.setVisible(b);
		// The title shows only when the owner reports at least one footer.
		title.setVisible(b ? owner.footerCount >= 1 : false);
		leftAxis.setContentVisible(b);
		bottomAxis.setVisible(b);

		for (TracePanel st : traces) {
			for (int index = 0; index < traces.size(); index++) {
				// For example, visibleCount 2 shows panels 0 and 1 and hides 2 and 3; b false
				// hides them all.
				traces.get(index).setVisible(b ? index < visibleCount : false);
			}
		}
	}
}
