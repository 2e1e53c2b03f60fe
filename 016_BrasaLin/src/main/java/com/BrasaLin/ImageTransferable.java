/*
 * Wraps one image for clipboard or drag-and-drop transfer and offers only the standard image
 * flavor. When Filament.mode is nonzero, getTransferData hands back the image even if it is null.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Transferable that carries a single image in the image flavor. */
class ImageTransferable implements Transferable
{
	final ImageHost owner;
	Image image;

	/** Constructor. */
	public ImageTransferable(ImageHost host, Image image)
	{
		owner = host;
		this.image = image;
	}

	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		// In mode 0 a null image is refused with UnsupportedFlavorException rather than returned.
		if (flavor.equals(DataFlavor.imageFlavor)
			&& (com.BrasaLin.Filament.mode != 0 || image != null))
		{
			return image;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor flavors[] = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	/**
	 * The list holds one flavor, so the result is whether flavor equals the image flavor, in any
	 * mode.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		int iOmega = com.BrasaLin.Filament.mode;
		DataFlavor flavors[] = getTransferDataFlavors();
		boolean flag = false;
		for (int i = 0; i < flavors.length; i++)
		{
			flag = flavor.equals(flavors[i]);
			if (iOmega != 0 || flag)
				break;
		}

		return flag;
	}
}
