/*
 * Wraps a single Image for AWT data transfer and offers only DataFlavor.imageFlavor.
 * isDataFlavorSupported checks the requested flavor against the list from getTransferDataFlavors,
 * and getTransferData hands back the image only for that flavor.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable {
    Image image;

    final PickDialog owner;

    public ImageTransferable(PickDialog owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        try {
            // A null image is reported as an unsupported flavor. In that case
            // isDataFlavorSupported(imageFlavor) still answers true, but getTransferData throws.
            if (flavor.equals(DataFlavor.imageFlavor) && image != null) {
                return image;
            }

            throw new UnsupportedFlavorException(flavor);
        } catch (UnsupportedFlavorException e) {
            throw e;
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // change what other callers see.
        DataFlavor[] array = new DataFlavor[1];
        array[0] = DataFlavor.imageFlavor;
        return array;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = getTransferDataFlavors();

        int k = 0;
        while (k < flavors.length) {
            if (flavor.equals(flavors[k])) {
                return true;
            }
            ++k;
        }

        return false;
    }
}
