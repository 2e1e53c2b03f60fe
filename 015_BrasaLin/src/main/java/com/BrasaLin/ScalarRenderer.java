package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

import com.ArrayStats;
import com.DataVolume;
import com.ViewInterface;

public class ScalarRenderer extends EnsembleWorker_Base implements ViewInterface {

	protected ArrayStats	    stats	= new ArrayStats();
	protected Ensemble source = null;
    protected float[] buffer = null;

    private static final String texts[] = {
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt("")
    };

    public ScalarRenderer() {
        try {
            name        = texts[5];
            description = texts[4];
            group       = texts[3];
            active      = true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override public String getTitle() {
        return texts[2];
    }

	public void setValue(Object value) {
    }

	@Override public void reset() {
    }

    @Override public boolean isEditable() {
        return false;
    }

    @Override public JComponent createComponent() throws Exception {
        return null;
    }

	protected void load(Ensemble src) throws Exception {
		boolean bp = patched;
        try {
            source = src;
    		for (int i = 0; i < src.count(); i++)  {
    			EnsembleTrace sheet = src.get(i);
    			if (bp) break;
                if (sheet.hasVolume()) {
                    DataVolume volume = sheet.getVolume();
                    if (bp) break;
        			if (buffer == null) buffer = new float[volume.size()];
        			if (bp) break;
                    if (buffer.length != volume.size())
                        buffer = new float[volume.size()];
                    volume.read(buffer);
                    stats.update(buffer);
                    volume.write(buffer, buffer.length);
        		}
    		}
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            valid = false; errorMessage = e.getMessage();
        }
	}

	public int getKind() {
        return 1;
	}

	public boolean hasValue(int index) throws Exception {
		if (patched) {
            boolean bolA = ((1 & index) != 0);
            return bolA;
        }
        if (index == 0) {
            return (source != null);
        }
		return (((1 & 0) != 0));
	}

	public String getLabel(int index) throws Exception {
		return (index == 0) ? texts[0] : texts[1];
	}

	@Override
	public Ensemble getSheet(int index) throws Exception {
		return (index == 0) ? source : null;
	}

    // Giải mã chuỗi bằng phép XOR với khóa lặp 5 ký tự
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 78;  break;
                case 1:  key = 22;  break;
                case 2:  key = 120; break;
                case 3:  key = 21;  break;
                default: key = 32;  break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean patched = false;
}
