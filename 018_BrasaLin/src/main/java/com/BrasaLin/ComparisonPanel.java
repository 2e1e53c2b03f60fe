/*
 * Holds the Swing parts of a comparison view and switches them on and off together.
 * updateVisibility shows each part from a content flag plus its own option, and hideAll hides the
 * same six parts. setEnsemble hands one Ensemble to the stats bar, side bar, navigation view and
 * map view, and getEnsemble returns it. traceTable and chartLegend have no initializer, so both
 * must be assigned before either visibility method runs.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ComparisonPanel {
	
	/**
	 * These instance initializers read the static strings table, which the static block fills when
	 * the class loads, so the entries are decoded before any panel is built.
	 */
	public String defaultName = strings[0];
	public String defaultTitle = strings[1];

	public SideBar sideBar = new SideBar();
	public JComponent contentComponent = null;
	public ChartPlot traceTable;
	public InfoView infoView = new InfoView();
	public ChartLegend chartLegend;
	public LayoutHelper layoutHelper = new LayoutHelper();
	
	public HeaderType traceHeader = HeaderType.TraceHeader;
	
	public ChartModel dataView;
	public NaviView pNaviView = new NaviView();
	public MapView qMapView = new MapView();
	public DetailView rView = new DetailView();
	
	public Range_Double range = new Range_Double();
	public JLabel titleLabel = new JLabel(strings[2], SwingConstants.CENTER);
	
	public StatsBar statsBar = new StatsBar();
	public int rightCount;
	public int selectedIndex;
	public int leftCount = 0;
	protected Ensemble ensemble;
	
	public ComparisonPanel() {
		if (RuntimeFlags.state) {
			AppContext2.counter++;
		}
	}
	
	public void hideAll() {
        traceTable.setVisible(false);
        titleLabel.setVisible(false);
        statsBar.setVisible(false);
        sideBar.setVisible(false);
        chartLegend.setVisible(false);
        infoView.setVisible(false);
    }
	
    
    /**
     * Apart from traceTable and chartLegend, each part needs hasContent plus either its own option
     * or the RuntimeFlags.state value read on entry. The side bar also needs at least one visible
     * trace, so dataHeaderEnabled true with visibleTraceCount 0 keeps it hidden unless the flag is
     * set.
     */
    public void updateVisibility(boolean hasContent, int visibleTraceCount, boolean dataHeaderEnabled, boolean analysisEnabled, boolean infoEnabled, boolean titleEnabled) {
		
    	boolean flagged = RuntimeFlags.state;
    	traceTable.setVisible(hasContent);
        titleLabel.setVisible(hasContent && (flagged || titleEnabled));
        statsBar.setVisible(hasContent && (flagged || analysisEnabled));
        sideBar.setVisible(hasContent && (flagged || dataHeaderEnabled && visibleTraceCount >= 1));
        chartLegend.setVisible(hasContent);
        infoView.setVisible(hasContent && (flagged || infoEnabled));
        // When AppContext2.counter is nonzero the flag is inverted after use, so the next call
        // starts from the opposite value.
        if (AppContext2.counter != 0) {
			RuntimeFlags.state = !flagged;
		}
	}
	
	
	/**
	 * this.ensemble is stored first, so it stays set if a component throws; components after the
	 * failing one are not updated, and the exception goes to ExceptionMonitor.
	 */
	public void setEnsemble(Ensemble ensemble) {
		try {
			this.ensemble = ensemble;
			statsBar.setEnsemble(ensemble);
			sideBar.setEnsemble(ensemble);
			pNaviView.setEnsemble(ensemble);
			qMapView.setEnsemble(ensemble);
		} catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	
	public Ensemble getEnsemble() {
		return this.ensemble;
	}
	

	private static final String []strings;
	static {
		String[] S = new String[] {
				"",
				"",
				""
		};
		for (int i = 0;i < S.length;i++) S[i] = decode(S[i]);
		strings = S;
	}

	// XOR-decodes an embedded string with this class's key.
	private static String decode(String s) {
		// Each char is XORed with key[i % 5], so the sixth char reuses the first key value; the
		// result is interned.
		int[] key = {112, 106, 11, 60, 105};
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
