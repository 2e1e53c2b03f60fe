package com.SoldeBex.Tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

// Changes the font size of a component, and of the components it holds.
public class Tools_FontChanger
{
	public static void changeSizeOfFont(Component c, int delta)
	{ Font f=c.getFont();
	  if( f!=null ) c.setFont(f.deriveFont(Math.max(1f, f.getSize2D()+delta))); }

	/** As above; with recursive also every component inside c, except the one given as exclude (may be null). */
	public static void changeSizeOfFont(Component c, int delta, Component exclude, boolean recursive)
	{ if( c==exclude ) return;
	  changeSizeOfFont(c, delta);
	  if( recursive && c instanceof Container )
	    for( Component child : ((Container) c).getComponents() ) changeSizeOfFont(child, delta, exclude, true); }
} // Tools_FontChanger
