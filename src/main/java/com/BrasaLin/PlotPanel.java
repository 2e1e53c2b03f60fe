/*
 * Groups the parts of one plot view owned by a PanelHost: an image axis, a footer, four trace
 * sections and models for channels, display cache, style, series and grid lines. The constructor
 * gives each section a MouseHandler and the footer a PageClickListener, each built with this
 * panel. attachEnsemble passes one Ensemble to the sections, footer, channel model and display
 * cache; refresh repaints and invalidates the sections and footer; setContentVisible shows or
 * hides the header, title, axes, footer and sections.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

public class PlotPanel {

private static final String labelTexts;
static {
	char[] chars = "".toCharArray();
	for (int n = 0; n < chars.length; n++) {
		int key;
		switch (n % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 39;
				break;
		}
		chars[n] = (char) (chars[n] ^ key);
	}
	labelTexts = new String(chars).intern();
}
public PlotPanel(PanelHost owner) {
	this.owner = owner;
	xAxis = new ImagePanel();
	footer = new FooterPanel();
	footer.addMouseListener(new PageClickListener(this));
	sections=new ArrayList<TracePanel>();
	// With visibleCount 1, setContentVisible(true) shows only section 0 and hides sections 1 to 3.
	visibleCount = 1;
	// Alignment 0 is SwingConstants.CENTER, so the title is centred.
	titleLabel = new JLabel(labelTexts, 0);
	toolbar = new ParameterModel();
	selectedIndex = 0;
	hoverIndex = 0;
	dragIndex = 0;
	channelModel = new ChannelModel();
	displayCache = new DisplayCache();
	style=new ChartStyle();
	series=new ArrayList<Plottable>();
    dataModel=new GridLinesRenderer();
	try {
		for (int i = 0;i < sectionCount;i++) {
			TracePanel section = new TracePanel();
			sections.add(section);
			section.addMouseListener(new MouseHandler(this));
			// Sections 1 and 3 get red on pale cyan; sections 0 and 2 keep their defaults.
			if (i % 2 == 1) {
				section.foreground = Color.RED;
				section.background = new Color(240, 255, 255);
			}
		}
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}
public void attachEnsemble(Ensemble wizard) {
	try {
		// Stored first, so getEnsemble returns it even if a later step throws.
		ensemble = wizard;
		for (int j = 0;j < sections.size();j++) {
			TracePanel section = sections.get(j);
			section.setEnsemble(ensemble);
		}
		this.footer.attachEnsemble(ensemble);
		this.channelModel.attachEnsemble(wizard);
		displayCache.attachEnsemble(wizard);
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}
public Ensemble getEnsemble() {
	return ensemble;
}
/** A click on the plot (MouseHandler, PageClickListener) shows it anew from its ensemble. */
public void handleMouseClick(MouseEvent event) {
	refresh();
}
static void handleMouseClick(PlotPanel panel, MouseEvent event) { panel.handleMouseClick(event); }
static void handleClick(PlotPanel panel, MouseEvent event) { panel.handleMouseClick(event); }
public void refresh() {
	try {
		for (int i = 0;i < sections.size();i++) {
			TracePanel section = sections.get(i);
			section.repaint();
			section.invalidate();
		}
		this.footer.repaint();
		this.footer.invalidate();
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}
public void setContentVisible(boolean enabled) {
	// The constructor never sets header or yAxis, so they must be assigned before this call or it
	// throws NullPointerException.
	header.setVisible(enabled);
	titleLabel.setVisible(enabled);
	// Shown only when enabled and owner.footerCount is at least 1.
	footer.setVisible(enabled&&(owner.footerCount >= 1));
	yAxis.setVisible(enabled);
	xAxis.setVisible(enabled);
	for (TracePanel section:sections) {
		for (int i = 0;i < sections.size();i++) {
			section = sections.get(i);
			section.setVisible(enabled&&(i < visibleCount));
		}
	}
}
public AxisPanel header;
public ImagePanel xAxis;
public RangeScrollBar yAxis;
public Chart legend;
public FooterPanel footer;
public ArrayList<TracePanel> sections;
public int visibleCount;
final PanelHost owner;
public JLabel titleLabel;
public ParameterModel toolbar;
public int selectedIndex;
public ChartStyle style;
public ChannelModel channelModel;
public DisplayCache displayCache;
public ArrayList<Plottable> series;
public GridLinesRenderer dataModel;
public int hoverIndex;
public int dragIndex;
private static final int sectionCount=4;
protected Ensemble ensemble;
}
