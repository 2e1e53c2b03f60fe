/*
 * Offers one image to AWT data transfer under DataFlavor.imageFlavor only, and keeps a link to the
 * ImageCanvas it belongs to.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable
{
    Image image;
	final ImageCanvas owner;
	
    public ImageTransferable(ImageCanvas canvas, Image i)
    {
		owner = canvas;
        image = i;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        // Any other flavor throws UnsupportedFlavorException; with Flags.mode at 0, a null image
        // also throws rather than being returned.
        if(flavor.equals(DataFlavor.imageFlavor))
        {
            if(Flags.mode != 0) return image;
            if(image != null) return image;
        }
        throw new UnsupportedFlavorException(flavor);        
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Returns true only for a flavor equal to imageFlavor, the single entry in
        // getTransferDataFlavors.
        DataFlavor[] flavors = getTransferDataFlavors();
        for(int i=0; i<flavors.length; i++)
        {
            boolean cand = flavor.equals(flavors[i]);
            if(Flags.mode != 0) return cand;
            if(Flags.mode != 0) return cand;
            if(cand) return true;
			if(Flags.mode != 0){AppContext2.count++;break;}
        }
        return false;       
    }
}
