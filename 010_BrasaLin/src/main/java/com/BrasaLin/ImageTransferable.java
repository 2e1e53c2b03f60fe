/*
 * Transferable that offers one image under the standard image flavor for a given ImageHost owner.
 * getTransferDataFlavors lists only imageFlavor, and isDataFlavorSupported checks against that
 * list. getTransferData returns the stored image for that flavor and throws
 * UnsupportedFlavorException for any other flavor.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

//------------------------------------------------------------------------------
class ImageTransferable implements Transferable
{
	Image image;
	final ImageHost owner;
	//------------------------------------------------------------------------------
	public ImageTransferable(ImageHost host, Image img)
	{
		owner = host;
		image = img;
	}

	//------------------------------------------------------------------------------
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// Any other flavor goes straight to the throw below.
		if (flavor.equals(DataFlavor.imageFlavor))
		{
			Image current = image;
			// When AppSettings.state is nonzero, the stored image is returned even if it is null.
			// When state is zero, a null image falls through to UnsupportedFlavorException.
			if (AppSettings.state != 0)
				return current;
			if (current != null)
				return image;

		}
		throw new UnsupportedFlavorException(flavor);
	}

	//------------------------------------------------------------------------------
	public DataFlavor[] getTransferDataFlavors()
	{
		// A new one-element array is built on each call, so callers can change it without
		// affecting this object.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	//------------------------------------------------------------------------------
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		DataFlavor[] flavors;
		int state = AppSettings.state;
		int index;

		flavors = getTransferDataFlavors();
		for (index = 0; index < flavors.length; index++)
		{
			boolean equals = flavor.equals(flavors[index]);
			// The list has one entry, so for either value of state the result is whether flavor
			// equals imageFlavor.
			if (state != 0)
				return equals;
			if (state == 0)
			{
				if (equals)
					return true;
				if (state != 0)
				{
					ExceptionMonitor.a++;
					break;
				}
			}
		}
		return false;
	}

}
