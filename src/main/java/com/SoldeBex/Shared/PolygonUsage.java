package com.SoldeBex.Shared;

// How a polygon selects data: not at all, what lies inside it, or what lies outside it.
public enum PolygonUsage { NotUsed, Inside, Outside }
