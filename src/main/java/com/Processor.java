/*
 * Contract for steps that process an Ensemble within an ISeismicProject, using either two doubles
 * and a count or four ints, and that accept log messages.
 */
package com;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Project.ISeismicProject;

public interface Processor {
   void apply(Ensemble data, double first, double second, int count, ISeismicProject context) throws Exception;

   void applyInt(Ensemble data, int first, int second, int third, int fourth, ISeismicProject context) throws Exception;

   void log(String message);
}
