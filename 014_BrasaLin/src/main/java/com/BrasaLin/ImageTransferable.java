/*
 * Wraps one AWT image so a PickDialog can hand it over as the standard Java image flavor.
 * getTransferDataFlavors advertises only DataFlavor.imageFlavor, and isDataFlavorSupported checks
 * against that list. getTransferData returns the stored image for that flavor and otherwise throws
 * UnsupportedFlavorException.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

//  ...................................................................
//  ImageTransferable
//  ...................................................................
class ImageTransferable implements Transferable {
	public ImageTransferable ( PickDialog owner, Image image ) {
		this.owner = owner;
		this.image = image;
	}

	public Object getTransferData ( DataFlavor flavor ) 
	throws UnsupportedFlavorException, IOException {
		// Any flavor other than imageFlavor falls through to the exception; with mode zero, a null
		// image also ends there.
		if ( flavor.equals ( DataFlavor.imageFlavor ) ) {
			if ( ControlFlags.mode != 0 )
				return image;
			if ( image != null )
				return image;
		}

		throw new UnsupportedFlavorException ( flavor );
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	public boolean isDataFlavorSupported ( DataFlavor flavor ) {
		int mode = ControlFlags.mode;
		boolean result = false;
		DataFlavor[] flavors = getTransferDataFlavors();
		for ( int index = 0; index < flavors.length; ++index )
			if ( ( result = flavor.equals ( flavors[index] ) ) || mode != 0 ) break;
		return result;
	}

	final PickDialog owner;
	Image image;
	}
