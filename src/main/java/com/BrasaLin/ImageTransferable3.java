/*
 * Wraps one Image as a Transferable whose only flavor is DataFlavor.imageFlavor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable3 implements Transferable 
{
	final ImagePanel owner;
	Image image;

	public ImageTransferable3 (ImagePanel owner, Image image) 
	{
		this.owner = owner;
		this.image = image;
	}

	public DataFlavor[] getTransferDataFlavors() 
	{
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		// If ExceptionMonitor.a is zero on entry, the first matching flavor returns true. If it is
		// nonzero, only the first offered flavor is compared, and a is then set to 0 before
		// returning.
		boolean bypass = (ExceptionMonitor.a != 0);
		DataFlavor[] flavors = getTransferDataFlavors();
		boolean supported = false;
		for (int i = 0; i < flavors.length; i++) 
		{
			boolean b = flavor.equals(flavors[i]);
			if(bypass)
			{
				supported = b;
				break;
			}
			
			if (b) 
			{
				return true;
			}
		}
		if (ExceptionMonitor.a != 0)
			ExceptionMonitor.a = bypass ? 0 : 1;
		return supported;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
	{
		try
		{
		// The image is returned for imageFlavor when it is non-null or ExceptionMonitor.a is
		// nonzero. Every other case throws UnsupportedFlavorException, and the catch rethrows it
		// unchanged.
		if (flavor.equals(DataFlavor.imageFlavor) && ((ExceptionMonitor.a != 0) || image != null))
			return image;
		else
			throw new UnsupportedFlavorException(flavor);
		
		}
		catch (UnsupportedFlavorException ex) { throw ex; }
	}
}
