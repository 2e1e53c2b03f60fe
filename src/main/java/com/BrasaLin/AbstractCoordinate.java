package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/** Abstract base with an active flag and coordinate bounds */
public abstract class AbstractCoordinate extends GenericObjectListener
	{
		/** Active listener flag */
		public boolean isActiveListener = false;
		/** Min x coordinate */
		public double minX = 0.0;
		/** Max x coordinate */
		public double maxX = 0.0;
		/** Min y coordinate */
		public double minY = 0.0;
		/** Max y coordinate */
		public double maxY = 0.0;
		
		public static int flag;

		/** Sets the selected record from the input state */
		public abstract void setSelectedRecord(InputState inputState);
		/** Draws using the given context */
		public abstract void drawListener(PaintContext dc);
		/** Initializes the element */
		public abstract void init();
	}
