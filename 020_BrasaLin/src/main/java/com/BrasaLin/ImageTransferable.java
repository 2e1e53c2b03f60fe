/*
 * Offers one Image to AWT data transfer, such as the clipboard, under the single image flavor.
 * getTransferData hands back the image for that flavor and throws UnsupportedFlavorException for
 * any other. isDataFlavorSupported compares the requested flavor with the list from
 * getTransferDataFlavors, and both read the static RenderContext.mode.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable {
    Image image;
    final RenderContext owner;

    public ImageTransferable(RenderContext owner, Image image) {
        this.owner = owner;
        this.image = image;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(DataFlavor.imageFlavor)) {
            Image current = image;
            if (RenderContext.mode != 0) {
                return current;
            }
            // When mode is 0, a null image is refused with UnsupportedFlavorException rather than
            // returned.
            if (current != null) {
                return image;
            }
        }

        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A fresh array on each call whose only entry is the image flavor.
        return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        int currentMode = RenderContext.mode;
        DataFlavor[] arr = getTransferDataFlavors();
        boolean supported = false;
        for (int i = 0; i < arr.length; i++) {
            supported = flavor.equals(arr[i]);
            if (currentMode != 0) {
                break;
            }
            if (supported) {
                return true;
            }
        }

        if (AppContext.trace) {
            currentMode++;
            RenderContext.mode = currentMode;
        }
        return supported;
    }
}
