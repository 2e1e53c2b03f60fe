package com.BrasaLin;

public abstract class AbstractControl extends com.ToolBase
{
	public boolean enabled = false;

	public double minValue = 0;
	public double maxValue = 0;
	public double step = 0;
	public double offset = 0;

	public static boolean active;

	public abstract void applyStep(StepContext window);

	public abstract void applyConfig(ControlConfig config);

	public abstract void reset();
};
