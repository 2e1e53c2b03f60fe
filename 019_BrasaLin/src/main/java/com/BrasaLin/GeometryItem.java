/*
 * Gives a named entry that always reports itself as geometry and takes its name, display name and
 * description from a fixed three-entry label table. The constructor passes the application's
 * geometry store, the name label and GeometryKind.Geometry to the ConflictTabs superclass.
 */
package com.BrasaLin;

public class GeometryItem extends ConflictTabs implements NamedItem {
    private static final String[] labels = { "", "", "" };
    @Override public String getDisplayName() { return labels[1]; }
    @Override public String getName() { return labels[0]; }
    @Override public String getDescription() { return labels[2]; }
    @Override public boolean isGeometry() { return true; }

    public GeometryItem() {
        super(AppContext.getInstance().getGeometryStore(), labels[0], GeometryKind.Geometry);
    }
}
