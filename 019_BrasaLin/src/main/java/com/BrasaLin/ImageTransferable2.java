/*
 * Offers one image to the clipboard under the standard image flavor, and keeps a reference to the
 * clipboard owner given at construction.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable
{
Image image;

final ImageClipboardOwner owner;

public ImageTransferable2(ImageClipboardOwner owner, Image image)
  {
  this.owner=owner;
  this.image=image;
  }

@Override
public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
  try
    {
    // The image is returned only for the image flavor and only when it is non-null; any other case
    // throws UnsupportedFlavorException.
    if (flavor.equals(DataFlavor.imageFlavor) && image!=null) return image;
    throw new UnsupportedFlavorException(flavor);
    }
  catch (UnsupportedFlavorException e)
    {
    throw e;
    }
  }

@Override
public DataFlavor[] getTransferDataFlavors()
  {
  // A new array is built on each call.
  DataFlavor[] flavors=new DataFlavor[1];
  flavors[0]=DataFlavor.imageFlavor;
  return flavors;
  }

@Override
public boolean isDataFlavorSupported(DataFlavor flavor)
  {
  boolean result;
  // Checking against getTransferDataFlavors keeps the supported list and this test in step.
  DataFlavor[] flavors=getTransferDataFlavors();
  for (int m=0; m<flavors.length; ++m)
    {
    if (flavor.equals(flavors[m])) { result=true; return result; }
    }
  result=false;
  return result;
  }
}
