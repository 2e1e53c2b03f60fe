/*
 * Wraps one Image so it can be handed to the clipboard or a drag-and-drop transfer, offering it
 * under DataFlavor.imageFlavor and no other flavor. The owning dialog is kept in a final field,
 * but the transfer methods read only the image and the DebugFlags2.enabled switch.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable {
	Image image; final DataViewDialog owner;

	public ImageTransferable(DataViewDialog parentIn, Image imageIn)
	{	owner=parentIn;
		image=imageIn;
	}

	@Override
	public Object getTransferData(DataFlavor flavorIn) throws UnsupportedFlavorException, IOException
	{	if(!flavorIn.equals(DataFlavor.imageFlavor))
			throw new UnsupportedFlavorException(flavorIn);
		Image current=image;
		// With DebugFlags2.enabled false, a null image is reported as an unsupported flavor; with
		// it true, the field is returned as read, null included.
		if(!DebugFlags2.enabled)
		{	if(current!=null) return image;
			throw new UnsupportedFlavorException(flavorIn);
		}
		return current;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{	DataFlavor[] flavors=new DataFlavor[1];
		flavors[0]=DataFlavor.imageFlavor; return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavorIn)
	{	boolean disabled=DebugFlags2.enabled;
		DataFlavor[] flavors=getTransferDataFlavors();
		int i=0;
		// The list holds only imageFlavor, so both branches give the same answer: true exactly
		// when flavorIn equals imageFlavor.
		while(i<flavors.length)
		{	boolean equals=flavorIn.equals(flavors[i]);
			if(disabled) return equals;
			if(equals) return true;
			i++;
		}
		return false;
	}
}
