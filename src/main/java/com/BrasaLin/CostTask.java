package com.BrasaLin;

/**
 * A trace task that writes one value per shot and receiver: the names it shows and whether it can run.
 */
public interface CostTask
{
    public String getUnitName();

    public String getDescription();

    public String getShortName();

    public boolean isEnabled();
}
