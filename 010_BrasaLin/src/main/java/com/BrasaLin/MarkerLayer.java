/*
 * Draws colored circular markers on a map view, one per stored row index, when the drawing
 * framework paints this layer. The layer name selects which of two tables and index lookups from
 * AppContext supply the data; each marker's index is translated through the lookup, its east and
 * north values are read from named columns, and the point is projected to pixels through the view
 * transform. Column and layer names come from a five-entry string table built once at class load.
 */
package com.BrasaLin;

import com.ChangeEvent2;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class MarkerLayer  implements Drawable
{
	/**
	 * Filled by addMarker in insertion order and drawn in that order, so later markers paint over
	 * earlier ones.
	 */
	protected ArrayList<Marker> markers = new ArrayList<Marker>();
	
	protected String name;
	protected String fullName;

	public void clearMarkers() { markers.clear(); }
	public void addMarker(int index, Color color)
	{
		Marker marker = new Marker(this);
		marker.index = index;
		marker.color = color;
		markers.add(marker);
	}

	public MarkerLayer (String name)
	{
		this.name = name;
		// The marker column is later looked up by this name, the layer name plus a fixed suffix
		// from the string table.
		this.fullName = name + strings[0];
	}
	
	@Override
	public boolean isHidden (int which) { return false; }
	@Override
	public int getIndex (int which) { return 0; }
	@Override
	public void onEvent (ChangeEvent2 e, ChangeEvent2 unused, int which) { }
	@Override
	public void onEvent (ChangeEvent2 e, int which) { }
	
	@Override
	public void paint(DrawContext context, int which)
	{
	try	{
		// In mode 0 only pass 0 draws; every other pass returns before touching the graphics.
		if (Config2.mode == 0 && context.pass != 0) return;
		
		Viewport viewport = context.viewport;
		ViewTransform transform = context.transform;
		Graphics2D graphics = context.graphics;

		double tx = transform.scaleX();
		double ox = transform.offsetX();
		double ty = transform.scaleY();
		double oy = transform.offsetY();
	
		// Pick the table and lookup for this layer.
		Table_Abstract data = null;
		HashMap_Integer lookup = null;
		// If the name matches neither entry, data and lookup stay null and, in mode 0, the next
		// check returns without drawing.
		if (name.equalsIgnoreCase(strings[2]))
		{
			data = AppContext.getInstance().getCurrentTable();
			lookup = AppContext.getInstance().getIndexLookup();
		}
		if (name.equalsIgnoreCase(strings[1]))
		{
			data = AppContext.getInstance().getOtherTable();
			lookup = AppContext.getInstance().getOtherIndexLookup();
		}
		
		if (Config2.mode == 0 && data == null) return; // need table
		int markerColumn = data.column_indexOfColumn(fullName);
		int eastColumn = data.column_indexOfColumn(strings[4]);
		int northColumn = data.column_indexOfColumn(strings[3]);

		// Determine marker size.
		int radius;
		// Radius in pixels comes from the x scale, using 205 map units when the context is ready
		// in mode 0 and 60 otherwise, clamped to 13..33; e.g. tx 0.1 gives 20, while tx 0.01 gives
		// 2, raised to 13.
		if (AppContext.getInstance().isReady() && Config2.mode == 0)
			radius = (int)(205 * tx);
		else
			radius = (int)(60 * tx);
		if (radius < 13) radius = 13;
		if (radius > 33) radius = 33;
		// Half the radius offsets the oval so it is centred on the point; radius 13 gives 6.
		int radius2 = radius/2;
		
		graphics.setStroke(StrokeStyles.noStroke);
		Iterator<Marker> iter = markers.iterator();
		while (iter.hasNext())
		{
			Marker marker = iter.next();
			// Outside mode 0 the loop ends at the first marker, so nothing is drawn.
			if (Config2.mode != 0) return;
			if (Config2.mode == 0)
				if (!lookup.contains(marker.index)) continue;
			// Converts the marker's stored index into a row position in the chosen table.
			int index = lookup.indexOf(marker.index);
			
			double e = data.value(index, eastColumn);
			double n = data.value(index, northColumn);
			// Projects map coordinates to pixels, e.g. e 1000 with tx 0.1 and ox 50 gives px 150.
			int px = (int)(e * tx + ox );
			int py = (int)(n * ty + oy );
			
			graphics.setColor(marker.color);
			graphics.fillOval(px - radius2, py - radius2, radius, radius);
			graphics.setColor(Color.BLACK);
			graphics.drawOval(px - radius2, py - radius2, radius, radius);
		}
	}
	catch (Exception err)
	{
		// Any exception raised while painting goes to ExceptionMonitor rather than to the caller.
		ExceptionMonitor.add(err);
	}
	}
	
	private static final String[] strings;
	// Decodes the string table.
	static {
		String[] table = new String[5];
		int slot = 0;
		String encoded = "";
		int step = -1;
		// Each pass XORs every character, interns the result and stores it; step then moves the
		// slot through 0, 1, 2, 3, 4, and step 3 stores the last slot and leaves the loop.
		while (true)
		{
			char[] chars = encoded.toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int key;
				// The key cycles over five values by character position modulo 5.
				switch (j % 5)
				{
				case 0: key = 57; break;
				case 1: key = 117; break;
				case 2: key = 124; break;
				case 3: key = 18; break;
				default: key = 22; break;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			String decoded = new String(chars).intern();
			switch (step) {
			case 0:
				table[slot] = decoded;
				slot = 2;
				encoded = "";
				step = 1;
				continue;
			case 1:
				table[slot] = decoded;
				slot = 3;
				encoded = "";
				step = 2;
				continue;
			case 2:
				table[slot] = decoded;
				slot = 4;
				encoded = "";
				step = 3;
				continue;
			case 3:
				table[slot] = decoded;
				break;
			default:
				table[slot] = decoded;
				slot = 1;
				encoded = "";
				step = 0;
				continue;
			}
			break;
		}
		strings = table;
	}
		
}
