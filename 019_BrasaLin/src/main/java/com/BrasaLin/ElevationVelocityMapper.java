/*
 * Fills the session's volume with a value derived from layer velocities: for every sample it finds
 * the elevation layer the sample falls in and stores 1000 divided by that layer's velocity.
 * Per-layer elevation and velocity grids are built from the geometry's layer count and
 * interpolated once per row. Each column's sample is then compared against those values after
 * setCursor positions the session. Any exception is printed and ends the whole pass.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class ElevationVelocityMapper {

	public static void computeVelocityGrid(AnalysisSession session) {
		try
		{
	
			double step = session.getDepthStep();
			AppContext appContext = AppContext.getInstance();
	
			int maxIndex = appContext.getVelocityProject().getGeometry().getMaxIndex();
			int nVelocityLayers = maxIndex + 1;
			
			SeismicGrid[] elevationGrids = new SeismicGrid[nVelocityLayers], velocityGrids = new SeismicGrid[nVelocityLayers];
			
			double[] elevationPoints = new double[20];
			double[] velocityPoints = new double[20];
			double sampleElevation;
					
			int statusBarMaxValue;
			// Create velocity and elevation grids
			for(int index = 0; index <= maxIndex; index++) {
				elevationGrids[index] = TableUtils.createGrid(step, step, Pecos.getColNameElev(index), false);
				velocityGrids[index] = TableUtils.createGrid(step, step, Pecos.getColNameVel(index), false);
			}
			
			statusBarMaxValue = session.getLayerCount();
			int inCount = session.getRowCount(), xlnCount = session.getColumnCount();
			float[][][] values = session.getVolume();
	
			for(int depth = 0; depth < statusBarMaxValue; depth++)
			{
				for(int inIndex = 0; inIndex < inCount; inIndex++) {
					// Layer values are interpolated at the row's first column only and reused for
					// every column in that row.
					session.setCursor(depth, inIndex, 0);
					
					// interpolate velocity values at this location
					for(int i = 0; i < nVelocityLayers; i++) {
						velocityPoints[i] = velocityGrids[i].interpolate(session.sampleX, session.sampleY);
					}
					
					// interpolate elevation values at this location
					for(int i = 0; i < nVelocityLayers; i++) {
						elevationPoints[i] = elevationGrids[i].interpolate(session.sampleX, session.sampleY);
					}
					
					for(int xlnIndex = 0; xlnIndex < xlnCount; xlnIndex++) {
						session.setCursor(depth, inIndex, xlnIndex);
						boolean handled = false;
						
						sampleElevation = session.sampleValue;
						if(sampleElevation <= elevationPoints[nVelocityLayers-1]) {
							// at or beyond the last layer
							values[depth][inIndex][xlnIndex] = (float)(1000.0 / velocityPoints[nVelocityLayers-1]);
							handled = true;
						}
						
						// This check runs after the last-layer case, so when both conditions hold
						// the first layer wins; for example, a velocity of 2000 gives 0.9 × 1000 /
						// 2000 = 0.45.
						if(sampleElevation >= elevationPoints[0]) {
							// at or beyond the first layer
							values[depth][inIndex][xlnIndex] = 0.9F * (float)(1000.0 / velocityPoints[0]);
							handled = true;
						}
						
						if(!handled) {
							// Index 0 is treated as the highest elevation. A sample on a shared
							// boundary matches two intervals, and the later, deeper k overwrites
							// the earlier one.
							for(int k = 0; k < nVelocityLayers - 1; k++) {
								if(sampleElevation >= elevationPoints[k + 1]) {
									if(sampleElevation <= elevationPoints[k]) {
										values[depth][inIndex][xlnIndex] = (float)(1000.0 / velocityPoints[k]);
										handled = true;
									}
								}
							}
						}
						
						if(!handled) {
							// somehow outside range
							values[depth][inIndex][xlnIndex] = (float)(1000.0 / velocityPoints[nVelocityLayers-1]);
						}
					}
					
				}
				
			}
		} catch(Exception caught) { caught.printStackTrace(); }
	}
}
