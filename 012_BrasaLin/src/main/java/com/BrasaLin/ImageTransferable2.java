package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

//*******************************************************************************
//*** CLASS: ImageTransferable2                                               ***
//*** USAGE: Wraps an image as a Transferable for data transfer.              ***
//*******************************************************************************
class ImageTransferable2 implements Transferable
{
	Image image;
	final ImageOwner owner;

	//*** CONSTRUCTOR ***
	public ImageTransferable2(ImageOwner ownerArg,Image imageArg) {
		owner=ownerArg;
		image=imageArg;
	}

	//*** METHOD: getTransferData (see interface Tranferable) ***
	@Override
	public Object getTransferData(DataFlavor DataFlavor)
	throws UnsupportedFlavorException, IOException
	{
		if (DataFlavor.equals(DataFlavor.imageFlavor)
				&& image!=null) {return image;}
		throw new UnsupportedFlavorException(DataFlavor);
	}

	//*** METHOD GET TRANSFER DATA FLAVORS (see interface Transferable) ***
	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	//*** METHOD: isDataFlavorSupported (see interface Transferable) ***
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		boolean contains=false;
		DataFlavor[] flavors=getTransferDataFlavors();
		for (int i=0; i<flavors.length; i++) {
			contains=flavor.equals(flavors[i]);
			if (contains) break;}
		return contains;
	}

}
