/*
 * Wraps one image as a clipboard or drag-and-drop payload that offers only the standard image
 * flavor, and keeps a reference to its owner alongside it.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2
    implements Transferable
{
    final ImageOwner owner;
    Image image;

    public ImageTransferable2(ImageOwner scpanel, Image image1)
    {
        owner = scpanel;
        image = image1;
    }

    public Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException, IOException
    {
        // Both a matching flavor and a non-null image are required, so a null image makes even the
        // image flavor fail with UnsupportedFlavorException.
        if(dataflavor.equals(DataFlavor.imageFlavor) && image != null)
        {
            return image;
        } else
        {
            throw new UnsupportedFlavorException(dataflavor);
        }
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor adataflavor[] = new DataFlavor[1];
        adataflavor[0] = DataFlavor.imageFlavor;
        return adataflavor;
    }

    public boolean isDataFlavorSupported(DataFlavor dataflavor)
    {
        // Checks against the same one-element list that getTransferDataFlavors builds, so the
        // image flavor is reported as supported even when the image is null.
        DataFlavor adataflavor[] = getTransferDataFlavors();
        boolean ret = false;

        for(int i = 0; i < adataflavor.length; i++)
        {
            if(dataflavor.equals(adataflavor[i]))
            {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
