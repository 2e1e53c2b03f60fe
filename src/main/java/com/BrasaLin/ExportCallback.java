/*
 * Declares one callback method that receives an ExportRequest, so the interface can be implemented
 * as a lambda.
 */
package com.BrasaLin;

public interface ExportCallback {

    void accept(ExportRequest exportRequest);

}
