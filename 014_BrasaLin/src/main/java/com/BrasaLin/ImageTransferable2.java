/*
 * Wraps one Image for data transfer and offers DataFlavor.imageFlavor as its only flavor.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable {

	final ImageHolder owner;
	
	Image image = null;
	
	public ImageTransferable2(ImageHolder a_owner, Image a_image) {
		owner = a_owner;
		image = a_image;
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Returns the image for imageFlavor when the image is non-null or TransferState.level is
		// non-zero; any other request throws UnsupportedFlavorException.
		if (flavor.equals(DataFlavor.imageFlavor)
				&& (TransferState.level != 0 || image != null))
			 return image;
		else throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		int level = TransferState.level;
		DataFlavor[] flavors = getTransferDataFlavors();
		for (int i=0; i<flavors.length; i++) {
			boolean equals = flavor.equals(flavors[i]);
			// Returns on the first match, and returns on the first flavor at once when level is
			// non-zero.
			if (level != 0 || equals)
				return equals;
		}
		return false;
	}
}
