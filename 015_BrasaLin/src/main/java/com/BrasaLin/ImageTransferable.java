/*
 * Offers one image through the AWT data-transfer API under the image flavor alone.
 * getTransferDataFlavors lists that single flavor, isDataFlavorSupported checks a flavor against
 * that list, and getTransferData hands back the image.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable {

    final ImageHost owner;
    Image image;

    public ImageTransferable(ImageHost x, Image image) {
        owner = x;
        this.image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Data is returned only for the image flavor with a non-null image. Any other flavor, or a
        // null image while BatchTask.flowFlag is false, raises UnsupportedFlavorException.
        if (flavor.equals(DataFlavor.imageFlavor)) {
            Image current = this.image;
            if (BatchTask.flowFlag) {
                return current;
            }

            if (current != null) {
                return this.image;
            }
        }

        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] flavors = new DataFlavor[]{DataFlavor.imageFlavor};
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        boolean flowFlag = BatchTask.flowFlag;
        DataFlavor[] flavors = this.getTransferDataFlavors();

        // Returns true at the first listed flavor equal to the argument, and false when none
        // matches.
        for (int flavorCount = 0; flavorCount < flavors.length; ++flavorCount) {
            boolean supported = flavor.equals(flavors[flavorCount]);
            if (flowFlag) {
                return supported;
            }

            if (flowFlag) {
                return supported;
            }

            if (supported) {
                return true;
            }

            if (flowFlag) {
                break;
            }
        }

        return false;
    }
}
