/*
 * One cell of a Chart grid, with column and row, selection and hidden flags, and a value range
 * with a step. Column and row start at -9999 rather than 0, so an unset cell differs from one at
 * 0,0.
 */
package com.BrasaLin;

public class GridCell2
{
        public int column;
        public int row;
        public boolean selected;
        public boolean hidden;
        public double minValue;
        public double maxValue;
        public double step;
        final Chart owner;
        protected GridCell2(Chart ownerArg)
        {
                super();
                owner = ownerArg;
                column = -9999;
                row = -9999;
                selected = false;
                hidden = false;
        }
}
