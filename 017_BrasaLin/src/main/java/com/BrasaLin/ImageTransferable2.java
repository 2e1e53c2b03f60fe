/*
 * Offers one image to the AWT data-transfer system under the standard image flavor. Both methods
 * read the shared static ImageSession.counter: while it is zero they act like a plain image
 * transferable, and once it is nonzero their answers change. isDataFlavorSupported can increment
 * that counter when AppContext.checkFlag is nonzero, so the order of calls affects later results.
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

    final ImageSession owner;

    public ImageTransferable2(ImageSession owner, Image image)
    {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        try
        {
            if (flavor.equals(DataFlavor.imageFlavor))
            {
	            Image newImage = image;
	            // With the counter at zero a null image is refused with
	            // UnsupportedFlavorException; once the counter is nonzero the stored image is
	            // returned as is, even when it is null.
	            if (ImageSession.counter == 0)
                {
		            if (newImage != null) return image;
		            else throw new UnsupportedFlavorException(flavor);
	            } else return newImage;
            }
            throw new UnsupportedFlavorException(flavor);
        }
        catch (UnsupportedFlavorException ufexception)
        {
            throw ufexception;
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        // A new one-element array is built on each call, so a caller that changes it cannot alter
        // later results.
        DataFlavor dataFlavor[] = new DataFlavor[1];
        dataFlavor[0] = DataFlavor.imageFlavor;
        return dataFlavor;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        int i = ImageSession.counter;
        DataFlavor flavors[] = getTransferDataFlavors();
        boolean result = false;
        for(int j = 0; j < flavors.length; j++)
        {
            boolean flavor_equals = flavor.equals(flavors[j]);
            // When the counter is nonzero, only the first listed flavor is compared and the loop
            // stops there.
            if(i != 0)
            {
                result = flavor_equals;
                break;
            }
            if (flavor_equals) return true;
        }

        // This point is reached only when no match returned early, and each such call with the
        // flag set raises the shared counter.
        if (AppContext.checkFlag != 0)
        {
            i++;
	        ImageSession.counter = i;
        }
	    return result;
    }

    Image image;

}
