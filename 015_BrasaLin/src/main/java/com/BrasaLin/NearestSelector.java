/*
 * Selects at most count fibers whose marker lies within a circle and prefers the shortest ones.
 * Each fiber row refers to one record in each of two stage tables, mapped to table rows through
 * the stage filters. The marker is the midpoint of the two stage positions and the length is the
 * distance between them. The circle is centered at (areaStartX, areaStartY) with radius areaEndX.
 * The chosen rows are selected in the fiber table for the given context, and then the
 * application's selection and view are refreshed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class NearestSelector
{
  public static void selectNearest(Ensemble context, double areaStartX, double areaStartY, double areaEndX, int count)
  {
    try
    {
      // The context is deactivated before any work is done.
      context.setActive(false);

      AppContext c = AppContext.getInstance();

      // areaEndX serves as the radius, and squared distances are compared so no root is needed for
      // the area test.
      double radius = areaEndX;
      double radiusSquared = radius * radius;

      int selectedCount = 0;
      long[] selected = new long[count];
      double[] distance = new double[count];

      ITraceTable fibers = c.getFiberModel().getTable();

      // Column indices are resolved once before the loop and are reused for every fiber row.
      int columnX = fibers.getColumnIndex(COLUMN_NAMES[0]);
      int columnY = fibers.getColumnIndex(COLUMN_NAMES[4]);

      Table_Abstract stages1 = c.getFirstStageTable();
      com.Filter stageFilter1 = c.getFirstStageFilter();
      int columnX1 = stages1.getColumnIndex(COLUMN_NAMES[1]);
      int columnY1 = stages1.getColumnIndex(COLUMN_NAMES[2]);
      int columnZ1 = stages1.getColumnIndex(COLUMN_NAMES[3]);
      Table_Abstract stages2 = c.getSecondStageTable();
      com.Filter stageFilter2 = c.getSecondStageFilter();
      int columnX2 = stages2.getColumnIndex(COLUMN_NAMES[1]);
      int columnY2 = stages2.getColumnIndex(COLUMN_NAMES[2]);
      int columnZ2 = stages2.getColumnIndex(COLUMN_NAMES[3]);

      for(long fiberIndex = 0; fiberIndex < fibers.getRowCount(); fiberIndex++)
      {
        long rawStage1Index = fibers.getLong(fiberIndex, columnX);
        // Raw stage references stored in the fiber table are mapped through the filter to row
        // positions in the filtered stage table before any stage value is read.
        int stage1Index = stageFilter1.indexOf(rawStage1Index);

        long rawStage2Index = fibers.getLong(fiberIndex, columnY);
        int stage2Index = stageFilter2.indexOf(rawStage2Index);

        // A fiber is considered only when the flag column is false in both of its stage records.
        if(!stages1.getBoolean(stage1Index, columnX1) && !stages2.getBoolean(stage2Index, columnX2))
        { 
          double stage1X;
          double stage1Y;
          double stage2X;
          double stage2Y;

          stage1X = stages1.getDouble(stage1Index, columnY1);
          stage1Y = stages1.getDouble(stage1Index, columnZ1);
          stage2X = stages2.getDouble(stage2Index, columnY2);
          stage2Y = stages2.getDouble(stage2Index, columnZ2);

          double markerX = 0.5 * (stage1X + stage2X);
          double markerY = 0.5 * (stage1Y + stage2Y);

          double offsetX = markerX - areaStartX;
          double offsetY = markerY - areaStartY;

          double distanceSquared = offsetX * offsetX + offsetY * offsetY;

          // Strict less-than, so a marker exactly on the circle is excluded.
          if(distanceSquared < radiusSquared)
          {
            double deltaX = stage2X - stage1X;
            double deltaY = stage2Y - stage1Y;

            double currentDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            // The first count qualifying fibers fill the arrays in scan order; after that each new
            // one competes for a slot.
            if(selectedCount < count)
            {
              selected[selectedCount] = fiberIndex;
              distance[selectedCount] = currentDistance;
              selectedCount++;
            }
            else
            {
              // replace the longest kept entry if the current one is shorter
              int maxIndex = 0;
              // Starting the maximum at 0 means that when every kept length is 0 no replacement
              // happens, because no length is negative. Example: count 2, kept 3.0 and 5.0, new
              // length 4.0 replaces 5.0.
              double maxDistance = 0;
              for(int i = 0; i < count; i++)
                if(distance[i] > maxDistance)
                {
                  maxDistance = distance[i];
                  maxIndex = i;
                }

              if(currentDistance < maxDistance)
              {
                distance[maxIndex] = currentDistance;
                selected[maxIndex] = fiberIndex;
              }
            }
          }
        }
      }

      // Also covers count 0: the arrays are empty, nothing is kept, and the method returns before
      // selecting.
      if(selectedCount < 1)
        return;

      com.LongList selection = new com.LongList();
      // The kept entries are passed in slot order, not sorted by length.
      for(int i = 0; i < selectedCount; i++)
        selection.set(i, selected[i]);

      fibers.select(context, selection, selectedCount);

      c.updateSelection(context, true, true);
      c.updateView(context, false, false);
    }
    catch(Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  } // end of method selectNearest()

  private static final String[] COLUMN_NAMES = {"", "", "", "", ""};

} // end of class NearestSelector
