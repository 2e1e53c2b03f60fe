package com.BrasaLin;

public interface TraceVisitor {
  /**
   * @param trace the trace
   * @param progress the traces read so far
   */
  void accept(SeismicTrace trace, int progress, double bytesRead, double fileSize);
}
