package com.BrasaLin;

import javax.swing.JComponent;

import com.AbstractTab;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Dataset;

public class PluginTab extends AbstractTab
{
    protected Dataset target;
    
    public PluginTab() {
        super();
        target = null;
        try {
            caption = PluginTab.TEXTS[3];
            category = PluginTab.TEXTS[2];
            hint = PluginTab.TEXTS[4];
            enabled = true;
            modal = false;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public String getTitle() {
        return PluginTab.TEXTS[0];
    }
    
    protected void loadTarget(final Dataset target) throws Exception {
        final boolean b = ExportWriter.depth != 0;
        try {
            this.target = target;
            final String b2 = Prefs.get(PluginTab.TEXTS[1], "");
            AppContext c = AppContext.getInstance();
            if (!b) {
                if (!c.isAvailable()) {
                    return;
                }
            }
            c.getServices().getImporter().load(this.target, b2);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            this.succeeded = false;
            this.errorMessage = ex.getMessage();
        }
        if (b) {
            AppContext.refreshToggle = !AppContext.refreshToggle;
        }
    }
    
    public void saveStatus(final String s) {
        try {
            Prefs.put(PluginTab.TEXTS[1], s);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public void cleanup() {
    }
    
    @Override
    public boolean hasSettings() {
        return false;
    }
    
    public int getPriority() {
        return 1;
    }
    
    @Override
    public JComponent createSettingsPanel() throws Exception {
        return null;
    }
    
    public boolean isReady(final int n) throws Exception {
        if (ExportWriter.depth != 0) {
            return (n & 0x1) != 0x0;
        }
        if (n == 0) {
            return this.target != null;
        }
        return false;
    }
    
    public String getLabel(final int n) throws Exception {
        return (n == 0) ? PluginTab.TEXTS[5] : PluginTab.TEXTS[6];
    }
    
    @Override
    public Dataset getDataset(final int n) throws Exception {
        return (n == 0) ? this.target : null;
    }
    
    private static final String[] TEXTS;
    
    // Decodes the string table with a rotating XOR key.
    static {
        final String[] encoded = { "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
