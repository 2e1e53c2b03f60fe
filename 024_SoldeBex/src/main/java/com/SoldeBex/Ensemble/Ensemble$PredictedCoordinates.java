package com.SoldeBex.Ensemble;

	public class Ensemble$PredictedCoordinates {
		public double CurrentX;
		public double ShiftX;
		public double CurrentY;
		public double ShiftY;
		public int ElementID = -9999;
		public boolean Valid = false;
	}
