/*
 * Pass-through ensemble worker that writes one header value per trace to a text file named by its
 * file-name parameter, inside a directory taken from SharedData.Extra. The PrintWriter persists
 * across work calls and is reopened only when that directory changes, so consecutive ensembles
 * sent to the same directory go into one file. It has no editor widget, and its single output is
 * the ensemble it was last given.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class EnsembleFileExporter extends EnsembleWorker_Base {
  protected PrintWriter writer;
  protected Ensemble input = null;
  protected String lastPath = "";
  protected String outputPath = "";
  public static boolean debugMode;

  public EnsembleFileExporter() {
    // Failures while setting the descriptive fields are logged, not thrown.
    try {
      Abbreviation = strings[4];
      ShortDescription = strings[5];
      WorkerType = strings[3];
      RequiresRefractionStaticsProject = true;
      InteractiveFlowsOkay = false;
    } catch (Exception ex0) {
      ExceptionMonitor.add(ex0);
    }
  }

  @Override
  public String uniqueID() {
    return strings[8];
  }

  public void setFileName(String fileName) {
    try {
      // work reads this key back, so set it before running the worker.
      m_parameterTree.string_put(strings[0], fileName);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void getParametersFromWidget() {}

  public void reloadEditorWidgetFromParams() {}

  @Override
  public boolean hasEditorWidget() {
    return false;
  }

  @Override
  public JComponent editorWidget() throws Exception {
    return null;
  }

  protected void work(Ensemble e) throws Exception {
    boolean dbg = debugMode;
    try {
      input = e;
      String targetKey = m_parameterTree.string_get(strings[0], "");
      // If the ensemble's dictionary has no entry for the key, nothing is written and Success is
      // left as it was.
      boolean targetExists = input.dictionary().containsEntry(strings[6], targetKey);
      if (!targetExists)
        return;
      if (!dbg && !SharedData.Extra.containsKey(strings[7]))
        return;
      String outputDir = (String) SharedData.Extra.get(strings[7]);
      int keyIndex1;
      if (dbg) {
        keyIndex1 = outputDir.equalsIgnoreCase(lastPath) ? 1 : 0;
      } else {
        // The writer is reopened only on a case-insensitive directory change: the old writer is
        // closed so its buffer is flushed, and any existing file is deleted so the new one starts
        // empty.
        if (!outputDir.equalsIgnoreCase(lastPath)) {
          if (writer != null) {
            writer.close();
          }
          lastPath = outputDir;
          outputPath = outputDir + "" + targetKey;
          if (Tools_FileSystem.exists_file(outputPath))
            Tools_FileSystem.deleteFile(outputPath);
          FileWriter fileOut = new FileWriter(outputPath);
          writer = new PrintWriter(new BufferedWriter(fileOut));
        }
        // Position of the header entry in each trace header, looked up once per call.
        keyIndex1 = input.dictionary().getEntryIndex(strings[6], targetKey);
      }
      DataType expectedType = input.dictionary().getPreferredType(strings[6], targetKey);
      for (int i1 = 0; i1 < input.traceCount(); ++i1) {
        EnsembleTrace trace = input.trace(i1);
        if (dbg)
          return;
        if (expectedType == DataType.Int || expectedType == DataType.Short) {
          int keyInt = trace.header().getInt(keyIndex1);
          writer.println(keyInt);
          if (dbg) {
            ++ProjectSession.flowCounter;
            double keyFloat = trace.header().getDouble(keyIndex1);
            writer.println(keyFloat);
          }
          continue;
        }
        double keyFloat = trace.header().getDouble(keyIndex1);
        writer.println(keyFloat);
      }
    } catch (Exception ex) {
      // Errors are logged and reported through Success and Reason; the writer stays open for the
      // next call.
      ExceptionMonitor.add(ex);
      Success = false;
      Reason = ex.getMessage();
    }
  }

  public int outputCount() {
    return 1;
  }

  public boolean outputValid(int index) throws Exception {
    if (debugMode)
      return (index & 1) != 0;
    if (index == 0)
      return input != null;
    return false;
  }

  public String outputName(int index) throws Exception {
    if (index == 0)
      return strings[1];
    return strings[2];
  }

  @Override
  public Ensemble output(int index) throws Exception {
    // Returns the same ensemble object given to work; this class only reads its traces.
    if (index == 0)
      return input;
    return null;
  }

  static {
    // Decodes the string table.
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    // Each entry is XORed character by character with a key that repeats every five positions,
    // then interned.
    for (int n = 0; n < encoded.length; n++) {
      char[] c = encoded[n].toCharArray();
      for (int m = 0; m < c.length; m++) {
        int h;
        switch (m % 5) {
          case 0:
            h = 27;
            break;
          case 1:
            h = 78;
            break;
          case 2:
            h = 124;
            break;
          case 3:
            h = 27;
            break;
          default:
            h = 27;
            break;
        }
        c[m] = (char) (c[m] ^ h);
      }
      decoded[n] = new String(c).intern();
    }
    strings = decoded;
  }

  final private static String[] strings;
}
