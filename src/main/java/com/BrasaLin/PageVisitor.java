/*
 * Callback that is handed one PageEvent per call to visit.
 */
package com.BrasaLin;

public interface PageVisitor {

	void visit(PageEvent event);
}
