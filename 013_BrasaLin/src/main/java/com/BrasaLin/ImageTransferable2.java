/*
 * Wraps one Image for clipboard or drag transfer and offers only DataFlavor.imageFlavor. Both
 * lookups read the shared ImageCopyHandler.flowMode, and isDataFlavorSupported increments it when
 * AppContext.flowToggle is set.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable {
   Image image;
   final ImageCopyHandler owner;

   public ImageTransferable2(ImageCopyHandler owner, Image image) {
      this.owner = owner;
      this.image = image;
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      // Any other flavor raises UnsupportedFlavorException, and so does a null image while
      // flowMode is 0.
      if (flavor.equals(DataFlavor.imageFlavor) && (ImageCopyHandler.flowMode != 0 || this.image != null)) {
         return this.image;
      } else {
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
      int mode = ImageCopyHandler.flowMode;
      boolean supported;
      DataFlavor[] flavors = this.getTransferDataFlavors();
      int index = 0;

      while(true) {
         if (index < flavors.length) {
            supported = flavor.equals(flavors[index]);
            // With a nonzero mode only the first flavor is compared and that result is returned.
            // With mode 0 the scan returns true on the first match and false after the last
            // flavor.
            if (mode != 0) {
               break;
            }

            if (supported) {
               return true;
            }

            ++index;
            continue;
         }

         supported = false;
         break;
      }

      // A match found by the scan has already returned early, so the counter moves only on the
      // other paths.
      if (AppContext.flowToggle) {
         ++mode;
         ImageCopyHandler.flowMode = mode;
      }

      return supported;
   }
}
