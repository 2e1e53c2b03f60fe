/*
 * Wraps one image for clipboard or drag-and-drop transfer through the AWT Transferable contract,
 * offering only the standard image flavor. Callers check the flavor, then call getTransferData.
 * Both steps read the shared GlobalState.mode, which changes how a null image is reported.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Transferable that carries a single image.
 */
class ImageTransferable implements Transferable
{
    final com.BrasaLin.ImageOwner owner;
	Image image;
	
	public ImageTransferable( 
			final ImageOwner p, final Image img)
	{
	    owner = p;
		image = img;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
        return new DataFlavor[]{ DataFlavor.imageFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		final int mode = GlobalState.mode;
		final DataFlavor[] flavors = getTransferDataFlavors();
		// There is only one flavor in the array, so both branches give the same answer: true only
		// for DataFlavor.imageFlavor.
		for(int i=0; i<flavors.length; i++) {
			final boolean equal = flavor.equals(flavors[i]);
			if (mode != 0)
				return equal;
			if (equal)
				return true;
		}
		return false;
	}

	@Override
	public Object getTransferData(final DataFlavor flavor) 
			throws UnsupportedFlavorException, IOException
	{
		if (!flavor.equals(DataFlavor.imageFlavor))
			throw new UnsupportedFlavorException(flavor);
		final Image img = image;
		// In mode 0 a null image raises UnsupportedFlavorException; in any other mode null is
		// returned as is.
		if (GlobalState.mode == 0) {
			if (img != null)
				return image;
			throw new UnsupportedFlavorException(flavor);
		}
		return img;
	}

	
}
