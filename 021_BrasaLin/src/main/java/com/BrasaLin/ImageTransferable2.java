/*
 * Wraps one image as transfer data for the clipboard or drag and drop, and offers it only in the
 * standard image flavor.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable
  {
    public ImageTransferable2(ImageView owner, Image image)
      {
        this.owner = owner;
        this.image = image;
      }
    
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
      {
        if (flavor.equals(DataFlavor.imageFlavor))
          {
            // A null image makes even the supported flavor fail, so isDataFlavorSupported can
            // return true while getTransferData still throws.
            if (image == null) throw new UnsupportedFlavorException(flavor);
            return image;
          }
        throw new UnsupportedFlavorException(flavor);
      }
    
    public DataFlavor[] getTransferDataFlavors()
      {
        return new DataFlavor[]{DataFlavor.imageFlavor};
      }
    
    public boolean isDataFlavorSupported(DataFlavor flavor)
      {
        // Checks against the same list that callers receive, so the supported flavors are declared
        // in one place.
        DataFlavor[] flavors = getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++)
          {
            if (flavor.equals(flavors[i])) return true;
          }
        return false;
      }
    
    Image image;
    final ImageView owner;
  }
