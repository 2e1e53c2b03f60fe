/*
 * Computes HVA results for each entry of an input DataSet. Each entry is read into one reused
 * Ensemble, prepared and updated through the shared ProjectContext, run as a clone through the
 * sequence worker, and stacked. The HvaSolver, which holds the same TraceStacker, then searches
 * it. Per entry the solver may apply its result to the target and fill a row of hvaValues. After
 * the loop the target is updated, messages are broadcast, and the HVA arrays and models are stored
 * on the input. With the static verbose flag set, at most one entry is handled and the method
 * returns before these final steps.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class HvaComputeTask extends ProcessTask {

	public TraceStacker stacker = new TraceStacker();

	public HvaSolver hvaSolver = new HvaSolver(stacker);

	public DataSet input;

	public EnsembleWorker_Sequence worker;

	public boolean autoApply = true;

	public boolean useHva = false;

	/**
	 * Holds one row per input entry, each row sized by the solver's sample count; it is allocated
	 * in computeHva only when useHva is on and verbose is off.
	 */
	protected float[][] hvaValues;

	/**
	 * Indexed by entry number when useHva is on, so it must hold at least input.count() values.
	 */
	public double[] offsets;

	public float[][] getHvaValues() {
		return hvaValues;
	}

	@Override
	protected void prepare() {
	}

	@Override
	public boolean computeHva(IProgressMonitor monitor) {

		boolean flag = verbose;

		try {

			ProjectContext ctx = ProjectContext.instance();

			Ensemble ens = new Ensemble();

			hvaSolver.setup(input.count(), input.target());

			int first = 0;

			if (flag) {
				first = useHva ? 1 : 0;
			} else if (useHva) {
				hvaValues = new float[input.count()][hvaSolver.sampleCount()];
			}

			for (int i = first; i < input.count(); i++) {

				// The same Ensemble is reused for every entry, so its traces are cleared before
				// each read.
				ens.clearTraces(false);

				input.read(i, ens);

				ctx.prepareEnsemble(ens, true, true);

				ctx.updateEnsemble(ens);

				// the worker gets a copy so the loaded ensemble stays untouched
				Ensemble processed = worker.work(ens.clone());

				stacker.stack(processed, true);

				hvaSolver.search(80, 8);

				if (flag)
					break;

				if (autoApply)
					hvaSolver.apply(i, input.target());

				if (useHva)
					hvaSolver.evaluate(offsets[i], hvaValues[i]);

				// Progress is i divided by count, e.g. entry 5 of 20 reports 25, so the loop
				// itself never reports 100.
				monitor.setPercentDone(100.0 * i / input.count());
			}

			if (flag)
				return autoApply;

			if (autoApply)
				input.target().update();

			if (autoApply)
				Messenger.broadcast(Messenger.Message.ProfileSemblanceRecomputed,
						null, null);

			if (useHva) {
				input.hvaValues = hvaValues;
				input.velocityModel = hvaSolver.velocityModel();
				input.timeModel = hvaSolver.timeModel();
				Messenger.broadcast(Messenger.Message.HvaComputed, this, null);
			}

		} catch (Exception e) {
			// Apply and evaluate calls already made for earlier entries are not undone here.
			ExceptionMonitor.add(e);
			this.errorMessage = e.getMessage();
			failed = true;
			return false;
		}

		return true;
	}

	public HvaComputeTask() {

		super();

		// This local copies the static verbose flag; when it is set, each construction flips
		// ProjectContext.stateFlag.
		boolean verbose = HvaComputeTask.verbose;

		this.enabled = true;
		this.name = NAME;
		this.modal = false;
		this.priority = 512;

		if (verbose) {
			ProjectContext.stateFlag = !ProjectContext.stateFlag;
		}
	}

	public static boolean verbose;
	private static final String NAME;

	static {

		char[] chars = "".toCharArray();

		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ "Ao<5]".charAt(i % 5));
		}

		NAME = new String(chars).intern();
	}

}
