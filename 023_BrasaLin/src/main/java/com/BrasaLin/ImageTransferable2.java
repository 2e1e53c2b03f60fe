/*
 * Transferable that offers one image through DataFlavor.imageFlavor. getTransferDataFlavors builds
 * the one-element flavor list, isDataFlavorSupported checks against that list, and getTransferData
 * returns the held image only for that flavor.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable {
	public ImageTransferable2(StatsDialog dialog, Image image) {
		this.dialog = dialog;
		this.image = image;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Public methods
	//

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		try {
			if (flavor.equals(DataFlavor.imageFlavor)) {
				// A null image is treated like an unsupported flavor and ends in the
				// UnsupportedFlavorException below.
				if (image != null)
					return image;
			}
		} catch (Exception e) {
			throw e;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A new array is built on each call, and isDataFlavorSupported relies on it to hold the
		// single supported flavor.
		DataFlavor[] flavor = new DataFlavor[1];
		flavor[0] = DataFlavor.imageFlavor;
		return flavor;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++)
			if (flavor.equals(flavors[i]))
				return true;

		return false;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Properties
	//

	final StatsDialog dialog;
	/**
	 * Package-visible and not final, so the image returned can change after construction.
	 */
	Image image;
}
