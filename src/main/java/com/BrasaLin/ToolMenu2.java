/*
 * Adds a menu of six items to a menu bar and routes every click through the one shared
 * actionPerformed to a dialog, an export request or a table computation. The interval velocity
 * action runs computeCurves on the shot table and then the receiver table. For each unflagged row
 * it derives per-layer interval velocities from elevation, velocity and delay columns, and it
 * fills flagged rows by a distance-weighted average. The datum correction action reads
 * ComputeSettings and, if accepted, writes a time column into each table through adjustValues. The
 * fixed-size arrays are scratch state shared by these methods and overwritten for each row.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ToolMenu2 implements ActionListener {
  /**
   * The static block has filled strings before any instance exists, so this field initializer can
   * read it.
   */
  protected JMenu menu = new JMenu(ToolMenu2.strings[11]);
  protected JMenuItem resultsItem;
  protected JMenuItem pickItem;
  protected JMenuItem exportViewItem;
  protected JMenuItem intervalVelocityItem;
  protected JMenuItem datumCorrectionItem;
  protected JMenuItem projectTablesItem;
  /**
   * Per-layer scratch values; with 20 slots, every layer index up to layerCount must stay below
   * 20.
   */
  protected double[] elevations = new double[20];
  protected double[] delays = new double[20];
  protected double[] thicknesses = new double[20];
  protected double[] velocities = new double[20];
  protected double[] intervalVelocities = new double[20];
  /**
   * Column indices resolved per layer; dtColumns slot 0 is never set because delays start at layer
   * 1.
   */
  protected int[] elevColumns = new int[20];
  protected int[] dtColumns = new int[20];
  protected int[] velColumns = new int[20];
  protected int[] intervalVelocityColumns = new int[20];
  protected ComputeSettings settings;
  /**
   * Created on the first results click and reused after that, so its state survives between
   * displays.
   */
  protected ResultDialog dialog = null;
  public static int mode;

  private static final String[] strings;

  static {
    // Captions and column keys are stored XOR-encoded and decoded once when the class loads.
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];

    for (int idx = 0; idx < encoded.length; ++idx) {
      char[] chars = encoded[idx].toCharArray();

      for (int pos = 0; pos < chars.length; ++pos) {
        int key;
        // The key depends only on pos % 5, so characters five positions apart use the same key.
        switch (pos % 5) {
          case 0:
            key = 21;
            break;
          case 1:
            key = 25;
            break;
          case 2:
            key = 64;
            break;
          case 3:
            key = 15;
            break;
          default:
            key = 16;
            break;
        }

        chars[pos] = (char) (chars[pos] ^ key);
      }

      // Interning makes equal decoded strings share one instance.
      decoded[idx] = new String(chars).intern();
    }

    strings = decoded;
  }

  /**
   * Items appear in this order, with a separator setting the project tables item apart from the
   * rest.
   */
  public ToolMenu2(JMenuBar menuBar) {
    try {
      menuBar.add(this.menu);
      this.resultsItem = this.createItem(this.menu, strings[13]);
      this.pickItem = this.createItem(this.menu, strings[10]);
      this.exportViewItem = this.createItem(this.menu, strings[9]);
      this.intervalVelocityItem = this.createItem(this.menu, strings[12]);
      this.datumCorrectionItem = this.createItem(this.menu, strings[7]);
      this.menu.addSeparator();
      this.projectTablesItem = this.createItem(this.menu, strings[8]);
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  /**
   * Registers this object as the listener so actionPerformed sees every item; on failure it
   * returns null, and that field then never matches an event source.
   */
  protected JMenuItem createItem(JMenu parentMenu, String caption) {
    try {
      JMenuItem item = new JMenuItem(caption);
      parentMenu.add(item);
      item.addActionListener(this);
      return item;
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
      return null;
    }
  }

  /**
   * Shows a message, then queues one export request on the shared batch and runs it.
   */
  protected void runSimulation() {
    try {
      JOptionPane.showMessageDialog(null, strings[2], "", 1);
      ProjectSession session = ProjectSession.getInstance();
      ProjectSession.getProject().getLayerCount();
      RequestBatch batch = AppContext.getInstance().getRequestBatch();

      // Clearing first leaves this request as the only one that runRequests processes.
      batch.clear();
      ExportRequest request = new ExportRequest();

      request.autoStart = true;
      request.append = false;
      request.resolution = 200.0;
      request.options.string_put(strings[5], strings[6]);
      request.options.int_put(strings[3], 12);
      request.options.bool_put(strings[4], false);
      request.options.bool_put(strings[0], false);
      request.showBorder = false;
      request.showTitle = false;
      request.scalePercent = 100;
      request.fitToPage = true;
      request.landscape = false;
      request.options.bool_put(strings[1], false);
      batch.add(request);
      AppContext.getInstance().runRequests();
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  /**
   * Resolves per-layer columns, appends one interval velocity column per layer, computes unflagged
   * rows from their own data, then fills flagged rows from the unflagged ones and finally updates
   * the appended columns.
   */
  protected void computeCurves(Table_Abstract table) {
    try {
      ProjectSession session = ProjectSession.getInstance();
      int layerCount = ProjectSession.getProject().getLayerCount();

      // Layer 0 has only a velocity and an elevation column; delay columns are looked up from
      // layer 1 up to layerCount.
      this.velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
      this.elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

      int columnNumber;
      for (columnNumber = 1; columnNumber <= layerCount; ++columnNumber) {
        this.velColumns[columnNumber] = table.column_indexOfColumn(Pecos.getColNameVel(columnNumber));
        this.elevColumns[columnNumber] = table.column_indexOfColumn(Pecos.getColNameElev(columnNumber));
        this.dtColumns[columnNumber] = table.column_indexOfColumn(Pecos.getConvWave_DT(columnNumber));
      }

      for (columnNumber = 0; columnNumber < layerCount; ++columnNumber) {
        // Each appended column is also registered with the column manager under the table's name.
        this.intervalVelocityColumns[columnNumber] = table.column_append(Pecos.getConvWave_Vel(columnNumber), DataType.Double);
        session.getColumnManager().registerColumn(table.name(), Pecos.getConvWave_Vel(columnNumber), DataType.Double);
      }

      // columnNumber is reused here to hold the flag column's index for both passes below.
      columnNumber = table.column_indexOfColumn(strings[16]);
      int xCenterColumn = table.column_indexOfColumn(strings[17]);
      int yCenterColumn = table.column_indexOfColumn(strings[18]);

      for (int i = 0; i < table.row_count(); ++i) {
        if (!table.getBool(i, columnNumber)) {
          int j = 0;
          this.elevations[0] = table.getDouble(i, this.elevColumns[0]);
          this.velocities[0] = table.getDouble(i, this.velColumns[0]);

          for (j = 1; j <= layerCount; ++j) {
            this.elevations[j] = table.getDouble(i, this.elevColumns[j]);
            // Delays are scaled by 0.001, so a stored 4 becomes 0.004.
            this.delays[j] = 0.001 * table.getDouble(i, this.dtColumns[j]);
            this.velocities[j] = table.getDouble(i, this.velColumns[j]);
            // Thickness of layer j-1 is the drop from its elevation to the next one, e.g. 100 and
            // 90 give 10.
            this.thicknesses[j - 1] = this.elevations[j - 1] - this.elevations[j];
          }

          // Layers must run in ascending order because the inner sum reads interval velocities
          // already computed for shallower layers of the same row.
          for (j = 0; j < layerCount; ++j) {
            double integral = 0.0;
            double velocity = this.velocities[j + 1];

            int k;
            for (k = 0; k <= j - 1; ++k) {
              // Adds, for each shallower layer k, thickness * sqrt(v² - vk²) / (v * vk), which is
              // subtracted from this layer's delay below.
              integral += this.thicknesses[k] * Math.sqrt(velocity * velocity - this.intervalVelocities[k] * this.intervalVelocities[k]) / (velocity * this.intervalVelocities[k]);
            }

            // The 0.001 floor keeps step positive even when the summed term meets or exceeds the
            // delay.
            double step = Math.max(0.001, this.delays[j + 1] - integral);

            double numerator = this.thicknesses[j] * velocity;
            double denominator = Math.sqrt(this.thicknesses[j] * this.thicknesses[j] + velocity * velocity * step * step);

            // Example for layer 0 with no shallower terms: thickness 10, velocity 2000, delay
            // 0.004 give 20000 / sqrt(100 + 64) ≈ 1561.7.
            this.intervalVelocities[j] = numerator / denominator;
          }

          for (j = 0; j < layerCount; ++j) {
            table.putDouble(i, this.intervalVelocityColumns[j], this.intervalVelocities[j]);
          }
        }
      }

      // Runs after the first pass so every unflagged row already holds its computed values.
      for (int i = 0; i < table.row_count(); ++i) {
        // Flagged rows get a distance-weighted average of the unflagged rows.
        if (table.getBool(i, columnNumber)) {
          double xCenter = table.getDouble(i, xCenterColumn);
          double yCenter = table.getDouble(i, yCenterColumn);
          int j = 0;
          for (j = 0; j < layerCount; ++j) {
            double weightedSum = 0.0;
            // Starting at 1e-20 prevents division by zero: with no unflagged rows the result is 0.
            double totalWeight = 1.0E-20;

            for (int k = 0; k < table.row_count(); ++k) {
              // Only unflagged rows contribute.
              if (!table.getBool(k, columnNumber)) {
                double deltaX = xCenter - table.getDouble(k, xCenterColumn);
                double deltaY = yCenter - table.getDouble(k, yCenterColumn);
                double value = table.getDouble(k, this.intervalVelocityColumns[j]);
                // Weight is 1 at distance 0 and 0.5 at distance 10, so nearer rows dominate.
                double weight = 100.0 / (100.0 + deltaX * deltaX + deltaY * deltaY);

                weightedSum += value * weight;
                totalWeight += weight;
              }
            }

            // Example: unflagged values 1500 at distance 0 and 1800 at distance 10 give (1500 +
            // 900) / 1.5 = 1600.
            table.putDouble(i, this.intervalVelocityColumns[j], weightedSum / totalWeight);
          }
        }
      }

      // Column updates run only after both passes have written their values.
      for (int idx = 0; idx < layerCount; ++idx) {
        session.getColumnManager().updateColumn(table, Pecos.getConvWave_Vel(idx));
      }

    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  /**
   * Shows a message, then computes the shot table before the receiver table.
   */
  protected void calculate() {
    try {
      JOptionPane.showMessageDialog(null, strings[15], "", 1);
      ProjectSession session = ProjectSession.getInstance();
      ProjectSession.getProject().getLayerCount();

      this.computeCurves(session.shotTable());
      this.computeCurves(session.receiverTable());
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  protected void init() {
  }

  /**
   * For each row it writes 1000 * (datum - deepest elevation) / velocity minus the summed
   * per-layer times, into a column named by the settings.
   */
  protected void adjustValues(Table_Abstract table) {
    try {
      ProjectSession session = ProjectSession.getInstance();
      String outputName = this.settings.getColumnName();
      double velocity = this.settings.getShotCdp();
      double datum = this.settings.getShotElevation();
      int layerCount = ProjectSession.getProject().getLayerCount();
      int outputColumnIndex = 0;

      this.velColumns[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
      this.elevColumns[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

      int j;
      for (j = 1; j <= layerCount; ++j) {
        this.velColumns[j] = table.column_indexOfColumn(Pecos.getColNameVel(j));
        this.elevColumns[j] = table.column_indexOfColumn(Pecos.getColNameElev(j));
        this.dtColumns[j] = table.column_indexOfColumn(Pecos.getConvWave_DT(j));
      }

      for (j = 0; j < layerCount; ++j) {
        this.intervalVelocityColumns[j] = table.column_append(Pecos.getConvWave_Vel(j), DataType.Double);
      }

      outputColumnIndex = table.column_append(outputName, DataType.Double);

      for (int i = 0; i < table.row_count(); ++i) {
        double layerTime = 0.0;

        for (j = 0; j < layerCount; ++j) {
          // Each layer adds 1000 * thickness / interval velocity, e.g. 10 / 1600 gives 6.25; the
          // interval velocity columns need nonzero values for finite results.
          layerTime += 1000.0 * (table.getDouble(i, this.elevColumns[j]) - table.getDouble(i, this.elevColumns[j + 1])) / table.getDouble(i, this.intervalVelocityColumns[j]);
        }

        // Example: datum 100, deepest elevation 80 and velocity 2000 give 10, and minus 6.25
        // stores 3.75.
        double numerator = 1000.0 * (datum - table.getDouble(i, this.elevColumns[layerCount]));
        double result = numerator / velocity;

        table.putDouble(i, outputColumnIndex, result - layerTime);
      }

      // The output column is registered and updated only after every row is written.
      session.getColumnManager().registerColumn(table.name(), outputName, DataType.Double);
      session.getColumnManager().updateColumn(table, outputName);
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  /**
   * Builds new settings on each call, so no earlier choice carries over.
   */
  protected void processData() {
    try {
      this.settings = new ComputeSettings();

      // Only accepted settings lead to any table change or correction update.
      if (this.settings.accepted) {
        ProjectSession session = ProjectSession.getInstance();

        this.adjustValues(session.shotTable());
        this.adjustValues(session.receiverTable());
        // Corrections are updated after both tables hold their new output column.
        session.updateCorrections();
      }
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Dispatches on the identity of the clicked item; a source matching no item does nothing.
    try {
      com.SoldeBex.Windows.Shared.IComponentManager componentManager = com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();

      if (event.getSource() == this.projectTablesItem) {
        componentManager.showComponent(ComponentView.class.getName(), strings[14], strings[14], true);
      } else {
        if (event.getSource() == this.datumCorrectionItem) {
          this.processData();
        } else {
          if (event.getSource() == this.intervalVelocityItem) {
            this.calculate();
          } else {
            if (event.getSource() == this.exportViewItem) {
              this.runSimulation();
            } else {
              if (event.getSource() == this.pickItem) {
                // A new pick dialog is created on every click, unlike the results dialog.
                new PickDialog(PickType.Picks, true);
              } else {
                if (event.getSource() == this.resultsItem) {
                  // Creates the results dialog lazily so later clicks show the same one.
                  if (this.dialog == null) {
                    this.dialog = new ResultDialog(false);
                  }

                  this.dialog.display();
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }

  }
}
