package com.BrasaLin;

/** A dense matrix of doubles, values[row][column], with the solution of linear systems. */
public class Matrix
{
	public double[][] values;

	public Matrix(int rows, int columns)
	{
		values = new double[rows][columns];
	}

	/** The matrix X with this * X = rhs (Gaussian elimination with partial pivoting); this matrix is square. */
	public Matrix solve(Matrix rhs) throws Exception
	{
		int n = values.length;
		int m = rhs.values[0].length;
		double[][] a = new double[n][];
		double[][] b = new double[n][];
		for (int i = 0; i < n; i++)
		{
			a[i] = values[i].clone();
			b[i] = rhs.values[i].clone();
		}
		for (int col = 0; col < n; col++)
		{
			int pivot = col;
			for (int row = col + 1; row < n; row++)
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) pivot = row;
			if (a[pivot][col] == 0.0) throw new Exception("singular matrix");
			double[] t = a[col]; a[col] = a[pivot]; a[pivot] = t;
			t = b[col]; b[col] = b[pivot]; b[pivot] = t;
			for (int row = col + 1; row < n; row++)
			{
				double f = a[row][col] / a[col][col];
				for (int k = col; k < n; k++) a[row][k] -= f * a[col][k];
				for (int k = 0; k < m; k++) b[row][k] -= f * b[col][k];
			}
		}
		Matrix x = new Matrix(n, m);
		for (int row = n - 1; row >= 0; row--)
			for (int k = 0; k < m; k++)
			{
				double s = b[row][k];
				for (int j = row + 1; j < n; j++) s -= a[row][j] * x.values[j][k];
				x.values[row][k] = s / a[row][row];
			}
		return x;
	}
}
