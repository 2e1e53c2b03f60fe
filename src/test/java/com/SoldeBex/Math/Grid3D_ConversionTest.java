/*
 * Checks conversion between world coordinates and inline/crossline numbers on a rotated grid, the
 * range finder that bounds the lines around a point, and GridSmoother's box average clipped at the
 * edges.
 */
package com.SoldeBex.Math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Grid3D_ConversionTest {

	@Test
	public void worldAndInlineCrosslineConvertBothWays() {
		Grid3D_Conversion grid = new Grid3D_Conversion(1000.0, 2000.0, 100, 500, 2, 1, 25.0, 50.0, Math.PI / 6);
		grid.setInlineCrossline(110, 503);
		double x = grid.WorldX, y = grid.WorldY;
		assertEquals(x, grid.getWorldX(110, 503), 1e-9);
		assertEquals(y, grid.getWorldY(110, 503), 1e-9);
		// inline index 5 (25 m bins), crossline index 3 (50 m bins), rotated by 30 degrees
		assertEquals(1000.0 + 125 * Math.cos(Math.PI / 6) - 150 * Math.sin(Math.PI / 6), x, 1e-9);

		// The reverse conversion must land on the same line numbers.
		grid.setWorldLocation(x, y);
		assertEquals(110, grid.Inline);
		assertEquals(503, grid.Crossline);

		grid.prepareRangeFinder();
		// A radius of 30 m around the point is the area the expected minimum and maximum lines
		// below come from.
		grid.addToRangeFinder(x, y, 30.0);
		// the four corners 30 m around the point fall on inlines 106..114 and crosslines 502..504
		assertEquals(106, grid.getMinInline());
		assertEquals(114, grid.getMaxInline());
		assertEquals(502, grid.getMinCrossline());
		assertEquals(504, grid.getMaxCrossline());
		// 502 to 504 inclusive is 3 crosslines.
		assertEquals(3, grid.numCrossline());
	}

	@Test
	public void smootherAveragesTheClippedBox() {
		float[][] g = { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } };
		// With radius 1, each cell becomes the mean of its 3 × 3 neighbourhood, cut off at the
		// edges. A corner therefore averages 4 cells, and the centre averages all 9, giving 5.
		new GridSmoother().smooth(g, 1);
		assertEquals((1 + 2 + 4 + 5) / 4f, g[0][0], 1e-6);
		assertEquals(5f, g[1][1], 1e-6);
		assertEquals((5 + 6 + 8 + 9) / 4f, g[2][2], 1e-6);
	}
}
