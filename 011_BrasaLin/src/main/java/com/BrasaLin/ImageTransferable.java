package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable
{
	public ImageTransferable(final ImageHolder t, final Image im)
	{
		owner = t;
		image = im;
	}

	Image image;

	final ImageHolder owner;

	// Returns the image when the image flavor is asked for.
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		if (flavor.equals(DataFlavor.imageFlavor) && (GlobalFlags.enableSwap || image != null))
			return image;
		else
			throw new UnsupportedFlavorException(flavor);
	}

	// Returns the supported flavors; only the imageFlavor is supported.
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	// Checks if the requested flavor is supported.
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		final boolean swap = GlobalFlags.enableSwap;
		for (DataFlavor supportedFlavor : getTransferDataFlavors()) {
			final boolean equal = flavor.equals(supportedFlavor);
			if (swap) {
				return equal;
			}
			if (equal) {
				return true;
			}
		}

		return false;
	}
}
