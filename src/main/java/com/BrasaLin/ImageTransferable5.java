/*
 * Offers one image to clipboard or drag-and-drop transfers in the single image flavor.
 * getTransferData returns it only for that flavor and only while the image is not null; otherwise
 * it throws UnsupportedFlavorException.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Wraps an image for data transfer. */
class ImageTransferable5 implements Transferable
{
	final ImagePanel source;
	Image image;
	public ImageTransferable5(ImagePanel plotArea, Image image2)
	{
		source = plotArea;
		this.image = image2;
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		if (flavor.equals(DataFlavor.imageFlavor) && image != null)
			return image;
		throw new UnsupportedFlavorException(flavor);
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		// A new array on each call, so a caller that changes it cannot alter the offered flavors.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Checks against the same list getTransferDataFlavors returns.
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++)
			if (flavor.equals(flavors[i]))
				return true;
		return false;
	}
}
