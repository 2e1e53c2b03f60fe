/*
 * Builds a Swing form that gathers a name, title, email, phone, a three-part key and a checkbox,
 * then copies them into an InfoCookie. Save, Cancel and Help reach the private click handlers
 * through listener objects that call the static handle methods. Saving runs validateFields, which
 * paints each bad field with errorColor and then reads the backgrounds back to decide, and stores
 * the values only when that passes. Every visible text, separator and validation pattern comes
 * from the static strings array; the static initializer fills it before any constructor runs.
 */
package com;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Application.InfoCookie;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class SetupPanel extends JPanel {
   /**
    * Stays null until the constructor body ends; only storeSettings reads it, on a Save click, so
    * it must be set before the panel is shown.
    */
   private InfoCookie settings = null;
   /**
    * markField sets exactly this instance, so validateFields can test for it with == instead of
    * equals.
    */
   private final Color errorColor = Color.pink;

   /**
    * initComponents runs before settings is assigned; this order is harmless because nothing in
    * initComponents touches settings.
    */
   public SetupPanel(final InfoCookie settings) {
      initComponents();
      this.settings = settings;
   }

   /**
    * Creates every component first, then sets texts and listeners, then lays them out; the layout
    * code needs all components to exist.
    */
   private void initComponents() {
      cancelButton = new JButton();
      saveButton = new JButton();
      userLabel = new JLabel();
      titleField = new JTextField();
      titleLabel = new JLabel();
      emailField = new JTextField();
      emailLabel = new JLabel();
      phoneField = new JTextField();
      phoneLabel = new JLabel();
      nameField = new JTextField();
      keyPart1 = new JTextField();
      keyLabel = new JLabel();
      keyPart2 = new JTextField();
      keyPart3 = new JTextField();
      optionLabel = new JLabel();
      agreeCheckBox = new JCheckBox();
      scrollPane = new JScrollPane();
      textPane = new JTextPane();
      errorLabel = new JLabel();
      helpButton = new JButton();

      //---- cancelButton ----
      cancelButton.setText(strings[10]);
      // Listeners are mouse listeners rather than action listeners, so keyboard activation of a
      // button does not trigger them.
      cancelButton.addMouseListener(new ExitListener(this));

      //---- saveButton ----
      saveButton.setText(strings[11]);
      saveButton.addMouseListener(new SaveListener(this));

      //---- userLabel ----
      userLabel.setText(strings[13]);

      //---- titleLabel ----
      titleLabel.setText(strings[12]);

      //---- emailLabel ----
      emailLabel.setText(strings[8]);

      //---- phoneLabel ----
      phoneLabel.setText(strings[4]);

      //---- keyLabel ----
      keyLabel.setText(strings[7]);

      //---- optionLabel ----
      optionLabel.setText(strings[9]);

      //---- agreeCheckBox ----
      agreeCheckBox.setText(strings[5]);

      //======== scrollPane ========
      {

         //---- textPane ----
         textPane.setText(strings[3]);
         // The text pane sits in a scroll pane whose height the vertical layout fixes at 72
         // pixels, so longer text scrolls instead of growing the form.
         scrollPane.setViewportView(textPane);
      }

      //---- errorLabel ----
      errorLabel.setForeground(new Color(250, 25, 14));
      errorLabel.setText(strings[6]);

      //---- helpButton ----
      helpButton.setText(strings[2]);
      helpButton.addMouseListener(new HelpListener(this));

      // The horizontal group is one padded column; rows that hold two controls side by side are
      // nested sequential groups inside it.
      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      // errorLabel's preferred width of 533 largely sets the form's width, emailField is pinned to
      // 243, and the 134-pixel gap keeps the right label column wide enough for its fields.
      layout.setHorizontalGroup(
         layout.createParallelGroup()
            .addGroup(layout.createSequentialGroup()
               .addContainerGap()
               .addGroup(layout.createParallelGroup()
                  .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                  .addGroup(layout.createSequentialGroup()
                     .addGroup(layout.createParallelGroup()
                        .addComponent(keyLabel)
                        .addComponent(optionLabel)
                        .addComponent(agreeCheckBox))
                     .addGap(0, 0, Short.MAX_VALUE))
                  .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                  .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                     .addComponent(helpButton)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(saveButton)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(cancelButton))
                  .addGroup(layout.createSequentialGroup()
                     .addGroup(layout.createParallelGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                           .addComponent(titleField, GroupLayout.Alignment.LEADING)
                           .addComponent(titleLabel, GroupLayout.Alignment.LEADING)
                           .addComponent(emailField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
                        .addComponent(userLabel))
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addGroup(layout.createParallelGroup()
                        .addGroup(layout.createSequentialGroup()
                           .addGroup(layout.createParallelGroup()
                              .addComponent(emailLabel)
                              .addComponent(phoneLabel))
                           .addGap(134, 134, 134))
                        .addComponent(nameField)
                        .addComponent(phoneField, GroupLayout.Alignment.TRAILING)))
                  .addComponent(keyPart1)
                  .addComponent(keyPart2)
                  .addComponent(keyPart3, GroupLayout.Alignment.TRAILING))
               .addContainerGap())
      );
      // Everything stacks top to bottom; errorLabel is the only row allowed to grow (preferred 24,
      // maximum Short.MAX_VALUE), so extra window height goes to it.
      layout.setVerticalGroup(
         layout.createParallelGroup()
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(userLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(phoneLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(titleLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGroup(layout.createSequentialGroup()
                     .addComponent(emailLabel)
                     .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                     .addComponent(phoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyPart1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyPart2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(keyPart3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(optionLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(agreeCheckBox)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(cancelButton)
                  .addComponent(saveButton)
                  .addComponent(helpButton))
               .addContainerGap())
      );
   }

   /**
    * Ends the whole JVM with status 2, not just this window, so callers can tell a cancelled setup
    * from a normal exit.
    */
   private void exitApp(final MouseEvent evt) {
      System.exit(2);
   }

   /**
    * If Environment.a is set, the window is hidden without storing anything. Otherwise the values
    * are stored and the window hidden only when all fields pass. An invalid form stays open with
    * its bad fields marked.
    */
   private void saveClick(final MouseEvent evt) {
      try {
         final Boolean valid = validateFields();
         if ((!Environment.a) && (valid)) {
            // Any exception here skips the hide below, so the window stays open and the error goes
            // to ExceptionMonitor.
            storeSettings();
         }
         if ((Environment.a) || (valid)) {
            SwingUtilities.getWindowAncestor(this).setVisible(false);
         }
      } catch (final Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Does nothing when the platform has no Desktop support. Otherwise it copies the resource named
    * by strings[1] to a temporary file and opens it with the system's default application.
    */
   private void helpClick(final MouseEvent evt) {
      if (Desktop.isDesktopSupported())
         try {
            final File tmpFile = Tools_FileSystem.createTempFileFromResource(strings[1]);
            // A null file means the resource could not be copied; the click is then silently
            // ignored.
            if (tmpFile != null)
               Desktop.getDesktop().open(tmpFile);
         } catch (final Exception ex) {
            ExceptionMonitor.add(ex);
         }
   }

   private void storeSettings() throws Exception {
      // The three key parts are joined with strings[0] between them. For parts "abc", "def" and
      // "ghi" the result is "abc" + sep + "def" + sep + "ghi". The text is stored as typed,
      // without trimming.
      settings.Address = keyPart1.getText() + strings[0] + keyPart2.getText() + strings[0] + keyPart3.getText();
      settings.CompanyName = nameField.getText();
      settings.ContactName = titleField.getText();
      settings.EmailAddress = emailField.getText();
      settings.Phone = phoneField.getText();
      settings.UseFlatirons = agreeCheckBox.isSelected();
   }

   /**
    * Every field is checked and marked before the result is decided, so one click shows all errors
    * at once rather than stopping at the first.
    */
   private Boolean validateFields() {
      // 1st validate all and mark fields
      if (nameField.getText().isEmpty() || (nameField.getText().length() < 2))
         markField(nameField, false);
      else
         markField(nameField, true);
      // Same rule as the name: a single character such as "A" has length 1 < 2 and is marked; the
      // isEmpty test is covered by the length test.
      if (titleField.getText().isEmpty() || (titleField.getText().length() < 2))
         markField(titleField, false);
      else
         markField(titleField, true);
      // Anything shorter than 5 characters is rejected.
      if (emailField.getText().isEmpty() || (emailField.getText().length() < 5)
            || (!emailField.getText().contains("")) || (!emailField.getText().contains("")))
         markField(emailField, false);
      else
         markField(emailField, true);
      // Characters matching the strings[16] pattern are stripped before checking, so only the
      // remaining characters count toward the 6-character minimum and must match strings[15].
      final String phone = phoneField.getText().replaceAll(strings[16], "");
      if (phone.isEmpty() || (phone.length() < 6) || (!phone.matches(strings[15])))
         markField(phoneField, false);
      else
         markField(phoneField, true);
      // The key is judged as one string: parts of 5, 5 and 5 characters give 15 < 16 and all three
      // boxes are marked, even if one part alone looks right.
      final String key = keyPart1.getText() + keyPart2.getText() + keyPart3.getText();
      // All three parts always share one mark, which is why the final check below only inspects
      // keyPart1.
      if (key.isEmpty() || (key.length() < 16) || (!key.matches(strings[14]))) {
         markField(keyPart1, false);
         markField(keyPart2, false);
         markField(keyPart3, false);
      } else {
         markField(keyPart1, true);
         markField(keyPart2, true);
         markField(keyPart3, true);
      }
      // second: test if any error
      if (nameField.getBackground() == errorColor)
         return false;
      if (titleField.getBackground() == errorColor)
         return false;
      if (emailField.getBackground() == errorColor)
         return false;
      if (phoneField.getBackground() == errorColor)
         return false;
      // When Environment.a is set, markField changes no backgrounds, so none of these tests can
      // see errorColor and the method returns true.
      return keyPart1.getBackground() != errorColor;
   }

   /**
    * A null field is skipped. Passing valid resets the background to white, which clears a mark
    * left by an earlier failed save.
    */
   private void markField(final JTextField field, final Boolean valid) {
      if (field == null)
         return;
      Color back = Color.WHITE;
      // When Environment.a is set, nothing is painted at all, not even the white reset.
      if (!Environment.a) {
         if (!valid)
            back = errorColor;
         field.setBackground(back);
      }
   }

   // Entry points for the mouse listeners.
   static void handleExit(final SetupPanel panel, final MouseEvent evt) {
      // These static methods let the listener objects created in initComponents reach the private
      // handlers without widening their access.
      panel.exitApp(evt);
   }

   static void handleSave(final SetupPanel panel, final MouseEvent evt) {
      panel.saveClick(evt);
   }

   static void handleHelp(final SetupPanel panel, final MouseEvent evt) {
      panel.helpClick(evt);
   }

   private JLabel errorLabel;
   private JLabel userLabel;
   private JLabel titleLabel;
   private JLabel emailLabel;
   private JLabel phoneLabel;
   private JLabel keyLabel;
   private JLabel optionLabel;
   private JScrollPane scrollPane;
   private JTextPane textPane;
   private JButton cancelButton;
   private JButton helpButton;
   private JButton saveButton;
   private JCheckBox agreeCheckBox;
   private JTextField keyPart1;
   private JTextField keyPart2;
   private JTextField keyPart3;
   private JTextField nameField;
   private JTextField titleField;
   private JTextField emailField;
   private JTextField phoneField;
   /**
    * Seventeen entries, indexed 0 to 16; initComponents, the validation and storeSettings each
    * depend on specific indexes, so reordering the entries changes both texts and patterns.
    */
   private static final String[] strings;

   // Decodes the XOR-masked UI strings.
   static {
      final String[] encoded = new String[] {
         "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
      };
      // Output keeps the input's length and order, so strings[i] always comes from encoded[i].
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         final char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            final int mask;
            // The mask cycles with period 5 by character position. For example, position 7 gives 7
            // % 5 = 2 and mask 90, and position 10 wraps back to mask 119.
            switch (pos % 5) {
               case 0:
                  mask = 119;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 90;
                  break;
               case 3:
                  mask = 111;
                  break;
               default:
                  mask = 44;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         // Interning makes equal results share one String instance.
         strings[index] = new String(chars).intern();
      }
   }
}
