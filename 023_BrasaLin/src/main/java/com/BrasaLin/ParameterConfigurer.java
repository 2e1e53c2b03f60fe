package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

public interface ParameterConfigurer {
	public abstract void configure(FileInfo fileInfo, ParameterTree parameterTree);
}
