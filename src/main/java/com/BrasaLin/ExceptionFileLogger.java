/*
 * Sends each exception's message to a text file as one line, reopening the file in append mode on
 * every call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.IExceptionMonitorRedirect;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class ExceptionFileLogger implements IExceptionMonitorRedirect {
    String fileName;

    public ExceptionFileLogger(String fileName) {
        this.fileName = fileName;
    }

    public void addException(Exception ex) {
        try {
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true)));
            out.println(ex.getMessage());
            out.close();
        } catch (Exception exx) {

        }
    }
}
