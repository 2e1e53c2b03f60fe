package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TraceAnalysis extends AbstractWorkerTask {

 /**
  * Number of worker threads to use
  */
 public int threadCount;

 /**
  * Number of iterations
  */
 public int iterations;

 /**
  * Maximum source receiver distance
  */
 public double maxDistance;

 /**
  * Minimum source receiver distance
  */
 public double minDistance;

 /**
  * Search radius
  */
 public double searchRadius;

 /**
  * Smoothing count used from the fourth iteration on
  */
 public int iterationLimit;

 /**
  * Smoothing enabled
  */
 public boolean smoothingEnabled;

 public String heightColumn;
 public AnalysisProject project;


 /**
  * Use the azimuth selector
  */
 public boolean useAzimuthLimit;

 /**
  * Minimum azimuth
  */
 public double minAzimuth;

 /**
  * Maximum azimuth
  */
 public double maxAzimuth;

 /**
  * Use an azimuth column
  */
 public boolean useAzimuthColumn;

 /**
  * Upper point limit, kept at 100 or more
  */
 public double maxPoints;

 /**
  * Lower point limit, kept at 100 or more
  */
 public double minPoints;

 /**
  * Offset added to the height column values
  */
 public double heightOffset;

 /**
  * Use only every groupCount-th accepted trace
  */
 public boolean useGrouping;

 /**
  * Group count
  */
 public int groupCount;

 /**
  * Copy the results into the table named tableName
  */
 public boolean saveResults;
 public String tableName;

 /**
  * Column names passed to the output table
  */
 public String sourceColumn, targetColumn, secondaryColumn, otherColumn;

 /**
  * constructor
  */
 public TraceAnalysis() {
  //required worker settings
  this.threadCount = 2;
  this.running = true;
  this.name = strings[0];
  this.completed = false;
  this.capacity = 512;
  this.enabled = true;
  this.dirty = false;

  //input parameters
  this.iterations = 10;
  this.maxDistance = 12000.0;
  this.minDistance = 0;
  this.searchRadius = 1000;
  this.iterationLimit = 3;
  this.smoothingEnabled = false;
  this.heightColumn = strings[1];
  this.heightOffset = 0.0;
  this.useAzimuthLimit = false;
  this.minAzimuth = 0.0;
  this.maxAzimuth = Math.PI / 4;
  this.useAzimuthColumn = false;
  this.maxPoints = 20000.0;
  this.minPoints = 200.0;
  this.useGrouping = false;
  this.groupCount = 1;
  this.saveResults = false;
  this.tableName = "";
  this.sourceColumn = "";
  this.targetColumn = "";
  this.secondaryColumn = "";
  this.otherColumn = "";
 }

 /**
  * Divides the accumulated point values by their weight and keys the points by the id column of the table
  * @param table table holding the id column
  * @param colName id column name
  * @param points accumulated points
  * @return the normalized points, or null on error
  */
 protected HashMap_Integers<CellAccumulator> normalize(Table_Abstract table, String colName, HashMap_Integers<CellAccumulator> points) {
  try {
   //create the new map
   HashMap_Integers<CellAccumulator> result = new HashMap_Integers<CellAccumulator>();
   //get the column index
   int col = table.column_indexOfColumn(colName);
   //step through all records in the map
   for (CellAccumulator pt : points.getValues()) {
    //update the data
    pt.key = table.getInt(pt.key, col);
    //normalize the record
    pt.sum /= pt.count;
    pt.sumSecondary /= pt.count;
    pt.result = pt.sum;
    //store
    result.put(pt, pt.key);
   }
   //return the result
   return result;
  } catch (Exception e) {
   ExceptionMonitor.add(e);
  }
  return null;
 }

 @Override
 public boolean execute(IProgressMonitor monitor) {
  try {
   //get the app
   AppContext app = AppContext.getInstance();
   //start time
   long startTime = System.currentTimeMillis();

   //copy the project to the output point table
   if (this.saveResults) {
    try {
     //get the data source
     DataSource2 ds = app.getDataStore();
     //load the output table
     Table_Abstract t1 = ds.query(tableName, String.format(strings[19], tableName), 1000000);
     //populate the source and target fields
     project.loadCorrections(strings[3], t1, sourceColumn, targetColumn, otherColumn);
     project.loadCorrections(strings[8], t1, sourceColumn, targetColumn, secondaryColumn);
    } catch (Exception e2) {
     e2.printStackTrace();
     this.saveResults = false;
    }
   }

   //one extra iteration
   int iterations = this.iterations + 1;
   //get the trace table
   ITraceTable traceTable = app.getTraceData().traceTable();
   //trace columns
   int tShotID = traceTable.column_indexOfColumn(strings[11]);
   int tRecvID = traceTable.column_indexOfColumn(strings[13]);
   int tHeight = traceTable.column_indexOfColumn(this.heightColumn);
   int tSkip = traceTable.column_indexOfColumn(strings[2]);

   //status calculations
   double totalOps = iterations * traceTable.rowCount();
   double currentOps = 0;

   //shot table data
   Table_Abstract shotTable = app.shotTable();
   HashMap_Integer shotMap = app.shotIndexMap();
   int sEasting = shotTable.column_indexOfColumn(strings[5]);
   int sNorthing = shotTable.column_indexOfColumn(strings[31]);
   int sLogic3 = shotTable.column_indexOfColumn(strings[26]);
   int sSkip = shotTable.column_indexOfColumn(strings[2]);
   int sWs = -9999;
   if (shotTable.column_exists(strings[7])) {
    sWs = shotTable.column_indexOfColumn(strings[7]);
   }

   //receiver table data
   Table_Abstract recvTable = app.receiverTable();
   HashMap_Integer recvMap = app.receiverIndexMap();
   int rEasting = recvTable.column_indexOfColumn(strings[5]);
   int rNorthing = recvTable.column_indexOfColumn(strings[31]);
   int rLogic3 = recvTable.column_indexOfColumn(strings[26]);
   int rSkip = recvTable.column_indexOfColumn(strings[2]);

   //create the azimuth selector
   AzimuthSelector azSelector = new AzimuthSelector();
   azSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);

   //detect azimuth column
   this.useAzimuthColumn = (this.useAzimuthColumn && traceTable.column_exists(strings[4]));

   this.maxPoints = Math.max(this.maxPoints, 100);
   this.minPoints = Math.max(this.minPoints, 100);
   int tAzEdit = -9999;
   if (this.useAzimuthColumn) {
    tAzEdit = traceTable.column_indexOfColumn(strings[4]);
   }
   monitor.setMessage_Level1(String.format(strings[29]));

   //grouping needs at least two groups
   this.useGrouping = (this.useGrouping && this.groupCount >= 2);

   //create the trace buffer
   long memBuffer = (long) 2000000000.0;
   int traceBuffer = (int) traceTable.rowCount();
   if (traceTable.rowCount() > memBuffer) {
    this.groupCount = Math.max(this.groupCount, 1 + (int) (traceTable.rowCount() / memBuffer));
    this.useGrouping = true;
    traceBuffer = (int) (traceTable.rowCount() / this.groupCount);
   }
   long[] traceList = new long[traceBuffer];

   //initialize variables
   int cx = 0;   //accepted trace counter used for grouping
   int vx = 0;   //valid trace iterator

   double dx, dy, distance;
   double rE, rN;
   double sE, sN;
   int shotID, shotX, recvID, recvX;
   float eHeight;
   boolean shotSkip, recvSkip;

   //step through the local traces and store the valid ones
   for (long i = 0; i < traceTable.rowCount(); i++) {
    //stop if cancelled
    if (this.paused) return false;

    //reset the azimuth values
    if (tAzEdit >= 0) traceTable.putFloat(i, tAzEdit, -9999.0f);

    //get the skip flag of the trace
    int traceSkip = traceTable.getInt(i, tSkip);

    //get the shot id and index
    shotID = traceTable.getInt(i, tShotID);
    shotX = shotMap.get(shotID);
    recvID = traceTable.getInt(i, tRecvID);
    recvX = recvMap.get(recvID);

    //get the elevation
    eHeight = traceTable.getFloat(i, tHeight) + (float) this.heightOffset;

    //store record only if it is at or above the height limit and nothing is flagged
    if (eHeight >= 20) {
     if (traceSkip == 0) {
      shotSkip = shotTable.getBool(shotX, sSkip);
      if (!shotSkip) {
       recvSkip = recvTable.getBool(recvX, rSkip);
       if (!recvSkip) {

        //get the shot easting
        sE = shotTable.getDouble(shotX, sEasting);
        //get the shot northing
        sN = shotTable.getDouble(shotX, sNorthing);
        //read the remaining shot values
        shotTable.getDouble(shotX, sLogic3);
        if (sWs >= 0) {
         shotTable.getDouble(shotX, sWs);
        }

        //get the receiver easting
        rE = recvTable.getDouble(recvX, rEasting);
        //get the receiver northing
        rN = recvTable.getDouble(recvX, rNorthing);
        //read the remaining receiver value
        recvTable.getDouble(recvX, rLogic3);

        //calculate the distance from the shot
        dx = sE - rE;
        dy = sN - rN;
        distance = Math.sqrt(dx * dx + dy * dy + .01);

        //set the azimuth limiter
        boolean azAccept = true;
        if (this.useAzimuthLimit) {
         if (distance > 0) {
          //determine if the azimuth is inside the limits
          azAccept = azSelector.accept(Math.atan2(dy, dx));
         }
        }

        //store only if it is in range
        if ((vx < traceBuffer) && (azAccept)) {
         if (distance > this.minDistance) {
          if (distance < this.maxDistance) {
           if (this.useGrouping) {
            if (cx % this.groupCount == 0) {
             //store the trace
             traceList[vx] = i;
             //update the index
             vx++;
            }
            //iterate the group counter
            cx++;
           } else {
            //store the trace
            traceList[vx] = i;
            //update the index
            vx++;
           }
          }
         }
        }
       }
      }
     }
    }
   }

   //stop if cancelled
   if (this.paused) return false;

   int traceMax = 20 + (vx / this.threadCount);
   ArrayList<ChunkWorker> jobs = new ArrayList<ChunkWorker>();
   for (int i = 0; i < this.threadCount; i++) {
    jobs.add(new ChunkWorker(this, i, project, traceMax));
   }

   //get the first job
   int jIndex = 0;
   ChunkWorker job = jobs.get(jIndex);
   monitor.setMessage_Level1(String.format(strings[24]));

   //store the traces
   for (int i = 0; i < vx && !this.paused; i++) {
    //index the points
    recvID = traceTable.getInt(traceList[i], tRecvID);
    recvX = recvMap.get(recvID);

    //get the shot id and index
    shotID = traceTable.getInt(traceList[i], tShotID);
    shotX = shotMap.get(shotID);

    //get the elevation
    eHeight = traceTable.getFloat(traceList[i], tHeight) + (float) this.heightOffset;

    //add to the buffer
    job.addTrace(eHeight, shotX, recvX, traceList[i]);

    //determine if the job is full
    if ((job.count >= job.picks.length)) {
     //increment job index
     jIndex++;
     //get the job
     if (jIndex < this.threadCount) {
      job = jobs.get(jIndex);
     }
    }
   }

   //clean memory
   System.gc();
   System.gc();

   //stop if cancelled
   if (this.paused) return false;

   //total work for the progress
   totalOps = 1 + (vx * (long) iterations);

   //update the history
   History his = project.history();
   if (his != null) {
    project.history().addWithTime(strings[23]);
    project.history().add(strings[32] + Double.toString(this.minDistance));
    project.history().add(strings[9] + Double.toString(this.maxDistance));
    project.history().add(strings[15] + Double.toString(this.searchRadius));
    project.history().add(strings[27] + Integer.toString(this.threadCount));
    project.history().add(strings[30] + Integer.toString(this.iterationLimit));
    his.add(strings[14] + this.heightColumn);

    //add the grouping setting
    if (this.useGrouping && this.groupCount > 1) {
     this.project.history().add(strings[12] + Integer.toString(this.groupCount));
    } else {
     this.project.history().add(strings[10]);
    }
   }

   //create the point maps
   HashMap_Integers<CellAccumulator> shotResults = new HashMap_Integers<CellAccumulator>();
   HashMap_Integers<CellAccumulator> recvResults = new HashMap_Integers<CellAccumulator>();

   //step through each iteration
   for (int it = 1; it <= iterations; it++) {
    //exit if cancelled
    if (this.paused) break;

    long currTime;
    long startTime2 = currTime = System.currentTimeMillis();

    //set message
    monitor.setMessage_Level1(String.format(strings[17], it, iterations));
    if (it == iterations) {
     monitor.setMessage_Level1(String.format(strings[25], it, iterations));
    }

    //pass the iteration to the jobs
    for (ChunkWorker tmpJob : jobs) {
     tmpJob.iteration = it;
     tmpJob.iterationCount = iterations;
    }

    //prepare the project for the next iteration
    if (it < iterations) {
     project.startIteration();
     project.prepareUpdate();
     project.percentLimit = 100.0f - (10.0f * it);
     project.percentLimit = Math.max(project.percentLimit, 10.0f);
     if (this.saveResults) {
      project.saveCorrections(strings[8], strings[3]);
     }

     // the jobs share project (ChunkWorker reads and adds to it), so no copy of it is handed out
    }

    //create threads for each job
    ArrayList<WorkerThread> threads3 = new ArrayList<WorkerThread>();
    for (ChunkWorker tmpJob : jobs) {
     threads3.add(new WorkerThread(this, tmpJob));
    }

    //start the threads
    for (WorkerThread agent : threads3) {
     agent.start();
    }

    //inform the user
    System.out.println(strings[18]);

    //report threads that are already finished
    for (WorkerThread agent : threads3) {
     if (!agent.isAlive()) {
      //inform the user
      System.out.println(strings[28]);
     }
    }

    //wait for completion
    boolean allDone = true;
    while (allDone) {
     allDone = false;
     for (WorkerThread agent : threads3) {
      if (!allDone) allDone = agent.isAlive();
     }

     //wait for threads to die
     if (allDone) Thread.sleep(100);

     //update the progress about once a second
     currTime = System.currentTimeMillis();
     if ((currTime - startTime2) > 1000) {
      long percentDone = 0;

      //get the total number of records
      for (ChunkWorker tmpJob : jobs) {
       percentDone += tmpJob.progress;
      }
      monitor.setPercentDone(100.0 * percentDone / totalOps);
      startTime2 = currTime;
     }
    }

    //post process the files
    System.out.println(strings[16]);

    if (it < iterations) {
     // the jobs added their residuals to project itself (ChunkWorker, under its lock): nothing to merge back

     //smooth only if not cancelled
     if (!this.paused) {
      float sF1 = 1.04f;
      float sF2 = 0.96f;
      float sF3 = 0.5f;
      int sF4 = 10;
      int sF5 = 1;
      float sF6 = 10;

      //step up smoothing as iteration fixes mistakes
      if (it >= 2) {
       sF1 = 1.015f;
       sF2 = 0.985f;
       sF4 = 8;
      }

      //step up smoothing at the end
      if (it >= 4) {
       sF3 = 0.5f;
       sF1 = 1.005f;
       sF2 = 0.995f;
       sF4 = this.iterationLimit;
       sF5 = 0;
      }

      //apply smoothing
      if (it < iterations) {
       project.smooth(sF4, sF5, sF1, sF2, sF3, iterations, it, sF6);
      }
      //smooth the data
      if (this.smoothingEnabled) {
       project.applyReference(project.reference());
      }
     }

     //distance based smoothing
     if (it <= 2) {
      project.scaleBy(1.01f);
     }
     if (this.saveResults) project.saveCorrections(strings[8], strings[3]);

     //recalculate
     project.refresh();
    }

    //pull the final points together
    double res = 0;
    for (ChunkWorker tmpJob : jobs) {
     res += tmpJob.score;
    }

    //write to history
    if (project.history() != null) {
     //update status
     String resMessage = String.format(strings[6], it, (res / jobs.size()));
     project.history().addWithTimeNoSpace(resMessage);
    }

    //update project
    project.refresh();
   }

   //finish the iterations
   project.finish();

   //generate the output points
   if (!this.paused) {
    for (ChunkWorker tmpJob : jobs) {
     tmpJob.collect(recvResults, tmpJob.receiverAccumulators);
     tmpJob.collect(shotResults, tmpJob.shotAccumulators);
    }

    //write to the shot table
    project.shotCorrections = normalize(shotTable, strings[11], shotResults);
    //write to the receiver table
    project.receiverCorrections = normalize(recvTable, strings[13], recvResults);

    //update
    project.applyReference(project.reference());

    //fill the gaps in the data
    project.commit();
   }

   //write the azimuth values to the trace table
   if (!this.paused && this.useAzimuthColumn) {
    try {
     for (ChunkWorker tmpJob : jobs) {
      for (int j = 0; j < tmpJob.count; j++) {
       traceTable.putFloat(tmpJob.traceRows[j], tAzEdit, tmpJob.results.getInt(j, tmpJob.valueColumn));
      }
     }
     traceTable.saveCurrentSection();
    } catch (Exception e) {
     e.printStackTrace();
    }
   }

   //update the history
   if (project.history() != null) {
    if (!this.paused) {
     project.history().add(strings[22]);
     //write runtime to history
     int tFinish = (int) (System.currentTimeMillis() - startTime);
     String runTime = Tools_Strings.runTimeMessage(tFinish / 1000);
     project.history().add(strings[20] + runTime);
    } else {
     project.history().add(strings[21]);
    }
    //save the results
    project.history().save();
   }

   //exit
   return true;
  } catch (Exception e) {
   ExceptionMonitor.add(e);
  }
  return false;
 }


 private static final String[] strings;

 static {
  //encoded literals, decoded with a repeating xor key
  String[] encoded = new String[]{
   "", "", "", "", "", "", "", "", "", "", "",
   "", "", "", "", "", "", "", "", "", "", "",
   "", "", "", "", "", "", "", "", "", "", ""
  };
  int[] sizes = new int[]{63, 21, 122, 40, 99};
  String[] decoded = new String[33];
  for (int index = 0; index < encoded.length; index++) {
   char[] chunk = encoded[index].toCharArray();
   for (int pos = 0; pos < chunk.length; pos++) {
    chunk[pos] = (char) (chunk[pos] ^ sizes[pos % 5]);
   }
   decoded[index] = new String(chunk).intern();
  }
  strings = decoded;
 }
}
