/*
 * Fills the project's three-dimensional slowness array from per-layer surface grids. For each x,y
 * column it samples every layer's velocity and elevation grid once. It then gives each depth cell
 * 1000 divided by the velocity of the layer whose surfaces bracket that cell's elevation.
 * project.setCell must run first, because it updates the cellX, cellY and cellElevation fields
 * read afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class GridCalculator
{
	public static void computeGridValues(Project project)
	{
		try
		{
			double maxOffset=project.getGridSpacing();
			int n=AppContext.instance().getModel().getLayers().lastIndex()+1;
			VelocityGrid []timeGrids=new VelocityGrid[n];
			VelocityGrid []velocityGrids=new VelocityGrid[n];
			double []VTable=new double[20];
			double []TTable=new double[20];
			
			for(int i=0;i<n;i++)
			{
				timeGrids[i]=Checks.createGrid(maxOffset,maxOffset,Pecos.getColNameElev(i),false);
				velocityGrids[i]=Checks.createGrid(maxOffset,maxOffset,Pecos.getColNameVel(i),false);
			}
			int xMax=project.getCountX();
			int yMax=project.getCountY();
			int zMax=project.getCountZ();
			int v=velocityGrids.length;
			
			double [][][]ray=project.getSlowness();
			
			int x,y,z;
			
			for(x=0;x<xMax;x++)
			{
				for(y=0;y<yMax;y++)
				{
					// This call is made at z 0 only to get the column's map coordinates, and the
					// layer values read here serve every z below it.
					project.setCell(x,y,0);
					
					for(z=0;z<v;z++)
						VTable[z]=velocityGrids[z].valueAt(project.cellX,project.cellY);
					for(z=0;z<v;z++)
						TTable[z]=timeGrids[z].valueAt(project.cellX,project.cellY);
						
					for(z=0;z<zMax;z++)
					{
						project.setCell(x,y,z);
					
						boolean found=false;
						
						// at or below the deepest surface
						if(project.cellElevation<=TTable[v-1])
						{
							ray[x][y][z]=(float)(1000.0/VTable[v-1]);
							found=true;
						}
						// at or above the top surface
						if(project.cellElevation>=TTable[0])
						{
							// A cell above the top surface gets 90 percent of the top layer's
							// slowness. This check runs second, so it overrides the deepest-layer
							// value when both bounds hold.
							ray[x][y][z]=0.9F*(float)(1000.0/VTable[0]);
							found=true;
						}
						
						// There is no break, so a cell lying on a shared surface takes the deeper
						// layer. With surfaces 100, 50, 0 and velocities 2000, 2500, an elevation
						// of 50 gives 1000/2500 = 0.4.
						if(!found)
							for(int i=0;i<v-1;i++)
							{
								if(!(project.cellElevation>=TTable[i+1] && project.cellElevation<=TTable[i]))
									continue;
								ray[x][y][z]=(float)(1000.0/VTable[i]);
								found=true;
							}
						
						if(!found)
							ray[x][y][z]=(float)(1000.0/VTable[v-1]);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
