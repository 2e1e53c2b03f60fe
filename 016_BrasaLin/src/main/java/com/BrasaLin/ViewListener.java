/*
 * Declares callbacks for view actions such as selecting, panning, moving, scaling, zooming,
 * resizing, rotating, and choosing a layer or tool.
 */
package com.BrasaLin;

import com.DataSet;

public interface ViewListener {
	void selectAt(int x, int y);
	void panTo(double lat, double lng);
	void moveTo(int x, int y);
	void scaleBy(double x, double y);
	void zoomIn(int x);
	void zoomOut(int x);
	void resizeTo(double w, double d);
	void setLayer(int x);
	void setTool(DataSet x);
	void rotateBy(double x, double y);
}
