package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class EnsembleConfig extends EnsembleConfigBase {
    public Ensemble firstEnsemble = new Ensemble();
    public Ensemble secondEnsemble = new Ensemble();
    public Ensemble thirdEnsemble = new Ensemble();
    public ValueHolder stateHolder = new ValueHolder();
    public String title = strings[1];
    public int mode = 1;
    final EnsembleOwner owner;
    public EnsembleConfig(EnsembleOwner o) {
        super(1);
        owner = o;
        try {
            boolean enableEnsembles = AppContext.getInstance().isEnsembleEnabled();

            if (EnsembleOwner.flowState != 0) {
                setBoundsText(0, 0, strings[0], strings[1]);
            }
            else if (enableEnsembles) {
                displayMode = 0;
                setShowAttributes(0, 1);
                setBoundsText(0, 0, strings[0], strings[1]);
            }
            else {
                displayMode = 1;
                setShowAttributes(0, 0);
                setBoundsText(0, 0, strings[0], strings[1]);
            }
            autoScale = true;
            keepScale = false;
            setSettingsFromOwner(owner.settings);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings = {
            decode(""), decode("")
    };

    // XOR with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
