/*
 * Groups the input controls used by a ControlPanel: a check box and a label field captioned from
 * this class's string table, a combo box wrapper, and a value field that starts at "0".
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FormControls{
	public JCheckBox checkBox;
	public ComboStringListWrapper comboBox;
	public JTextField valueField;
	public JTextField labelField;
	final ControlPanel parent;
	
	protected FormControls(ControlPanel parentPanel){
		parent = parentPanel;
		
		checkBox = new JCheckBox(s(0));
		comboBox = new ComboStringListWrapper();
		valueField = new JTextField("0");
		labelField = new JTextField(s(1));
	}
	
    /**
     * Static initializers run when the class loads, before any constructor, so s() already has its
     * entries when the constructor builds the controls.
     */
    private static final String[] strings = new String[]{
       decode(""), decode("")
    };

    private static String s(int id){
       return strings[id];
    }

    // reverses the XOR scrambling of a stored string
    private static String decode(String value){
       char[] chars = value.toCharArray();
       // Each character is XORed with a key picked by its position modulo 5, so the five keys
       // repeat in a cycle; running the routine twice returns the input.
       for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
          case 0:
             key = 107;
             break;
          case 1:
             key = 80;
             break;
          case 2:
             key = 75;
             break;
          case 3:
             key = 79;
             break;
          default:
             key = 16;
             break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       // intern() returns the JVM's canonical String, so equal results share one instance.
       return new String(chars).intern();
    }
}
