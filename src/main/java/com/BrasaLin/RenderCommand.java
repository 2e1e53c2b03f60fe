/*
 * Render step that passes each scanned element's position, size, opacity and angle to an
 * OffsetBinner, then releases the binner once scanning finishes.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class RenderCommand extends RenderBase{
// MEMBERS
protected OffsetBinner target;
// METHODS
public RenderCommand(OffsetBinner target) {
	try {
		// store member variables
		this.target = target;
	}
	catch(Exception e) {ExceptionMonitor.add(e);}
	}
@Override
public void scanStep() throws Exception {
	try {
		// skip negative opacity
		if (ExceptionMonitor.a == 0) 
			if (opacity < 0) return;
		target.accumulate(x, y, width, height, opacity, (float)angle);
	}
	catch(Exception e) {ExceptionMonitor.add(e); 
		throw e; 
	}
}
@Override
public void scanFinished() throws Exception {
	try {
		target.releaseAll();
	}
	catch(Exception e) {ExceptionMonitor.add(e); 
		throw e; 
	}
}
}
