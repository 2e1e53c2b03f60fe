package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Worker.IAction_Base;
import com.SoldeBex.Map.HashMap_Integers;

import java.io.File;

/**
 * One share of the traces AnalysisRunner (or a twin of it: ShotLineCalculator, ...) solves for, run on its own thread (WorkerThread) once an
 * iteration: each trace's pick is compared with the delay-time model of the project and the
 * residuals are handed back to the model. In the last iteration the worker sums, for each shot
 * and receiver, the station's delay and the residuals (shotAccumulators, receiverAccumulators)
 * and writes each trace's residual (ms, rounded) into results.
 */
public class ChunkWorker implements Runnable
{
	final IAction_Base owner; // the task that runs it: a ProgressTask, a WorkTask (021's SectorFilterTask) or an AbstractWorkerTask (020's twins, stopped by paused); 011's AzimuthalSearchTask, a WorkerActionBase, stops by cancelled
	final AnalysisProject project;
	public final int index;

	public int iteration = 1;
	public int iterationCount = 1;
	/** Traces gone through over all iterations. */
	public long progress = 0;
	/** RMS residual (ms) of the traces that took part in the last run. */
	public double score = 0.0;

	protected float[] picks;
	protected int[] shots;
	protected int[] receivers;
	protected long[] traceRows;
	protected int count = 0;

	public HashMap_Integers<CellAccumulator> shotAccumulators = new HashMap_Integers<CellAccumulator>();
	public HashMap_Integers<CellAccumulator> receiverAccumulators = new HashMap_Integers<CellAccumulator>();

	/** Residual of each trace: rowColumn and sectionColumn give the trace's row (section * 1000000 + row). */
	public TraceTable results;
	public int valueColumn = 0;
	public int sectionColumn = 1;
	public int rowColumn = 2;
	/** Further columns of results: the trace's offset (m) and pick (ms), the rows of its shot and receiver. */
	public static final int OFFSET = 3, PICK = 4, SHOT = 5, RECEIVER = 6;

	/** The fewest traces a station needs in the chunk for its residuals to go into an update (the ray-tracing variant's group size, 020 VelocityScanTask). */
	public int groupSize = 1;

	public ChunkWorker(IAction_Base owner, int index, AnalysisProject project, int chunkSize, int groupSize)
	{
		this(owner, index, project, chunkSize);
		this.groupSize = groupSize;
	}

	public ChunkWorker(IAction_Base owner, int index, AnalysisProject project, int chunkSize)
	{
		this.owner = owner;
		this.index = index;
		this.project = project;
		int size = Math.max(chunkSize, 1);
		picks = new float[size];
		shots = new int[size];
		receivers = new int[size];
		traceRows = new long[size];
	}

	/** Adds a trace: its pick (ms), the rows of its shot and receiver, its row in the trace table. */
	public void addTrace(float pick, int shot, int receiver, long traceRow)
	{
		if (count == picks.length)
		{
			int size = 2 * count;
			picks = java.util.Arrays.copyOf(picks, size);
			shots = java.util.Arrays.copyOf(shots, size);
			receivers = java.util.Arrays.copyOf(receivers, size);
			traceRows = java.util.Arrays.copyOf(traceRows, size);
		}
		picks[count] = pick;
		shots[count] = shot;
		receivers[count] = receiver;
		traceRows[count] = traceRow;
		count++;
		project.addStartSample(project.offset(shot, receiver), pick);
	}

	/** Closes the chunk: the arrays are cut to the traces added. */
	public void flush()
	{
		picks = java.util.Arrays.copyOf(picks, count);
		shots = java.util.Arrays.copyOf(shots, count);
		receivers = java.util.Arrays.copyOf(receivers, count);
		traceRows = java.util.Arrays.copyOf(traceRows, count);
	}

	@Override
	public void run()
	{
		boolean last = iteration >= iterationCount;
		double[] shotSum = new double[project.shotDelay.length];
		double[] shotNumber = new double[shotSum.length];
		double[] receiverSum = new double[project.receiverDelay.length];
		double[] receiverNumber = new double[receiverSum.length];
		double squares = 0.0, products = 0.0, residuals = 0.0;
		int used = 0;
		int[] rounded = last ? new int[count] : null;

		for (int i = 0; i < count; i++)
		{
			if (owner instanceof WorkTask ? ((WorkTask) owner).cancelled : owner instanceof AbstractWorkerTask ? ((AbstractWorkerTask) owner).paused : owner instanceof AbstractWorkerAction ? ((AbstractWorkerAction) owner).cancelled : owner instanceof WorkerActionBase ? ((WorkerActionBase) owner).cancelled : ((ProgressTask) owner).started)
			{
				return;
			}
			progress++;

			int s = shots[i];
			int r = receivers[i];
			double offset = project.offset(s, r);
			double residual = picks[i] - project.predict(s, r, offset);

			if (last)
			{
				rounded[i] = (int)Math.round(residual);
				add(shotAccumulators, s, project.shotDelay[s], residual);
				add(receiverAccumulators, r, project.receiverDelay[r], residual);
				residuals += residual * residual;
				used++;
				continue;
			}

			// traces far off the model take no part (the limit narrows as the iterations go on)
			if (Math.abs(residual) > picks[i] * project.percentLimit / 100.0)
			{
				continue;
			}
			shotSum[s] += residual;
			shotNumber[s]++;
			receiverSum[r] += residual;
			receiverNumber[r]++;
			squares += offset * offset;
			products += offset * residual;
			residuals += residual * residual;
			used++;
		}

		score = Math.sqrt(residuals / Math.max(used, 1));
		if (last)
		{
			writeResults(rounded);
		}
		else
		{
			dropSmallGroups(shotSum, shotNumber);
			dropSmallGroups(receiverSum, receiverNumber);
			project.addUpdate(shotSum, shotNumber, receiverSum, receiverNumber, squares, products);
		}
	}

	/** Stations with fewer than groupSize traces in the chunk take no part in the update. */
	protected void dropSmallGroups(double[] sum, double[] number)
	{
		for (int i = 0; i < number.length; i++)
		{
			if (number[i] < groupSize)
			{
				sum[i] = 0.0;
				number[i] = 0.0;
			}
		}
	}

	protected static void add(HashMap_Integers<CellAccumulator> map, int key, double value, double secondary)
	{
		CellAccumulator acm = map.get(key);
		if (acm == null)
		{
			acm = new CellAccumulator(key);
			map.put(acm, key);
		}
		acm.add(value, secondary);
	}

	/** Writes the residual of each trace into results, in the project's folder. */
	protected void writeResults(int[] rounded)
	{
		try
		{
			Table_Memory table = new Table_Memory();
			for (int c = 0; c <= RECEIVER; c++)
			{
				table.column_append("c" + c, c == OFFSET || c == PICK ? DataType.Float : DataType.Int);
			}
			for (int i = 0; i < count; i++)
			{
				int row = table.row_increment();
				table.putInt(row, valueColumn, rounded[i]);
				table.putInt(row, sectionColumn, (int)(traceRows[i] / 1000000L));
				table.putInt(row, rowColumn, (int)(traceRows[i] % 1000000L));
				table.putFloat(row, OFFSET, (float)project.offset(shots[i], receivers[i]));
				table.putFloat(row, PICK, picks[i]);
				table.putInt(row, SHOT, shots[i]);
				table.putInt(row, RECEIVER, receivers[i]);
			}
			String dir = AppContext.getInstance().projectPath() + "residuals" + File.separator;
			results = new TraceTable(dir, "chunk" + index, table, 0);
			results.appendTable(table);
			results.finishedAppending(null);
		}
		catch (Exception e)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
	}

	/** Adds the accumulators of from into into, station by station. */
	public void collect(HashMap_Integers<CellAccumulator> into, HashMap_Integers<CellAccumulator> from)
	{
		for (CellAccumulator acm : from.getValues())
		{
			CellAccumulator target = into.get(acm.key);
			if (target == null)
			{
				target = new CellAccumulator(acm.key);
				into.put(target, acm.key);
			}
			target.add(acm);
		}
	}
}
