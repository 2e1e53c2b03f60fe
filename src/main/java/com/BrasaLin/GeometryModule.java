/*
 * Data tab for DataKind.Geometry built on ConflictTabs. It is always enabled, and its unit name,
 * description and short name come from the names table filled at class load.
 */
package com.BrasaLin;

public class GeometryModule extends ConflictTabs implements CostTask {

    @Override
    public String getUnitName() {
        return names[1];
    }

    @Override
    public String getDescription() {
        return names[0];
    }

    @Override
    public String getShortName(){
        return names[2];
    }

    @Override
    public boolean isEnabled(){
        return true;
    }

    public GeometryModule(){
        // names is filled during class initialization, before any instance exists, so names[0] is
        // ready to pass to ConflictTabs. The same text is also what getDescription returns.
        super(AppContext2.getInstance().columnManager(), names[0], DataKind.Geometry);
    }

    private static final String[] names;

    // The texts are stored encoded and XOR-decoded with a repeating five-value key.
    static {
        String[] encoded = {"", "", ""};
        int[] key = {53, 33, 58, 121, 1};
        names = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % key.length]);
            }
            names[n] = new String(chars).intern();
        }
    }
}
