/*
 * Exposes one image to AWT data transfer, for example the clipboard, and offers only the standard
 * image flavor. isDataFlavorSupported checks against the list from getTransferDataFlavors, and
 * getTransferData returns the held image only for that flavor.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** Wraps an image so that it can be transferred as image data.
 */
class ImageTransferable implements Transferable {

  Image image;
  final PageViewer viewer;

  //--------------------------------------------------------------------------
  public ImageTransferable(PageViewer viewer, Image inImage) {
    this.viewer = viewer;
    image = inImage;
  }
  //--------------------------------------------------------------------------
  @Override
  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    try {
      // A null image is refused the same way as a foreign flavor. isDataFlavorSupported ignores
      // the image, so a caller that checked it first can still get UnsupportedFlavorException
      // here.
      if (flavor.equals(DataFlavor.imageFlavor) && image != null) return image;
      else throw new UnsupportedFlavorException(flavor);
    } catch (UnsupportedFlavorException e) {
      throw e;
    }
  }
  //--------------------------------------------------------------------------
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] f = new DataFlavor[1];
    f[0] = DataFlavor.imageFlavor;
    return f;
  }
  //--------------------------------------------------------------------------
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++)
      if (flavor.equals(flavors[i])) return true;
    return false;
  }
}
