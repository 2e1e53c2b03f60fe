package com.BrasaLin;

/**
 * Switch of the control flow read by the trace header classes; off unless set.
 */
public class ConfigFlags
{
    public static boolean flag = false;

    /** Opens the project database (part 019 names RuntimeConfig.open so). */
    public static DataSource2 open(boolean remote, String name) throws Exception { return RuntimeConfig.open(remote, name); }
}
