/*
 * Offers one image through the AWT data-transfer interface, with the standard image flavor as its
 * only flavor. getTransferData returns the stored image for that flavor and throws
 * UnsupportedFlavorException for any other, and isDataFlavorSupported tests a requested flavor
 * against the list from getTransferDataFlavors.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

// Wraps an image for clipboard transfers.
class ImageTransferable implements Transferable {
    Image image;
    final ImageOwner owner;

    public ImageTransferable(ImageOwner owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // A null image is handed out only when RuntimeFlags.level is nonzero; otherwise it is
        // refused with the same exception as a wrong flavor.
        if (flavor.equals(DataFlavor.imageFlavor) && (RuntimeFlags.level != 0 || image != null)) {
            return image;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = DataFlavor.imageFlavor;
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = getTransferDataFlavors();
        boolean out = false;
        for (int i = 0; i < flavors.length; i++) {
            boolean matches = flavor.equals(flavors[i]);
            if (RuntimeFlags.level != 0) {
                return matches;
            }
            if (matches) {
                out = true;
            }
        }
        return out;
    }
}
