package com.SoldeBex.Ensemble;

import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.util.ArrayList;

public class EnsembleFirstBreakPickPlotData {	
	protected ArrayList<EnsembleFirstBreakPickPlotData$Entry> m_entryList = new ArrayList<EnsembleFirstBreakPickPlotData$Entry>();
	protected ArrayList<String> m_requiredPicks = new ArrayList<String>();
	
	public boolean isPickRequired(String pickHeader) {try {
		for (String s : m_requiredPicks) {
			if (s.equalsIgnoreCase(pickHeader)) return true;
		}
		return false;
	} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return false;}}
	
	public void removeRequiredPick(String pickHeader) {try {
		if (!pickHeader.startsWith(requiredPrefix)) return;
		for (int i = m_requiredPicks.size() - 1; i >= 0; i--) {
			String s = m_requiredPicks.get(i);
			if (s.equalsIgnoreCase(pickHeader)) m_requiredPicks.remove(i);
		}		
	} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);}}
	
	public void addRequiredPick(String pickHeader) {try {
		if (!pickHeader.startsWith(requiredPrefix)) return;
		for (String s : m_requiredPicks) {
			if (s.equalsIgnoreCase(pickHeader)) return;
		}
		m_requiredPicks.add(pickHeader);
	} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);}}
	
	public void clearRequiredList() {
		m_requiredPicks.clear();
	}
		
	/**
	 * Gets an existing Entry object for the given column, or creates and returns a new one
	 * @param column Column String to search for or create
	 * @return New or existing Entry object
	 */
	public EnsembleFirstBreakPickPlotData$Entry getEntry(String column) {try {
		for (EnsembleFirstBreakPickPlotData$Entry e : m_entryList) {
			if (e.Column.equalsIgnoreCase(column)) return e;
		}
		EnsembleFirstBreakPickPlotData$Entry e = new EnsembleFirstBreakPickPlotData$Entry();
		m_entryList.add(e);
		e.Column = column;
		return e;
	} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);return null;}}
	
	/**
	 * Adds or updates an entry in the symbol list for the given header column
	 * @param column String identifying pick to update inside an ensemble trace
	 * @param pickColor Color to draw the pick symbol
	 * @param symbolSize Pixel width/height of the symbol
	 * @param symbol Symbol to draw identifying the pick
	 */
	public void add(String column, Color pickColor, int symbolSize, Java2D_PointSymbol symbol) {try {
		EnsembleFirstBreakPickPlotData$Entry e = getEntry(column);
		e.Symbol = symbol;
		e.PickColor = pickColor;
		e.SymbolSize = symbolSize;	
	} catch (Exception E) {com.SoldeBex.Shared.ExceptionMonitor.add(E);}}
		
	/**
	 * Clears the symbol list
	 */
	public void clear() {
		m_entryList.clear();
	}
	
	/**
	 * Gets the number of symbol entries in the list
	 * @return Number of symbol list entries
	 */
	public int size() {
		return m_entryList.size();
	}
	
	/**
	 * Accesses an EnsembleFirstBreakPickPlotData$Entry for the given entry index
	 * @param index Index of the entry to access
	 * @return EnsembleFirstBreakPickPlotData$Entry for the given index
	 */
	public EnsembleFirstBreakPickPlotData$Entry getEntry(int index) {
		return m_entryList.get(index);
	}
	
	private static final String requiredPrefix;
	static {
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) cs[i] = (char)(cs[i] ^ (i%5==0 ? 39 : (i%5==1 ? 48 : (i%5==2 ? 58 : (i%5==3 ? 90 : 59)))));
		requiredPrefix = new String(cs).intern();
	}
}
