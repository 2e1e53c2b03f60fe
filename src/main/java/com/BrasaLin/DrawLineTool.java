/*
 * Tracks a press, drag and release of one mouse button and draws a line from a fixed start point
 * to the pointer. loadHeaderScale reads the start into scaleX and scaleY and sets ready.
 * onTraceSelected then moves endX and endY with the pointer and broadcasts to listeners, and
 * onDataChanged paints the line through the viewport transform while pressed is true. onReset
 * drops a drag in progress.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

// Lets the user drag a line on a chart, starting from a point
//    read from the header of the first trace
public class DrawLineTool extends TraceDisplayListener
{
	public boolean enabled = false;
	public Color color = Color.BLUE;
	public Stroke stroke = new BasicStroke(3);
	public boolean pressed = false;
	public boolean released = false;
	/**
	 * When false, listeners hear only once per line, on release.
	 */
	public boolean broadcastOnDrag = true;
	public int button = MouseEvent.BUTTON1;
	public double scaleX;
	public double scaleY;
	public double endX;
	public double endY;
	/**
	 * Cleared by loadHeaderScale and set again only when both header values are read.
	 */
	public boolean ready = true;

	public void loadHeaderScale(Ensemble ensemble, String prefix)
	{
        try
        {
		// Any early return below leaves ready false, so mouse input is ignored until a later call
		// succeeds; the press flags are cleared so that a drag in progress is dropped.
		ready = false;
		pressed = false;
		released = false;
        if(ExceptionMonitor.a == 0)
            if(ensemble == null) return;
        if(ExceptionMonitor.a == 0)
            if(ensemble.traceCount() < 1) return;
		// Looks up two entry names under prefix; a negative index means the entry is missing.
		int dipxIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(prefix, decodedStrings[1]);
		int dipyIndex = ensemble.dictionary().getEntryIndex_ReturnInvalid(prefix, decodedStrings[0]);
        if(ExceptionMonitor.a == 0)
            if(dipxIndex < 0) return;
        if(dipyIndex < 0) return;
		scaleX = ensemble.trace(0).header().getDouble(dipxIndex);
		scaleY = ensemble.trace(0).header().getDouble(dipyIndex);
		ready = true;
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
	}
	
	@Override
	public void onTraceSelected(InputState event)
	{
        try
        {
        if(ExceptionMonitor.a == 0)
            if(!ready) return;
        // Until a press of the configured button arrives, every other event only resets released
        // and active; the press puts endX and endY at the pointer.
        if(!pressed)
		{
			released = false;
			active = false;
            if(ExceptionMonitor.a == 0)
                if(event.mode != EventType.MousePressed) return;
			if(event.mouseEvent.getButton() != button) return;
            endX = event.worldX;
			endY = event.worldY;
			pressed = true;
			return;
		}
		
        if(ExceptionMonitor.a == 0)
            if(event.mode == EventType.MouseDragged)
		{
			active = true;
			endX = event.worldX;
			endY = event.worldY;
			if(broadcastOnDrag) broadcast(this, null); // Broadcast changes on drag
			return;
		}
		// Release ends the line and always broadcasts, whatever broadcastOnDrag says; other events
		// while pressed are ignored.
		if(event.mode == EventType.MouseReleased)
		{
			released = true;
			active = false;
			pressed = false;
			endX = event.worldX;
			endY = event.worldY;
			broadcast(this, null);
			return;
		}
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
    }
	
	@Override
	public void onDataChanged(PaintContext context)
	{
        try
        {
		// Draws only between a press and its release, so the line disappears on the next paint
		// after release.
		if(!pressed) return;
		double xScale = context.viewport.scaleX;
		double xOffset = context.viewport.offsetX;
		double yScale = context.viewport.scaleY;
		double yOffset = context.viewport.offsetY;
		Graphics2D g = context.graphics;
		g.setColor(color);
		g.setStroke(stroke);
		// Maps world to pixels as scale times value plus offset, truncated to int: with scaleX 2,
		// offsetX 10 and endX 5.7, the end lands at pixel 21.
		g.drawLine((int)(xScale*scaleX + xOffset), (int)(yScale*scaleY + yOffset), (int)(xScale*endX + xOffset), (int)(yScale*endY + yOffset));
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
	}
	
	@Override
	public void onReset()
	{
        try
        {
		pressed = false;
		active = false;
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
	}
	
	private static final String[] decodedStrings;
	static
	{
		String text = "";
		String[] textList = new String[2];
		String[] textList2 = textList;
		int index = 0;
		int decodeSwitch = -1;
		while(true)
		{
			switch(decodeSwitch)
			{
				case 0:
					text = "";
					decodeSwitch = -1;
					break;
				default:
					text = "";
					decodeSwitch = 0;
					break;
			}
			char[] chars = text.toCharArray();
			for(int i=0,l=chars.length; i<l; i++)
				chars[i] = (char)(chars[i] ^ (char)((char)i%5 == 0 ? (char)31 : (char)i%5 == 1 ? 'Q' : (char)i%5 == 2 ? 'H' : (char)i%5 == 3 ? ' ' : '7'));
			text = new String(chars);
			text = text.intern();
			textList2[index++] = text;
			if(decodeSwitch == -1) break;
		}
		decodedStrings = textList;
	}
}
