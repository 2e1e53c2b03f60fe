package com.BrasaLin;

import com.SoldeBex.Tools.Tools_FontChanger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

/** Sets the font of a component, and of the components it holds when recursive: the font given, or the component's own font
changed in size by sizeChange points. */
public class ComponentUtils
	{
	public static void applyLayout(Component component, int sizeChange, Font font, boolean recursive)
		{
		if (component == null)
			return;
		Font own = component.getFont();
		if (font != null)
			component.setFont(font);
		else if (own != null)
			component.setFont(own.deriveFont(Math.max(1.0f, own.getSize2D() + sizeChange)));
		if (recursive && component instanceof Container)
			for (Component child : ((Container)component).getComponents())
				applyLayout(child, sizeChange, font, true);
		}
	
	/** Changes the size of the component's font by sizeChange points. */
	public static void applyStyle(Component component, int sizeChange)
		{
		Tools_FontChanger.changeSizeOfFont(component, sizeChange);
		}

	/** The name 010's SelectorPanel gives applyStyle. */
	public static void setStyle(Component component, int sizeChange) { applyStyle(component, sizeChange); }
	}
