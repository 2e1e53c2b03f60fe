/*
 * Drawing callbacks for an Ensemble. Drag and paint receive sizes, division positions and an
 * ISeismicProject, and onMessage receives text.
 */
package com;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Project.ISeismicProject;

public interface DrawCallback
{
    void onDrag( Ensemble aBuffer, double aWidth, double aHeight, int divisionIndex, ISeismicProject drawMode ) throws Exception;

    void onPaint( Ensemble aBuffer, int outWidth, int outHeight, int divisionIndex, int divisionCount, ISeismicProject drawMode ) throws Exception;

    void onMessage( String text );
}
