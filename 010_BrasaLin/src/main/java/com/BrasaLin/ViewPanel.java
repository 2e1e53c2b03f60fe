/*
 * Holds the state and sub-views of a chart display: four chart tabs, a canvas, menu, status bar
 * and tooltip models, scroll offsets and a zoom level. The constructor builds the tabs. attach
 * passes a host ensemble to the tabs, canvas, menu bar and status bar. repaintAll refreshes the
 * tabs and canvas. setContentVisible shows or hides the parts, limited by visibleCount and the
 * context's display level.
 */
package com.BrasaLin;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.Ensemble;

public class ViewPanel {
	public PageView leftPane;
	public ChartPanel controls;
	public GridCell footer;
	public ViewTransform toolbar;
	public Owner2 canvas;
	public ArrayList<ChartTab> pages;
	public int visibleCount;
	public JLabel titleLabel;
	public ViewModel model;
	public int offsetX;
	public int offsetY;
	public int zoomLevel;
	public MenuBarModel menuBar;
	public StatusBarModel statusBar;
	public TooltipModel tooltip;
	public ArrayList<Drawable> listeners;
	public CellModel theme;
	protected Ensemble host;
	 final RuntimeFlags context;
	 private static final String encodedTitle;

	static{char[] ca=("").toCharArray();for(int i=0,len=ca.length;i<len;i++){ ca[i] = (char)(ca[i] ^ ((i % 5 == 0) ? 32 : ((i % 5 == 1) ? 2 : ((i % 5 == 2) ? 120 : ((i % 5 == 3) ? 104 : 31)))));}encodedTitle=new String(ca).intern();}

	public ViewPanel(RuntimeFlags context) {
		this.context = context;
		this.controls = new ChartPanel();
		this.canvas = new Owner2();
		this.pages = new ArrayList<ChartTab>();
		// Only the first tab starts visible. setContentVisible shows tabs whose index is below
		// this count.
		this.visibleCount = 1;
		this.titleLabel = new JLabel(encodedTitle, SwingConstants.CENTER);
		this.model = new ViewModel();
		this.offsetX = 0;
		this.offsetY = 0;
		this.zoomLevel = 0;
		this.menuBar = new MenuBarModel();
		this.statusBar = new StatusBarModel();
		this.tooltip = new TooltipModel();
		this.listeners = new ArrayList<Drawable>();
		this.theme = new CellModel();
		
		// Initialize the pages
		try {
			
			ChartTab aChartTab;
			// Tabs 1 and 3 get a red highlight and a light background, while tabs 0 and 2 keep
			// ChartTab's defaults, so neighbouring tabs differ.
			for (int i = 0; i < 4; i++) {
				aChartTab = new ChartTab();
				this.pages.add(aChartTab);

				// Set the colors
				if ((i % 2) == 1) {
					aChartTab.highlightColor = Color.RED;
					aChartTab.backgroundColor = new Color(240, 255, 255);
				}
			}
			
			
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
		
	}
	
	/**
	 * The host is stored for getHost and handed to each tab, the canvas, the menu bar and the
	 * status bar. The controls and tooltip do not receive it here.
	 */
	public void attach(Ensemble host) {
		try {
			int i;
			this.host = host;
			for (i = 0; (i < this.pages.size()); i++) {
				this.pages.get(i).attach(host);
			}
			this.canvas.attach(host);
			this.menuBar.attach(host);
			this.statusBar.attach(host);
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
	public Ensemble getHost() {
		return this.host;
	}

	public void repaintAll() {
		try {
			int i;
			for (i = 0; (i < this.pages.size()); i++) {
				this.pages.get(i).repaint();
				this.pages.get(i).invalidate();
			}
			this.canvas.repaint();
			this.canvas.invalidate();
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
	/**
	 * The constructor leaves leftPane and footer null, so both must be assigned before this is
	 * called. Even with vis true, the canvas stays hidden while context.displayLevel is below 1.
	 */
	public void setContentVisible(boolean vis) {
		int i;

		this.leftPane.setVisible(vis);

		this.titleLabel.setVisible(vis);
		
		this.canvas.setVisible( (vis) && (this.context.displayLevel >= 1));

		this.footer.setVisible(vis);
		this.controls.setVisible(vis);

		for (ChartTab tab : this.pages) {
			for (i = 0; i < this.pages.size(); i++) {
				tab = this.pages.get(i);
				tab.setVisible( (vis) && (i < this.visibleCount) );
			}
		}

	}

	

}
