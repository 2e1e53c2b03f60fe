/*
 * Contract for a plugin configuration service whose five operations each return a boolean.
 */
package com.SoldeBex.Plugins;

public interface IPluginConfigService
{
    public boolean start();
    public boolean stop();

    public boolean checkConfig();
    public boolean reset();
    public boolean run();
}
