/*
 * Builds a vertical panel of three check boxes plus a title label, with captions taken from a
 * seven-entry string table that the static initializer fills once. The constructor passes one
 * caption to the base panel, creates the widgets and adds the three boxes. It then calls
 * refreshState so the boxes' enabled state matches the session before the panel is used.
 * refreshState enables or disables the boxes depending on whether the application session is
 * active, and sets the title text to match. The three query methods read each box's selection
 * directly.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckBoxPanel extends com.BasePanel
{
    protected JLabel titleLabel;
    protected JCheckBox firstBox;
    protected JCheckBox secondBox;
    protected JCheckBox thirdBox;
    /**
     * Seven captions indexed 0 to 6, built once when the class loads and shared by every instance.
     */
    private static final String[] labelTexts;

    static
    {
        String[] result = new String[7];
        String[] target = result;
        // Each pass XORs every character of s with a mask chosen by its position modulo 5 and
        // stores the result in slot i. Because state starts at -1, the default branch runs first
        // and fills slot 0; states 0 through 5 then fill slots 1 through 6 in turn, and state 5
        // leaves the loop.
        int i = 0; String s = ""; int state = -1;
        while (true)
        {
            int prevState = state;
            char[] chars = s.toCharArray();
            int len = chars.length;
            char[] data = chars;

            for (int index = 0; index < data.length; index++)
            {
                int mask;
                switch (index % 5)
                {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                // The masks cycle 22, 77, 85, 16, 28 by position, so character index 7 uses the
                // mask for 7 % 5 = 2, which is 85.
                data[index] = (char) (data[index] ^ mask);
            }

            // Interning makes equal captions share one String instance.
            String s1 = new String(data).intern();

            switch (prevState)
            {
                case 0:
                    target[i] = s1;
                    target = result; i = 2; s = ""; state = 1; continue;
                case 1:
                    target[i] = s1;
                    target = result; i = 3; s = ""; state = 2; continue;
                case 2:
                    target[i] = s1;
                    target = result; i = 4; s = ""; state = 3; continue;
                case 3:
                    target[i] = s1;
                    target = result; i = 5; s = ""; state = 4; continue;
                case 4:
                    target[i] = s1;
                    target = result; i = 6; s = ""; state = 5; continue;
                case 5:
                    target[i] = s1;
                    break;
                default:
                    target[i] = s1;
                    target = result; i = 1; s = ""; state = 0; continue;
            }

            break;
        }
        labelTexts = result;
    }

    public CheckBoxPanel()
    {
        // Caption slot 3 goes to the base panel together with the vertical orientation; slots 0,
        // 1, 2 and 4 label the title and the three boxes.
        super(com.Orientation.Vertical, 0, labelTexts[3]);
        this.titleLabel = new JLabel(labelTexts[0]);
        this.firstBox = new JCheckBox(labelTexts[1]);
        this.secondBox = new JCheckBox(labelTexts[2]);
        this.thirdBox = new JCheckBox(labelTexts[4]);

        try
        {
            addComponent(firstBox, 0);
            addComponent(secondBox, 0);
            addComponent(thirdBox, 0);
            // Sets the initial enabled state. refreshState catches and logs its own exceptions, so
            // this catch only sees failures from adding components.
            refreshState();
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
    }

    public boolean isThirdSelected()
    {
        return thirdBox.isSelected();
    }

    public boolean isSecondSelected()
    {
        return secondBox.isSelected();
    }

    public boolean isFirstSelected()
    {
        return firstBox.isSelected();
    }

    /**
     * Enables the first two boxes when the session is active and disables them otherwise. When
     * ThemeFlags.traceFlag is set, it shows caption 6 and returns before touching the third box.
     * Otherwise the third box takes the same enabled value, and the title shows caption 5 when the
     * session is active or caption 6 when it is not. An exception, for example from a null
     * session, is logged, and any setEnabled calls already made stay in place.
     */
    public void refreshState()
    {
        // The flag is read once at entry, so a change to it during the call has no effect.
        boolean flag = ThemeFlags.traceFlag;

        try
        {
            boolean enabled = AppContext.getInstance().getSession().isActive();
            firstBox.setEnabled(enabled);
            secondBox.setEnabled(enabled);

			if (flag)
            {
				titleLabel.setText(labelTexts[6]);
				return;
            }
			
            thirdBox.setEnabled(enabled);

            if (enabled)
            {
                titleLabel.setText(labelTexts[5]);
            }
            else
            {
                titleLabel.setText(labelTexts[6]);
            }
        }
        catch (Exception e)
        {
            com.ErrorLog.log(e);
        }
    }
}
