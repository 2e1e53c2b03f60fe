package com.BrasaLin;

/** The chart model that owns a ComponentView slot (ComponentView.owner); no file declares it and nothing calls a member of it. */
public class ChartModel3
{
}
