package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.util.ArrayList;

/**
 * The CMP gathers of a sparse grid, one file per gather (grid cell IndexX, IndexY) in one folder
 */
public class SparseCmpGatherManager {
	protected String m_directory;
	protected ArrayList<CmpGather> m_gathers = new ArrayList<CmpGather>();

	/**
	 * Reads the headers of the gather files found in the folder
	 */
	public SparseCmpGatherManager(String directory) {
		m_directory = directory;
		try {
			File[] files = new File(directory).listFiles();
			if (files == null) return;
			for (File f : files) {
				if (!f.getName().endsWith(strings[0])) continue;
				CmpGather gather = new CmpGather(this, f.getPath(), false);
				if (gather.Valid) m_gathers.add(gather);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Path of the file of the gather at grid cell (indexX, indexY)
	 */
	public String getFileName(int indexX, int indexY) {
		return new File(m_directory, indexX + "_" + indexY + strings[0]).getPath();
	}

	public int size() {
		return m_gathers.size();
	}

	public double getCmpX(int index) {
		return m_gathers.get(index).X;
	}

	public double getCmpY(int index) {
		return m_gathers.get(index).Y;
	}

	private static final String[] strings = { "" };
}
