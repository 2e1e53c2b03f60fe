package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * Writes the beam values into the first and second data tables
 */
@SuppressWarnings("serial")
public class ColumnWriterTask extends BaseCalculator implements Levelled {

  private static final String[] labels =
  {
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35),
      decode("", 6, 65, 43, 43, 35)
  };

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String text, int... key) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }


  @Override
  public String getName() {
    return labels[4];
  }


  @Override
  public String getDescription() {
    return labels[7];
  }


  @Override
  public String getUnit() {
    return labels[5];
  }


  @Override
  public boolean isEnabled() {
    return true;
  }


  public ColumnWriterTask() {
    super(2000);
  }


  /**
   * Writes the values into the first data table
   */
  @Override
  public void writeFirstColumn() {
    int mode = TaskState.mode;
    try {
      if ((beams.count() < 1)) return;

      AppContext ae = AppContext.getInstance();
      SolverReport results = ae.getReport();
      if (mode == 0 && results == null) return;

      com.ChunkCache chunkcache = results.firstChunks;
      int tail = beams.getColumns().indexOf(labels[1], labels[3]);

      com.Cache beamlist = ae.getFirstIndex();
      Table_Abstract table1 = ae.getFirstTable();
      int column1 = table1.findColumn(labels[2]);

      for (int j = 0; j < beams.count(); j++) {

        com.Beam beam = beams.get(j);
        int indexDown = beamlist.indexOf(beam.id);

        double wave = beam.getData().valueAt(tail);

        if (mode != 0) return;

        if (wave > -3000.0 && wave < 3000.0) {
          table1.setValue(indexDown, column1, wave);

          getObserver().record(labels[0], labels[2], beam.id, wave);
        }
      }
      results.finishFirst();
    }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }


  /**
   * Writes the values into the second data table
   */
  @Override
  public void writeSecondColumn() {
    int mode = TaskState.mode;
    try {
      if ((beams.count() < 1)) return;

      AppContext ae = AppContext.getInstance();
      SolverReport results = ae.getReport();
      if (mode == 0 && results == null) return;

      com.ChunkCache chunkcache = results.secondChunks;
      int tail = beams.getColumns().indexOf(labels[1], labels[3]);

      com.Cache beamlist = ae.getSecondIndex();
      Table_Abstract table = ae.getSecondTable();
      int column2 = table.findColumn(labels[2]);

      for (int j = 0; j < beams.count(); j++) {

        com.Beam beam = beams.get(j);
        int indexWrite = beamlist.indexOf(beam.id);

        double wave = beam.getData().valueAt(tail);

        if (mode != 0) return;

        if (wave > -3000.0 && wave < 3000.0) {

          table.setValue(indexWrite, column2, wave);

          getObserver().record(labels[6], labels[2], beam.id, wave);
        }
      }
      results.finishSecond();
    }
    catch (Exception e) {
      com.SoldeBex.Shared.ExceptionMonitor.add(e);
    }
  }
}
