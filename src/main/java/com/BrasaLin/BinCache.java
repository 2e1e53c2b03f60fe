/*
 * Bins located records into a regular spatial grid, persists the bins and turns one of them into
 * an ensemble. buildGrid fills bins with empty Bin cells spaced binSize apart over the coordinate
 * ranges of the shot and receiver tables, and accumulate adds a row to every cell whose centre
 * lies within the search radius of a location. attachTraceAt draws the non-empty cells and stores
 * their screen positions in each Bin. assignToEnsemble needs those positions, so it depends on a
 * draw having run first. save and load write and read the bins to fileName, and most methods pass
 * caught exceptions to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class BinCache implements TraceBinder {

	/**
	 * Grid cells in the order buildGrid created them or load read them; save drops those with no
	 * traces.
	 */
	protected ArrayList<Bin> bins = new ArrayList<Bin>();
	/**
	 * Path used by both save and load; the constructor only stores it and reads nothing until load
	 * is called.
	 */
	protected String fileName;

	/**
	 * Origin and screen position of the bin last chosen by assignToEnsemble; these are left
	 * unchanged when no bin qualifies.
	 */
	public double centerX;
	public double centerY;
	public int cellX;
	public int cellY;

	protected double binSize;
	protected double searchRadius;
	/**
	 * Kept so accumulate can compare squared distances without taking a square root.
	 */
	protected double searchRadiusSquared;

	public boolean modified = false;

	public BinCache(String nameOfFile) {
		try {
			this.fileName = nameOfFile;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Calls finish on each bin but leaves them in the list. In debug mode it stops after the first
	 * bin and skips the collection request.
	 */
	public void release() {
		boolean debug = AppSettings.debug;
		try {
			for (Bin l : this.bins) {
				try {
					l.finish();
					if(debug) return;
				} catch(Exception e) {
					throw e;
				}
			}
			System.gc();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void save() {
		boolean debug = AppSettings.debug;
		try {

			RandomAccessFile raf = new RandomAccessFile(this.fileName, strings[9]);

			int signature = 34553;
			int version = 1000;
			int junk = 0;
			// Drop the empty bins before writing
			for(int i = this.bins.size() - 1; i >= 0; i--) {
				Bin lyr = this.bins.get(i);
				try {
					junk = lyr.traceCount;
					if(debug) break;
				} catch (Exception e) {
					throw e;
				}
				if (junk < 1) {
					this.bins.remove(i);
				}
				if (debug) break;
			}

			try {
				// The file layout is signature, version, bin count, then each Bin's own record,
				// which is the order load reads back.
				raf.writeInt(signature);
				raf.writeInt(version);

				if(debug) return;

				if (version != 1000) {
					raf.close();
					return;
				}
			} catch(Exception e) {
				throw e;
			}

			// The count is taken after empty bins are removed, so it matches the number of records
			// that follow.
			int sz = this.binCount();
			raf.writeInt(sz);
			for(Bin w : this.bins) {
				try {
					w.write(raf);
					if(debug) return;
				} catch(Exception e) {
					throw e;
				}

				if(debug) break;
			}
			raf.close();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void load() {
		boolean debug = AppSettings.debug;
		try {
			// The cache is emptied first, so a missing file, a bad signature or an unknown version
			// all leave it with no bins.
			this.clear();
			String nameOfFile = this.fileName;
			if (!Tools_FileSystem.exists_file(nameOfFile)) {
				return;
			}

			RandomAccessFile raf = new RandomAccessFile(this.fileName, strings[9]);

			int signature = raf.readInt();
			try {
				if (debug) return;

				if (signature != 34553) {
					// The exception is caught by the outer handler and logged, and no bins are
					// loaded.
					throw new Exception(strings[8]);
				}

				int version = raf.readInt();

				if (debug) return;

				if (version != 1000) {
					raf.close();
					return;
				}

				int sz = raf.readInt();
				for (int i = 0; i < sz; i++) {
					// Each Bin reads its own record from the current file position, so it must
					// consume exactly what Bin.write produced.
					Bin lyr = new Bin(this, raf);
					this.bins.add(lyr);
					if(debug) return;
				}
			} catch (Exception e) {
				throw e;
			}

			raf.close();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public boolean hasBins() {
		int butFirst = this.bins.size();
		// Outside debug mode the size collapses to 1 or 0, so the low-bit test reports whether any
		// bin exists.
		if(!AppSettings.debug) {
			butFirst = (butFirst > 0) ? 1 : 0;
		}

		return ((butFirst & 1) != 0);
	}

	public int binCount() {
		return this.bins.size();
	}

	public void clearAndSave() {
		try {
			this.clear();
			this.save();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public void clear() {
		try {
			System.out.println(strings[2]);
			bins.clear();
			System.gc();
			System.gc();
			System.gc();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void attachTrace(LineRenderer model) {
	}

	@Override
	public void assignDomain(Range_Double domain, int trace) {
	}

	@Override
	public void assignRange(Range_Double domain, Range_Double range, int trace) {
		boolean debug = AppSettings.debug;
		try {
			// Only bins holding traces widen the domain and range, and they do so by their origin
			// coordinates.
			for (Bin lyr : bins) {
				try {
					if(debug) break;
					if(lyr.traceCount <= 0) continue;
				} catch (Exception e) {
					throw e;
				}
				domain.expandRange(lyr.x);
				range.expandRange(lyr.y);

				if(debug) return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Fill the ensemble with the traces of the bin whose cell is closest to the given one.
	 * @param ensemble The ensemble that receives the traces.
	 * @param grp Compared against the start index of each bin.
	 * @param rank Compared against the end index of each bin.
	 * @return Whether a bin was found and its traces were assigned.
	 */
	public boolean assignToEnsemble(Ensemble ensemble, int grp, int rank) {
		boolean debug = AppSettings.debug;
		try {

			ensemble.clearTraces(false);
			Bin lyr = null;
			int grpRnkDiffErr = 1000000; // Just a large value

            // Picks the bin with the smallest Manhattan screen distance, with ties going to the
            // earlier bin. For example, grp 10 and rank 20 against a bin at pixel (13, 18) give 3
            // + 2 = 5.
            for (Bin x : this.bins) {
				try {
					if(debug) break;
					// Bins need at least two traces to be chosen.
					if (x.traceCount <= 1) continue;
					int diffGrp = Math.abs(grp - x.pixelX);
					int diffRank = Math.abs(rank - x.pixelY);
					int sumDiff = diffGrp + diffRank;
					if (sumDiff < grpRnkDiffErr) {
						grpRnkDiffErr = sumDiff;
						lyr = x;
					}
				} catch (Exception e) {
					throw e;
				}

				if(debug) break;
            }

			if (lyr == null) return false;

			this.centerX = lyr.x;
			this.centerY = lyr.y;

			this.cellX = lyr.pixelX;
			this.cellY = lyr.pixelY;

			// Four header fields are registered under the same group. Each trace then receives the
			// bin's per-trace X, Y, depth and thickness through these indices.
			int k = ensemble.dictionary().addEntry(strings[6], strings[5], DataType.Int);
			int g = ensemble.dictionary().addEntry(strings[6], strings[3], DataType.Int);
			int v = ensemble.dictionary().addEntry(strings[6], strings[7], DataType.Float);
			int w = ensemble.dictionary().addEntry(strings[6], strings[4], DataType.Float);

			// The loop is bounded by traceCount, so the four per-trace arrays must hold at least
			// that many entries.
			for (int i = 0, ct = lyr.traceCount; i < ct; i++) {
				try {
					EnsembleTrace tr = ensemble.addTrace();
					tr.header().putInt(k, lyr.tracesX[i]);
					tr.header().putInt(g, lyr.tracesY[i]);
					tr.header().putFloat(v, lyr.depths[i]);
					tr.header().putFloat(w, lyr.thicknesses[i]);
				} catch (Exception e) {
					throw e;
				}

				if(debug) return true;
			}

			AppContext.instance().showEnsemble(ensemble, true, true);
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

		return false;
	}

    /**
     * Build an empty grid of bins over the ranges read from the shot and receiver tables.
     */
    public void buildGrid(double grid, double radius) {
		boolean debug = AppSettings.debug;
		try {

			this.searchRadius = radius;
			this.searchRadiusSquared = radius * radius;
			this.binSize = grid;

			bins.clear(); // All old bins pruned

			Range_Double xrange = new Range_Double();
			Range_Double yrange = new Range_Double();

			// The same range objects are passed to the shot and receiver tables for each
			// coordinate column.
			AppContext.instance().shotTable().column_range(strings[0], xrange);
			AppContext.instance().shotTable().column_range(strings[1], yrange);

			AppContext.instance().receiverTable().column_range(strings[0], xrange);
			AppContext.instance().receiverTable().column_range(strings[1], yrange);

			// Cell centres start half a cell inside the minimum and advance by grid while still
			// below the maximum. For example, a minimum of 0, a maximum of 100 and a grid of 25
			// give 12.5, 37.5, 62.5 and 87.5. grid must be positive or neither loop advances.
			for (double x = xrange.rangeMin() + (0.5 * grid); x < xrange.rangeMax(); ) {
				if (debug) break;
				for (double y = yrange.rangeMin() + (0.5 * grid); y < yrange.rangeMax(); ) {
					try {
						Bin grd = new Bin(this, x, y);
						bins.add(grd);
						y += grid;
						if(debug) break;
					} catch (Exception e) {
						throw e;
					}
				}
				if (debug) break;
				x += grid;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
    }
    
    /**
     * Add a row to the table of every bin whose origin lies within the search radius of the given location.
     */
    public void accumulate(double locX, double locY, int entityZ, int groupW, float valueK, float depthD) {
		boolean debug = AppSettings.debug;
		try {

			for (Bin lyr : this.bins) {
				try {
					if(debug) break;
					// Squared distance of the location from the bin origin
					double dX = locX - lyr.x;
					double dY = locY - lyr.y;
					double dist = (dX * dX) + (dY * dY);

					// Our search extents reduced to within a circle (not the entire grid)
					if (dist < this.searchRadiusSquared) {
						// Each match appends a new row, so repeated calls with the same location
						// add duplicate rows.
						int r = lyr.table.row_increment();

						lyr.table.putInt(r, lyr.columnX, entityZ);
						lyr.table.putInt(r, lyr.columnY, groupW);

						lyr.table.putFloat(r, lyr.columnDepth, valueK);
						lyr.table.putFloat(r, lyr.columnThickness, depthD);
					}
				} catch(Exception e) {
					throw e;
				}
				if(debug) return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
    }

	@Override
	public int resolveIndex(int trace) {
		return 0;
	}

	@Override
	public boolean isEnabled(int trace) {
		return false;
	}

	@Override
	public void attachTraceAt(LineRenderer model, int trace) {
		boolean debug = AppSettings.debug;
		try {
			LineRenderer LR = model;
			// Cells are drawn only for renderers with zero line width, or in debug mode.
			if ((debug || LR.lineWidth == 0)) {
				LineRenderer shot = model;
				DataView chart = shot.model;
				Chart map = model.viewport;
				Graphics2D dc = model.graphics;

				double xScale = map.scaleX();
				double xOffset = map.offsetX();
				double yScale = map.scaleY();
				double yOffset = map.offsetY();

				// Integer division gives 6, so each circle is 13 pixels across and centred on the
				// bin.
				int dotRadius = 13 / 2;

				dc.setColor(Color.magenta);

				for (Bin lyr : this.bins) {
					try {
						if (debug) break;
						if (lyr.traceCount <= 0) continue;

						// Map the bin origin to screen coordinates
						lyr.pixelX = (int) (xScale * lyr.x + xOffset);
						lyr.pixelY = (int) (yScale * lyr.y + yOffset);

						dc.drawOval(lyr.pixelX - dotRadius, lyr.pixelY - dotRadius, dotRadius * 2 + 1, dotRadius * 2 + 1);
					} catch (Exception e) {
						throw e;
					}

					if (debug) break;
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	private final static String[] strings = new String[10];

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	// XOR each character with a five-value repeating key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 15;
					break;
			}
			cs[n] = (char) (cs[n] ^ key);
		}
		return new String(cs).intern();
	}

}
