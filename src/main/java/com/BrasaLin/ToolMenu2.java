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
  protected JMenu menu = new JMenu(ToolMenu2.strings[11]);
  protected JMenuItem runItem;
  protected JMenuItem pickItem;
  protected JMenuItem calcItem;
  protected JMenuItem exportItem;
  protected JMenuItem resetItem;
  protected JMenuItem helpItem;
  protected double[] rates = new double[20];
  protected double[] stepSizes = new double[20];
  protected double[] differences = new double[20];
  protected double[] levels = new double[20];
  protected double[] coefficients = new double[20];
  protected int[] leftIndices = new int[20];
  protected int[] rightIndices = new int[20];
  protected int[] columnIndices = new int[20];
  protected int[] dataColumns = new int[20];
  protected ComputeSettings settings;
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

      decoded[idx] = new String(chars).intern();
    }

    strings = decoded;
  }

  public ToolMenu2(JMenuBar menuBar) {
    try {
      menuBar.add(this.menu);
      this.runItem = this.createItem(this.menu, strings[13]);
      this.pickItem = this.createItem(this.menu, strings[10]);
      this.calcItem = this.createItem(this.menu, strings[9]);
      this.exportItem = this.createItem(this.menu, strings[12]);
      this.resetItem = this.createItem(this.menu, strings[7]);
      this.menu.addSeparator();
      this.helpItem = this.createItem(this.menu, strings[8]);
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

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

  protected void runSimulation() {
    try {
      JOptionPane.showMessageDialog(null, strings[2], "", 1);
      ProjectSession appContext = ProjectSession.getInstance();
      ProjectSession.getProject().getLayerCount();
      RequestBatch listenerRegistry = AppContext.getInstance().getRequestBatch();

      listenerRegistry.clear();
      ExportRequest chart = new ExportRequest();

      chart.autoStart = true;
      chart.append = false;
      chart.resolution = 200.0;
      chart.options.string_put(strings[5], strings[6]);
      chart.options.int_put(strings[3], 12);
      chart.options.bool_put(strings[4], false);
      chart.options.bool_put(strings[0], false);
      chart.showBorder = false;
      chart.showTitle = false;
      chart.scalePercent = 100;
      chart.fitToPage = true;
      chart.landscape = false;
      chart.options.bool_put(strings[1], false);
      listenerRegistry.add(chart);
      AppContext.getInstance().runRequests();
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  protected void computeCurves(Table_Abstract table) {
    try {
      ProjectSession appContext = ProjectSession.getInstance();
      int beamCount = ProjectSession.getProject().getLayerCount();

      this.columnIndices[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
      this.leftIndices[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

      int columnNumber;
      for (columnNumber = 1; columnNumber <= beamCount; ++columnNumber) {
        this.columnIndices[columnNumber] = table.column_indexOfColumn(Pecos.getColNameVel(columnNumber));
        this.leftIndices[columnNumber] = table.column_indexOfColumn(Pecos.getColNameElev(columnNumber));
        this.rightIndices[columnNumber] = table.column_indexOfColumn(Pecos.getConvWave_DT(columnNumber));
      }

      for (columnNumber = 0; columnNumber < beamCount; ++columnNumber) {
        this.dataColumns[columnNumber] = table.column_append(Pecos.getConvWave_Vel(columnNumber), DataType.Double);
        appContext.getColumnManager().registerColumn(table.name(), Pecos.getConvWave_Vel(columnNumber), DataType.Double);
      }

      columnNumber = table.column_indexOfColumn(strings[16]);
      int xCenterColumn = table.column_indexOfColumn(strings[17]);
      int yCenterColumn = table.column_indexOfColumn(strings[18]);

      for (int i = 0; i < table.row_count(); ++i) {
        if (!table.getBool(i, columnNumber)) {
          int j = 0;
          this.rates[0] = table.getDouble(i, this.leftIndices[0]);
          this.levels[0] = table.getDouble(i, this.columnIndices[0]);

          for (j = 1; j <= beamCount; ++j) {
            this.rates[j] = table.getDouble(i, this.leftIndices[j]);
            this.stepSizes[j] = 0.001 * table.getDouble(i, this.rightIndices[j]);
            this.levels[j] = table.getDouble(i, this.columnIndices[j]);
            this.differences[j - 1] = this.rates[j - 1] - this.rates[j];
          }

          for (j = 0; j < beamCount; ++j) {
            double integral = 0.0;
            double radiusCurrent = this.levels[j + 1];

            int k;
            for (k = 0; k <= j - 1; ++k) {
              integral += this.differences[k] * Math.sqrt(radiusCurrent * radiusCurrent - this.coefficients[k] * this.coefficients[k]) / (radiusCurrent * this.coefficients[k]);
            }

            double step = Math.max(0.001, this.stepSizes[j + 1] - integral);

            double numerator = this.differences[j] * radiusCurrent;
            double denominator = Math.sqrt(this.differences[j] * this.differences[j] + radiusCurrent * radiusCurrent * step * step);

            this.coefficients[j] = numerator / denominator;
          }

          for (j = 0; j < beamCount; ++j) {
            table.putDouble(i, this.dataColumns[j], this.coefficients[j]);
          }
        }
      }

      for (int i = 0; i < table.row_count(); ++i) {
        // Flagged rows get a distance-weighted average of the unflagged rows.
        if (table.getBool(i, columnNumber)) {
          double xCenter = table.getDouble(i, xCenterColumn);
          double yCenter = table.getDouble(i, yCenterColumn);
          int j = 0;
          for (j = 0; j < beamCount; ++j) {
            double weightedSum = 0.0;
            double totalWeight = 1.0E-20;

            for (int k = 0; k < table.row_count(); ++k) {
              // Only unflagged rows contribute.
              if (!table.getBool(k, columnNumber)) {
                double deltaX = xCenter - table.getDouble(k, xCenterColumn);
                double deltaY = yCenter - table.getDouble(k, yCenterColumn);
                double beamValue = table.getDouble(k, this.dataColumns[j]);
                double weight = 100.0 / (100.0 + deltaX * deltaX + deltaY * deltaY);

                weightedSum += beamValue * weight;
                totalWeight += weight;
              }
            }

            table.putDouble(i, this.dataColumns[j], weightedSum / totalWeight);
          }
        }
      }

      for (int idx = 0; idx < beamCount; ++idx) {
        appContext.getColumnManager().updateColumn(table, Pecos.getConvWave_Vel(idx));
      }

    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  protected void calculate() {
    try {
      JOptionPane.showMessageDialog(null, strings[15], "", 1);
      ProjectSession appContext = ProjectSession.getInstance();
      ProjectSession.getProject().getLayerCount();

      this.computeCurves(appContext.shotTable());
      this.computeCurves(appContext.receiverTable());
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  protected void init() {
  }

  protected void adjustValues(Table_Abstract table) {
    try {
      ProjectSession appContext = ProjectSession.getInstance();
      String outputName = this.settings.getColumnName();
      double heightValue = this.settings.getShotCdp();
      double rotationOffset = this.settings.getShotElevation();
      int beamCount = ProjectSession.getProject().getLayerCount();
      int outputColumnIndex = 0;

      this.columnIndices[0] = table.column_indexOfColumn(Pecos.getColNameVel(0));
      this.leftIndices[0] = table.column_indexOfColumn(Pecos.getColNameElev(0));

      int j;
      for (j = 1; j <= beamCount; ++j) {
        this.columnIndices[j] = table.column_indexOfColumn(Pecos.getColNameVel(j));
        this.leftIndices[j] = table.column_indexOfColumn(Pecos.getColNameElev(j));
        this.rightIndices[j] = table.column_indexOfColumn(Pecos.getConvWave_DT(j));
      }

      for (j = 0; j < beamCount; ++j) {
        this.dataColumns[j] = table.column_append(Pecos.getConvWave_Vel(j), DataType.Double);
      }

      outputColumnIndex = table.column_append(outputName, DataType.Double);

      for (int i = 0; i < table.row_count(); ++i) {
        double variationSum = 0.0;

        for (j = 0; j < beamCount; ++j) {
          variationSum += 1000.0 * (table.getDouble(i, this.leftIndices[j]) - table.getDouble(i, this.leftIndices[j + 1])) / table.getDouble(i, this.dataColumns[j]);
        }

        double numerator = 1000.0 * (rotationOffset - table.getDouble(i, this.leftIndices[beamCount]));
        double result = numerator / heightValue;

        table.putDouble(i, outputColumnIndex, result - variationSum);
      }

      appContext.getColumnManager().registerColumn(table.name(), outputName, DataType.Double);
      appContext.getColumnManager().updateColumn(table, outputName);
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  protected void processData() {
    try {
      this.settings = new ComputeSettings();

      if (this.settings.accepted) {
        ProjectSession appContext = ProjectSession.getInstance();

        this.adjustValues(appContext.shotTable());
        this.adjustValues(appContext.receiverTable());
        appContext.updateCorrections();
      }
    } catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      com.SoldeBex.Windows.Shared.IComponentManager actionLogger = com.SoldeBex.Shared.SharedApplicationData.singleton().getComponentManager();

      if (event.getSource() == this.helpItem) {
        actionLogger.showComponent(ComponentView.class.getName(), strings[14], strings[14], true);
      } else {
        if (event.getSource() == this.resetItem) {
          this.processData();
        } else {
          if (event.getSource() == this.exportItem) {
            this.calculate();
          } else {
            if (event.getSource() == this.calcItem) {
              this.runSimulation();
            } else {
              if (event.getSource() == this.pickItem) {
                new PickDialog(PickType.Picks, true);
              } else {
                if (event.getSource() == this.runItem) {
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
