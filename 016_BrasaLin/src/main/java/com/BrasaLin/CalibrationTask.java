/*
 * Refines the compressor's left and right tables over 3 to 10 weighted passes through the rows of
 * its table, then re-fits every class through the shared encoder. execute reads the settings and
 * disables both tables. Each pass adds per-(back, class) rate, weight, error and count sums from
 * the usable rows, then calls finishPass. It then runs each class through the encoder with clear,
 * prepare, loadInto, iterate and storeFrom, commits both tables, and narrows the error bound from
 * the pass's mean error. After the last pass it flags both tables and shows maxStep and the final
 * mean error in a console; any exception makes execute return false.
 */
package com.BrasaLin;

import com.Console;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.TableWriter;

//
//	Refines the left and right tables over several weighted passes through the
//  sample table, then re-fits each class with the encoder.
//
public class CalibrationTask extends BaseTask {

	/**
	 * Chooses the re-fit: true gives encoder mode 5 with a fixed 4 iterations, false gives mode 1
	 * with the iterations computed in execute.
	 */
	public boolean warmStart = true;
	/**
	 * Overwritten at the start of execute, so a value set beforehand is not used.
	 */
	public int iterations = 1;
	/**
	 * Divided by the encoder's sample count to derive iterations, and printed in the result
	 * console.
	 */
	public double maxStep = 1000;
	public float penalty = 15;
	/**
	 * When true, each pass starts with the error bound reset to targetRate instead of the bound
	 * derived from the previous pass.
	 */
	public boolean resetOnFail = false;
	public double targetRate = 200;

	public CalibrationTask() {
		readOnly = false;
		requirements = 512;
		modifiesNetwork = true;
		needsData = true;
		name = strings[8];
		usesProgress = true;
	}

	@Override
	public boolean execute(ProgressListener listener) {

		try {

			AppContext context = AppContext.getInstance();
			Compressor network = compressor;
			TableWriter table = network.table;

			boolean planar = Settings3.getBoolean(strings[7], false);
			boolean unsaturatedFlow = Settings3.getBoolean(strings[3], false);

			// The setting defaults to 6 and is clamped to 3..10, so 1 becomes 3 and 12 becomes 10.
			int weightPasses = Math.max(Settings3.getInt(strings[5], 6), 3);
			weightPasses = Math.min(weightPasses, 10);

			float cost = 0;
			float bound = 100;
			double completed = 0;
			// Total row visits across all passes, the denominator of the progress percentage: 6
			// passes over 100000 rows gives 600000.
			double pathsToVisit = 1.0 * weightPasses * table.rowCount();

			// One iteration per maxStep/samples, clamped to 1..20: 1000/(0.1+99.9) gives 10, and 0
			// samples gives 10000, clamped to 20.
			iterations = (int) (maxStep / (0.1 + network.encoder.getSampleCount()));
			iterations = Math.max(iterations, 1);
			iterations = Math.min(iterations, 20);

			network.rightTable.setEnabled(false);
			network.leftTable.setEnabled(false);

			for (int pass = 1; pass <= weightPasses; pass++) {

				SampleSet visits = context.getSamples();
				network.leftTable.setSamples(visits);
				network.leftTable.applyOptions(context.getOptions());
				network.rightTable.applyOptions(context.getOptions());
				listener.setStatus(String.format(strings[2], pass, weightPasses));

				double totalError = 0;
				// Starting at 1e-10 instead of 0 makes the mean error 0, not NaN, when a pass
				// finds no usable row.
				double totalWeight = 1e-10;

				network.rightTable.setEnabled(false);
				network.leftTable.setEnabled(false);

				// Without this, pass 1 uses the initial bound of 100 and later passes use the
				// bound set from the previous pass's mean error.
				if (resetOnFail)
					bound = (float) targetRate;

				for (int i = 0; i < table.rowCount(); i++) {

					completed++;

					float pathCost = table.getFloat((long) i, network.pathColumn);
					float flowCost = table.getFloat((long) i, network.flowColumn);
					float energyCost = table.getFloat((long) i, network.energyColumn);
					int rightForward = table.getInt(i, network.rightForwardColumn);
					int leftForward = table.getInt(i, network.leftForwardColumn);

					// only rows of a known class with a plausible energy cost are used
					boolean inBounds = (leftForward == 0 && rightForward >= 1 && rightForward <= network.classCount);
					boolean valid = (energyCost < 4000 && energyCost >= 0.1f);

					if (inBounds && valid) {

						int rightBack = table.getInt(i, network.rightBackColumn);
						int leftBack = table.getInt(i, network.leftBackColumn);

						float leftPathLength = network.leftTable.getLength(rightForward, rightBack);
						float rightPathSize = network.rightTable.getLength(rightForward, leftBack);
						// Path cost scaled by 1000 over the mean of the two lengths: cost 2 with
						// lengths 30 and 50 gives 2000/40 = 50.
						float udpDelay = (1000.0f * pathCost) / (0.5f * (leftPathLength + rightPathSize));

						float leftEstimate = network.leftTable.estimate(rightForward, rightBack, flowCost, planar, unsaturatedFlow);
						float rightEstimate = network.rightTable.estimate(rightForward, leftBack, flowCost, planar, unsaturatedFlow);
						// Negative estimates are clamped to zero before they are subtracted from
						// the constant.
						leftEstimate = Math.max(leftEstimate, 0);
						rightEstimate = Math.max(rightEstimate, 0);

						float seConstant = energyCost + network.leftTable.offsets[rightBack][rightForward] + network.leftTable.biases[rightBack][rightForward] + network.rightTable.biases[leftBack][rightForward];
						float error = Math.abs(seConstant - rightEstimate - leftEstimate - udpDelay);
						// A robust weight that shrinks as the error grows: with bound 100, error 0
						// gives 1 and error 100 gives 0.5 squared, 0.25.
						float frac = bound / (bound + error);
						float weight = frac * frac;

						float seConstant2 = seConstant - leftEstimate - rightEstimate;
						// Only residuals above 20 feed the sums, which keeps twoWayRate's divisor
						// well above zero; every usable row still counts toward the mean error
						// below.
						if (seConstant2 > 20) {

							// Each side moves its length by a fifth of the gap to twoWayRate: cost
							// 2 over residual 40 gives 100, and lengths 30 and 50 leave a gap of
							// 20, so the left side adds weight times 34.
							float twoWayRate = 2000.0f * pathCost / seConstant2;

							network.leftTable.rateSums[rightBack][rightForward] += weight * (leftPathLength + 0.2f * (twoWayRate - rightPathSize - leftPathLength));
							network.leftTable.weightSums[rightBack][rightForward] += weight;
							network.leftTable.errorSums[rightBack][rightForward] += error;
							network.leftTable.counts[rightBack][rightForward] += 1;
							network.rightTable.rateSums[leftBack][rightForward] += weight * (rightPathSize + 0.2f * (twoWayRate - leftPathLength - rightPathSize));
							network.rightTable.weightSums[leftBack][rightForward] += weight;
							network.rightTable.errorSums[leftBack][rightForward] += error;
							network.rightTable.counts[leftBack][rightForward] += 1;
						}
						// Counts rows rather than summing weights, so the mean error is
						// unweighted.
						totalWeight += 1;
						totalError += error;
					}

					// Row 0 also triggers an update, so progress is reported at the start of each
					// pass.
					if (i % 50000 == 0) {
						listener.setDetail(String.format(strings[0], i, table.rowCount(), (float) (totalError / totalWeight)));
						listener.setProgress(100.0 * completed / pathsToVisit);
					}
				}

				// Closes the accumulated sums before the encoder reads the tables.
				network.leftTable.finishPass(pass);
				network.rightTable.finishPass(pass);

				for (int j = 1; j <= network.classCount; j++) {

					Encoder encoder = network.encoder;
					// One encoder serves every class, so it is cleared and prepared each time to
					// keep no state from the previous class.
					encoder.clear();
					encoder.prepare();

					network.leftTable.loadInto(encoder, j);
					network.rightTable.loadInto(encoder, j);

					if (warmStart) {
						encoder.setMode(5);
						encoder.setPenalty(penalty);
						encoder.iterate(4);
					} else {
						encoder.setMode(1);
						encoder.setPenalty(penalty);
						encoder.iterate(iterations);
					}

					network.leftTable.storeFrom(encoder, j);
					network.rightTable.storeFrom(encoder, j);
				}

				// Commits only after every class has been stored back.
				network.leftTable.commit();
				network.rightTable.commit();

				cost = (float) (totalError / totalWeight);
				// Sets the next pass's bound to three times the mean error, clamped to 10..150:
				// cost 20 gives 60, cost 2 gives 10, and cost 80 gives 150.
				bound = Math.min(Math.max(3 * cost, 10), 150);
			}

			// Reached only when every pass completes without an exception.
			network.leftTable.calibrated = true;
			network.rightTable.calibrated = true;
			network.leftTable.modified = true;
			network.rightTable.modified = true;
			network.leftTable.dirty = true;
			network.rightTable.dirty = true;

			Console console = context.getConsoles().create();
			console.setTitle(strings[1]);
			console.println(strings[6] + Double.toString(maxStep));
			console.println(String.format(strings[4], cost));
			console.show();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			errorMessage = e.getMessage();
			failed = true;
		}

		return false;
	}

	/**
	 * Holds the nine texts used for the task name, status, detail and console lines, and is filled
	 * by the static initializer below.
	 */
	private static final String strings[];

	static {
		String decodedStrings[] = new String[9];
		String s = "";
		// Each round XORs the characters of s with a key picked by position modulo 5, interns the
		// result and stores it in slot i. The switch on m then advances i: the first round, with m
		// at -1, takes the default branch and fills slot 0, and case 7 fills slot 8 and leaves the
		// loop.
		for (int i = 0, m = -1; ; ) {
			char chars[] = s.toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int key;
				switch (n % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 40;
					break;
				}
				chars[n] = (char) (chars[n] ^ key);
			}
			String decoded = new String(chars).intern();
			switch (m) {
			case 0:
				decodedStrings[i] = decoded;
				i = 2;
				m = 1;
				s = "";
				continue;
			case 1:
				decodedStrings[i] = decoded;
				i = 3;
				m = 2;
				s = "";
				continue;
			case 2:
				decodedStrings[i] = decoded;
				i = 4;
				m = 3;
				s = "";
				continue;
			case 3:
				decodedStrings[i] = decoded;
				i = 5;
				m = 4;
				s = "";
				continue;
			case 4:
				decodedStrings[i] = decoded;
				i = 6;
				m = 5;
				s = "";
				continue;
			case 5:
				decodedStrings[i] = decoded;
				i = 7;
				m = 6;
				s = "";
				continue;
			case 6:
				decodedStrings[i] = decoded;
				i = 8;
				m = 7;
				s = "";
				continue;
			case 7:
				decodedStrings[i] = decoded;
				break;
			default:
				decodedStrings[i] = decoded;
				i = 1;
				m = 0;
				s = "";
				continue;
			}
			break;
		}
		strings = decodedStrings;
	}
}
