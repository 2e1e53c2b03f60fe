package com.BrasaLin;

/** What a tomography view shows: the near-surface layer model (VelocityModel) or the 3-D tomography model (Tomo3DModel). */
public enum ViewMode
{
	TomoVNS,
	Tomo3D
}
