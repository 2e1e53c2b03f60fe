package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class NearbyTraceSelector 
{
   
   public static void 
   selectNearbyTraces
   (
      Ensemble ens, 
      double centerX, 
      double centerY, 
      double radius, 
      int maxTraces
   )
   {
      
      try
      {
         //
         // This function loads an ensemble with those traces whose offset midpoints lie 
         // within a given radius from a given center point.  At most -maxTraces- traces are
         // retrieved.  Once that many are held, a new trace replaces the held trace with
         // the longest offset if its own offset is shorter.
         //
         // ens         -> ensemble that receives the retrieved traces
         //
         // centerX     -> x coordinate of midpoint search center
         //
         // centerY     -> y coordinate of midpoint search center
         //
         // radius      -> search radius, i.e. maximum allowable midpoint distance from 
         //                the search center
         //
         // maxTraces   -> the maximum number of traces to retrieve
         //
         //---------------------------------------------------------------------------------
         
         // Clear ens of existing traces.
         
         ens.clearTraces(false);   
         
         // Get the DebugFlags instance.
         
         AppContext df = AppContext.getInstance();
         
         // Squared search radius.
         
         double radiusSq = radius*radius;
         
         // Define loop index.
         
         int i;
         
         // Currently retrieved trace count, and the arrays holding the retrieved trace
         // rows and their offsets, sized to the maximum retrieval count.
         
         int currentCount = 0;
         
         long[] traces = new long[maxTraces];
         
         double[] distSq = new double[maxTraces];
         
         // Get the trace table and the columns used to look up shot and receiver.
         
         ITraceTable primaryTraceTable = df.getTraceData().traceTable();
         int traceNumberColumnIndex = primaryTraceTable.column_indexOfColumn(strings[0]);
         int inlineColummnIndex = primaryTraceTable.column_indexOfColumn(strings[2]);
         
         // Get the shot table.
         
         Table_Abstract shotTable = df.shotTable();
         
         // Get the shot index map.
         
         HashMap_Integer shotMap = df.shotIndexMap();
         
         // Get the shot table's flag, x coordinate and y coordinate columns.
         
         int shotLiveColumnIndex = shotTable.column_indexOfColumn(strings[3]);
         int shotXColumnIndex = shotTable.column_indexOfColumn(strings[4]);
         int shotYColumnIndex = shotTable.column_indexOfColumn(strings[1]);
         
         // Get the receiver table.
         
         Table_Abstract receiverTable = df.receiverTable();
         
         // Get the receiver index map.
         
         HashMap_Integer receiverMap = df.receiverIndexMap();
         
         // Get the receiver table's flag, x coordinate and y coordinate columns.
         
         int receiverLiveColumnIndex = receiverTable.column_indexOfColumn(strings[3]);
         int receiverXColumnIndex = receiverTable.column_indexOfColumn(strings[4]);
         int receiverYColumnIndex = receiverTable.column_indexOfColumn(strings[1]);
         
         // Step through the trace-table rows.
         
         for (long j = 0; j < primaryTraceTable.rowCount(); j++)
         {
            // Extract current-trace shot and receiver indices.
            
            int shotIndex = shotMap.get(primaryTraceTable.getInt(j, traceNumberColumnIndex));
            int receiverIndex = receiverMap.get(primaryTraceTable.getInt(j, inlineColummnIndex));
                      
            // The trace is skipped if either its shot or its receiver is flagged.

            boolean active = shotTable.getBool(shotIndex, shotLiveColumnIndex);
            if (!active) 
            {
               active = receiverTable.getBool(receiverIndex, receiverLiveColumnIndex);
            }
            
            if (!active)
            {
               // Compute midpoint and distance components for current trace.

               double shotX = shotTable.getDouble(shotIndex, shotXColumnIndex);
               double shotY = shotTable.getDouble(shotIndex, shotYColumnIndex);
               double receiverX = receiverTable.getDouble(receiverIndex, receiverXColumnIndex);
               double receiverY = receiverTable.getDouble(receiverIndex, receiverYColumnIndex);
               double midpointX = 0.5*(shotX+receiverX);
               double midpointY = 0.5*(shotY+receiverY);
               double deltaX = midpointX - centerX;
               double deltaY = midpointY - centerY;
               double distSquared = deltaX*deltaX + deltaY*deltaY; 

               // If current midpoint lies within radius, we include current trace.
               
               double deltaXOffset;
               
               active = distSquared < radiusSq;
               if ( active ) 
               {
                  // Compute the shot-receiver offset.

                  deltaXOffset = shotX - receiverX;
                  deltaY = shotY - receiverY;
                  double deltaOffset = Math.sqrt(deltaXOffset*deltaXOffset + deltaY*deltaY); 

                  // If maxTraces have not yet been retrieved, we simply append a new member to the arrays.

                  boolean appending = currentCount < maxTraces;
                  if ( appending ) 
                  {
                  
                     traces[currentCount] = j;
                     distSq[currentCount] = deltaOffset;
                     currentCount += 1;
                  }
                  
                  // Otherwise, find the position of the longest offset and replace that
                  // entry with the current trace if the current offset is shorter.

                  else 
                  {
                  
                     int index = 0;
                     
                     double max = 0.0;
                     for (i = 0; i < maxTraces; i++) 
                     {
                        if (distSq[i] > max) 
                        {
                           max = distSq[i];
                           index = i;
                        }
                     }
                     
                     if (deltaOffset < max) 
                     {
                        distSq[index] = deltaOffset;
                        traces[index] = j;
                     }
                  }
               }
            }
         }
   
         // If no qualifying traces were located, return and leave ens unchanged; 
         // otherwise collect the retrieved trace rows in a Column_Long.
         
         if (currentCount < 1) return;
         Column_Long longCol = new Column_Long();
         for (i = 0; i < currentCount; i++) longCol.putLong(i, traces[i]);
   
         // Populate ens with the identified traces and process it.
         
         primaryTraceTable.populateEnsemble(ens, longCol, currentCount);
         df.correctEnsemble(ens, true, true);
         df.refreshEnsemble(ens, false, false);
      }
      catch(Exception e) 
      {
         ExceptionMonitor.add(e);
      }
   }
   
   // Decodes the class's string table.
   private static final String[] strings;
   static
   {
      String[] table = new String[5];
      String[] target = table;
      int slot = 0;
      String encoded = "";
      int state = -1;
      while (true)
      {
         int current = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         for (int k = 0; k < length; k++)
         {
            int key;
            switch (k % 5)
            {
            case 0: key = 109; break;
            case 1: key = 109; break;
            case 2: key = 44; break;
            case 3: key = 107; break;
            default: key = 16;
            }
            chars[k] = (char) (chars[k] ^ key);
         }
         String decoded = new String(chars).intern();
         switch (current)
         {
         case 0: target[slot] = decoded; target = table; slot = 2; encoded = ""; state = 1; continue;
         case 1: target[slot] = decoded; target = table; slot = 3; encoded = ""; state = 2; continue;
         case 2: target[slot] = decoded; target = table; slot = 4; encoded = ""; state = 3; continue;
         case 3: target[slot] = decoded; strings = table; break;
         default: target[slot] = decoded; target = table; slot = 1; encoded = ""; state = 0; continue;
         }
         break;
      }
   }
}
