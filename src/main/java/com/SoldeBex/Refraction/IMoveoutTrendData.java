package com.SoldeBex.Refraction;

/**
 * The moveout trend data of a refraction statics project (IRefractionStaticsProject.getMoveoutTrendData())
 */
public interface IMoveoutTrendData
{
}
