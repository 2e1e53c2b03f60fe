/*
 * Wraps one Image for clipboard or drag transfer and offers only the standard image flavor.
 * getTransferData returns the image for that flavor when the image is not null, and throws
 * UnsupportedFlavorException in every other case. isDataFlavorSupported scans the one-entry flavor
 * list.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable {
    Image image;
	final SelectionDialog owner;
    
    public ImageTransferable2(SelectionDialog owner, Image image){
    	this.owner = owner;
        this.image = image;
    }
    public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {
        // A null image makes this throw even for imageFlavor.
        if (flavor.equals(DataFlavor.imageFlavor) && image != null) {
            return image;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
    public DataFlavor[] getTransferDataFlavors() {
        // A fresh array is built on each call, so a caller that changes it cannot affect later
        // calls.
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = DataFlavor.imageFlavor;
        return flavors;
    }
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }

        return false;
    }
}
