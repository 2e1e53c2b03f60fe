/*
 * Keeps a list of colored markers, each tied to an observation number, and draws them as filled,
 * black-outlined circles during the first render pass of a LineRenderer. addMarker and
 * clearMarkers manage the list, and applySplit does the drawing. applySplit picks a table and its
 * number-to-row map from AppContext by comparing tableName with two stored strings, maps each
 * marker to a row, reads that row's x and y columns and turns them into pixels with the canvas
 * scale and offset. The other RangeHandler methods do nothing or return fixed values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class MarkerLayer implements RangeHandler
{
	/**
	 * Drawn in list order, so a later marker at the same point is painted over an earlier one.
	 */
	protected java.util.ArrayList<ChartMarker> markers = new java.util.ArrayList<ChartMarker>();
	protected String tableName;
	/**
	 * Built once in the constructor; applySplit looks it up as a column name.
	 */
	protected String qualifiedName; 

	// --------------------------------------------------------------------------------------------
	//                      markers

	public void clearMarkers()
	{
		markers.clear();
	}

	public void addMarker(int index, java.awt.Color colorIn)
	{
		// Duplicate indices are not merged; each added marker draws its own circle.
		ChartMarker m = new ChartMarker(this);
		m.index = index;
		m.color = colorIn;
		markers.add(m);
	}

	// --------------------------------------------------------------------------------------------
	//                      MarkerLayer constructor

	public MarkerLayer(String tableIn)
	{
		tableName = tableIn;
		// The static decodedText array is filled when the class loads, so it is ready before any
		// constructor reads it.
		qualifiedName = tableName + decodedText[0];
	}

	// --------------------------------------------------------------------------------------------
	//                          RangeHandler methods

	@Override
	public boolean isFeasible(int column_index){return false;}
	@Override
	public void applyToBoth(Range_Double r1, Range_Double r2, int column_index){}
	@Override
	public void applyToRange(Range_Double r1, int column_index){}
	@Override
	public int getSplitIndex(int column_index){ return 0; }

	// --------------------------------------------------------------------------------------------
	//                          applySplit

	@Override
	public void applySplit(LineRenderer lin, int index)
	{	
		try
		{
			// markers are drawn only in the first pass;
			if(lin.renderPass != 0) return;
			DataSeries2 dser = lin.dser;
			Canvas can = lin.can;
			java.awt.Graphics2D g2d = lin.g2d;

			double scalex = can.getScaleX();
			double offsetx = can.getOffsetX();
			double scaley = can.getScaleY();
			double offsety = can.getOffsetY();

			Table_Abstract table = null;
			HashMap_Integer obsToRow = null;
			if(tableName.equalsIgnoreCase(decodedText[4])){
				table = AppContext.getInstance().receiverTable();
				obsToRow = AppContext.getInstance().receiverRowMap();
			}
			if(tableName.equalsIgnoreCase(decodedText[1])){
				table = AppContext.getInstance().shotTable();
				obsToRow = AppContext.getInstance().shotRowMap();
			}
			// If tableName matched neither stored string, nothing is drawn.
			if(table == null) return;

			int indexCol = table.column_indexOfColumn(qualifiedName);
			int xCol = table.column_indexOfColumn(decodedText[2]);
			int yCol = table.column_indexOfColumn(decodedText[3]);

			// The diameter follows the x scale, then is clamped to 13..33 pixels: with scalex 0.1,
			// small markers give 6 and become 13, and large ones give 20 with halfDiam 10.
			int diam1 = (int)(scalex * (AppContext.getInstance().useLargeMarkers() ? 205.0 : 60.0));
			int diam = Math.min(Math.max(diam1, 13),33);
			int halfDiam = diam / 2;
			
			g2d.setStroke(GraphStyles.hairline);

			for(ChartMarker marker : markers)
			{
				int cow = marker.index;
				// Markers whose number has no row in the map are skipped.
				if(!obsToRow.containsKey(cow)) continue;
				int row = obsToRow.get(cow);
				double x = table.getDouble(row, xCol);
				double y = table.getDouble(row, yCol);
				// The int cast truncates toward zero.
				int pixX = (int)(scalex * x + offsetx);
				int pixY = (int)(scaley * y + offsety);
				g2d.setColor(marker.color);
				g2d.fillOval(pixX - halfDiam, pixY - halfDiam, diam, diam);
				// The black outline is drawn after the fill so the edge stays visible on any fill
				// color.
				g2d.setColor(java.awt.Color.BLACK);
				g2d.drawOval(pixX - halfDiam, pixY - halfDiam, diam, diam);
			}
		}
		catch(Exception e)
		{
			// An exception here is reported, and markers after the failing one are not drawn.
			ExceptionMonitor.add(e);
		}
	}	

	// --------------------------------------------------------------------------------------------
	//                                constants

	private static final String[] decodedText = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")};

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, so position 6
	 * uses the case 1 key; applying it twice returns the input, and intern returns a shared
	 * instance.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 104; break;
				case 1: key = 122; break;
				case 2: key = 55; break;
				case 3: key = 60; break;
				default: key = 12; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
