/*
 * Builds a submenu whose items all route back to actionPerformed, which dispatches on the event
 * source. Refresh, new-window and filter act directly and return. Every other item fills the
 * shared TaskQueue from AppContext: first per-profile trace processors, then tasks configured
 * through dialogs, then a SolverTask if any dialog task was queued, and finally runs the queue.
 * Each failure is caught and reported to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuController implements ActionListener
{
	/**
	 * The static label table is decoded during class initialization, which finishes before any
	 * instance field initializer runs, so this label is already decoded.
	 */
	protected JMenu menu = new JMenu(strings[7]);

	protected JMenuItem refreshItem;
	protected JMenuItem exportItem;
	protected JMenuItem printItem;
	protected JMenuItem chartItem;
	protected JMenuItem filterItem;
	protected JMenuItem extraItem;
	protected JMenuItem addRowItem;
	protected JMenuItem removeRowItem;
	protected JMenuItem ratingItem;
	protected JMenuItem newWindowItem;

	protected AnalysisDialog analysisDialog;
	protected AnalysisDialog statsDialog;
	protected ParameterDialog graphDialog;

	/**
	 * Items are created in display order and grouped by separators; if anything throws, later
	 * fields keep their default null, so actionPerformed's source comparisons simply never match
	 * them.
	 */
	public MenuController(JMenu parentMenu) {
		try {
			parentMenu.add(menu);

			refreshItem = createMenuItem(menu, strings[9]);
			menu.addSeparator();
			addRowItem = createMenuItem(menu, strings[3]);
			removeRowItem = createMenuItem(menu, strings[6]);
			ratingItem = createMenuItem(menu, strings[4]);
			newWindowItem = createMenuItem(menu, strings[2]);
			menu.addSeparator();
			exportItem = createMenuItem(menu, strings[1]);
			printItem = createMenuItem(menu, strings[0]);
			menu.addSeparator();
			chartItem = createMenuItem(menu, strings[5]);
			filterItem = createMenuItem(menu, strings[8]);
			menu.addSeparator();
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Registering this controller as listener is what sends every item's clicks to
	 * actionPerformed; after a reported failure the caller gets null.
	 */
	protected JMenuItem createMenuItem(JMenu parentMenu, String text) {
		try {
			JMenuItem mi = new JMenuItem(text);
			parentMenu.add(mi);
			mi.addActionListener(this);
			return mi;
		} catch(Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	/**
	 * Most checks compare the event source with the item fields. Order matters: refresh runs
	 * before the profile-count check, and filter returns only after the queue has been reset.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			boolean doPrint, doPlot, doCalibrate1, doCalibrate2;
			boolean tasksQueued = false;

			AppContext extContext = AppContext.getInstance();

			if(event.getSource() == refreshItem) {
				DataRefresher.getInstance().refresh();
				return;
			}

			SharedApplicationData.singleton().getComponentManager();
			// N is the profile count; the loops below use 1-based indices 1..N.
			int N = AppContext.getActiveData().getProfiles().getCount();

			// With no profiles an error dialog is shown and nothing is queued or run.
			if(N < 1) {
				JOptionPane.showMessageDialog(null, strings[21], strings[17], JOptionPane.ERROR_MESSAGE);
				return;
			}

			if(event.getSource() == newWindowItem) {
				new VelocityDialog();
				return;
			}

			// The shared queue is reset before this action adds anything to it.
			TaskQueue tq = extContext.getTaskQueue();
			tq.reset();

			// Filter works on the active data directly and never reaches runTasks.
			if(filterItem == event.getSource()) {
				AppContext.getActiveData().filter();
				return;
			}

			// Add-row queues a processor for every profile index. Other actions queue one only
			// where the velocity column is missing from the shot table: with N = 3 and only the
			// column for profile 2 present, indices 1 and 3 are queued.
			if(event.getSource() == addRowItem) {
				for(int i = 1; i <= N; i++) {
					TraceTableProcessor p = new TraceTableProcessor();
					p.params.int_put(strings[26], i);
					p.params.string_put(strings[20], strings[19]);
					tq.add(p);
				}
			} else {
				// only queue processors for columns that do not exist yet
				for(int i = 1; i <= N; i++) {
					String colName = Pecos.getColNameVel(i);
					if(!extContext.shotTable().column_exists(colName)) {
						TraceTableProcessor p = new TraceTableProcessor();
						p.params.int_put(strings[26], i);
						p.params.string_put(strings[20], strings[19]);
						tq.add(p);
					}
				}
			}

			if(event.getSource() == chartItem) {
				// The chart dialog is built once and reused, so its entries carry over between
				// uses.
				if(graphDialog==null) {
					graphDialog = new ParameterDialog(null, strings[23], strings[16], strings[12]);
					graphDialog.setLabel(0, strings[11]);
					graphDialog.setLabel(1, strings[22]);
				}
				graphDialog.showDialog(strings[25]);
				// Cancelling returns before runTasks, leaving the trace processors queued above
				// unrun until the next reset.
				if(!graphDialog.accepted) return;
				double firstDepth = graphDialog.getValue(0, 12.0, 0.0, 100.0);
				double lastDepth  = graphDialog.getValue(1, 600.0, 100.0, 100000.0);
				// One TraceTask per profile carries both depths read from the dialog.
				for(int i = 1; i <= N; i++) {
					TraceTask p = new TraceTask();
					p.params.double_put(strings[18], firstDepth);
					p.params.double_put(strings[24], lastDepth);
					p.params.int_put(strings[26], i);
					p.params.string_put(strings[20], strings[19]);
					p.params.int_put(strings[14], 12);
					p.params.bool_put(strings[13], false);
					tq.add(p);
				}
				tasksQueued = true;
			}

			// Export sets doPrint and print sets doPlot; both open the same dialog, and only the
			// doPlot flag stored in the Constants parameters tells them apart.
			doPrint = (event.getSource()==exportItem);
			doPlot = event.getSource()==printItem;

			if(doPrint||doPlot) {
				analysisDialog = new AnalysisDialog(true, false, false);
				analysisDialog.open();
				if(!analysisDialog.confirmed) return;
				boolean removeBadRows = analysisDialog.isRemoveBadRows();
				boolean doMetric = analysisDialog.isMetric();
				boolean userScale = analysisDialog.isUserScale();
				double scalingExp = analysisDialog.getScalingExp();
				Constants p = new Constants();
				p.params.string_put(strings[20], strings[19]);
				p.params.int_put(strings[14], 12);
				p.params.bool_put(strings[13], false);
				p.params.bool_put(strings[10], doPlot);
				p.params.bool_put(strings[15], removeBadRows);
				p.metric=doMetric;
				p.userScale=userScale;
				p.scalingExp=scalingExp;
				tq.add(p);
				tasksQueued = true;
			}

			doCalibrate1 = (event.getSource() == ratingItem);
			doCalibrate2 = (event.getSource() == removeRowItem);

			// Rating queues a CalibrationTask and remove-row a CalibrationTask2, each configured
			// from a fresh statsDialog.
			if(doCalibrate1) {

				statsDialog = new AnalysisDialog(false, true, false);
				statsDialog.open();
				if(!statsDialog.confirmed) return;

				CalibrationTask c = new CalibrationTask();
			 	c.params.string_put(strings[20], strings[19]);
				tq.add(c);
				c.enabled = false;
				c.maxOffset = statsDialog.getSpacing();
				tasksQueued = true;
			}

			if(doCalibrate2) {

				statsDialog = new AnalysisDialog(false, true, false);
				statsDialog.open();
				if(!statsDialog.confirmed) return;

				CalibrationTask2 c = new CalibrationTask2();
			 	c.params.string_put(strings[20], strings[19]);
				c.pulseDepth = (float)statsDialog.getPulseDepth();
				c.running = false;
				c.targetSpacing = statsDialog.getSpacing();
				tq.add(c);
				tasksQueued = true;
			}

			// The solver is added after all other tasks and only when a chart, export/print or
			// calibration task was queued, so add-row alone runs without it.
			if(tasksQueued) tq.add(new SolverTask());

			// run the queued tasks, if any
			if(tq.size() < 1) return;

			// If every velocity column already exists and nothing else was queued, the size check
			// returns before this point.
			extContext.runTasks();

		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Uses refer to entries by index, so reordering entries changes which label each use gets; the
	 * static block replaces every entry with its decoded form.
	 */
	private static final String[] strings = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

	static {
		for(int n = 0; n < strings.length; n++) {
			strings[n] = decode(strings[n]);
		}
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		// The key cycles through five values by character position, so applying decode twice
		// restores the input; the result is interned.
		char[] cs = s.toCharArray();
		for(int n = 0; n < cs.length; n++) {
			int key;
			switch(n % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 77;
					break;
			}
			cs[n] = (char)(cs[n] ^ key);
		}
		return new String(cs).intern();
	}

}
