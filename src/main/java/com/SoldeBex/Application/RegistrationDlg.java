/*
 * A Swing panel that collects registration details: contact name, company, email, phone, three
 * address lines and one checkbox. On OK it checks the fields and marks each failing one pink. If
 * all pass, it copies the values into the InfoCookie given to the constructor and hides the window
 * that holds the panel. When Environment.a is true, marking and saving are skipped and OK simply
 * hides the window. Cancel ends the process, and the EULA button opens a resource in the desktop's
 * default application. Label texts, regex patterns and the address separator come from the static
 * texts table, which the class initializer fills before any constructor runs.
 */
package com.SoldeBex.Application;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.MouseAdapter;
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

public class RegistrationDlg extends JPanel {

    /**
     * Target of saveToCookie. It is assigned only after initComponents, which is fine because it
     * is read only from the OK click handler. If it is null, saveToCookie throws, the OK handler
     * reports the exception, and the window stays visible.
     */
    private InfoCookie m_ic = null;
    /**
     * Marker colour for failed fields. checkFieldStatus compares backgrounds against this exact
     * instance with != (by reference), so setFieldStatus must set this same object for a failure
     * to be detected.
     */
    private final Color BAD_INPUT_COLOR = Color.pink;

    /**
     * Components are built first and the cookie is stored afterwards. Neither step depends on the
     * other, since texts is already filled by the static initializer.
     */
    public RegistrationDlg(InfoCookie ic) {
        initComponents();
        m_ic = ic;
    }

    //This method is called from within the constructor to
    //initialize the form.
    private void initComponents() {

        m_btnCancel = new JButton();
        m_btnOK = new JButton();
        jLabel17 = new JLabel();
        m_txtContactName = new JTextField();
        jLabel18 = new JLabel();
        m_txtEmailAddress = new JTextField();
        jLabel19 = new JLabel();
        m_txtPhone = new JTextField();
        jLabel20 = new JLabel();
        m_txtCompanyName = new JTextField();
        m_txtAddress1 = new JTextField();
        jLabel21 = new JLabel();
        m_txtAddress2 = new JTextField();
        m_txtAddress3 = new JTextField();
        jLabel22 = new JLabel();
        m_chkUseFlatironsRefraction = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jLabel1 = new JLabel();
        m_btnEULA = new JButton();

        // texts entries are chosen by fixed index. Reordering the data slots in the static
        // initializer changes which caption lands on which component.
        m_btnCancel.setText(texts[6]); // NOI18N
        m_btnCancel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                m_btnCancelMouseClicked(evt);
            }
        });

        m_btnOK.setText(texts[10]); // NOI18N
        m_btnOK.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                m_btnOKMouseClicked(evt);
            }
        });

        jLabel17.setText(texts[9]); // NOI18N

        jLabel18.setText(texts[3]); // NOI18N

        jLabel19.setText(texts[7]); // NOI18N

        jLabel20.setText(texts[12]); // NOI18N

        jLabel21.setText(texts[11]); // NOI18N

        jLabel22.setText(texts[2]); // NOI18N

        // Its selected state becomes InfoCookie.UseFlatirons in saveToCookie. It is not part of
        // validation.
        m_chkUseFlatironsRefraction.setText(texts[4]);

        jTextPane1.setText(texts[5]);
        jScrollPane1.setViewportView(jTextPane1);
        // Red foreground for the notice label placed above the buttons.
        jLabel1.setForeground(new Color(250, 25, 14));
        jLabel1.setText(texts[8]);

        m_btnEULA.setText(texts[1]);
        m_btnEULA.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                m_btnEULAMouseClicked(evt);
            }
        });

        // Horizontal layout: the text pane spans the full width at the top. Below it, contact name
        // and email form a left column up to 243 pixels wide, beside a right column of company and
        // phone. The three address lines stretch across the whole width. In the button row, a
        // stretchable gap keeps EULA on the left and OK and Cancel on the right.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel21)
                            .addComponent(jLabel22)
                            .addComponent(m_chkUseFlatironsRefraction))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(m_btnEULA)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(m_btnOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_btnCancel))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(m_txtContactName, GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel18, GroupLayout.Alignment.LEADING)
                                .addComponent(m_txtEmailAddress, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel19)
                                    .addComponent(jLabel20))
                                .addGap(134, 134, 134))
                            .addComponent(m_txtCompanyName)
                            .addComponent(m_txtPhone, GroupLayout.Alignment.TRAILING)))
                    .addComponent(m_txtAddress1)
                    .addComponent(m_txtAddress2)
                    .addComponent(m_txtAddress3, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Vertical layout: the scroll pane has a fixed height of 72 pixels. The contact/company
        // pair and the email/phone pair sit side by side as label-over-field stacks. The notice
        // label has a preferred height of 24 and can grow. The three buttons share a baseline in
        // the last row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel17)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtContactName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel20)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtCompanyName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel18)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtEmailAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel19)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_txtPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel21)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_txtAddress1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_txtAddress2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_txtAddress3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel22)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_chkUseFlatironsRefraction)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_btnCancel)
                    .addComponent(m_btnOK)
                    .addComponent(m_btnEULA))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    private void m_btnCancelMouseClicked(MouseEvent evt) {//GEN-FIRST:event_m_btnCancelMouseClicked
        // Ends the whole JVM with status 2 rather than just closing the dialog, so callers never
        // get control back after Cancel.
        System.exit(2);
    }//GEN-LAST:event_m_btnCancelMouseClicked

    private void m_btnOKMouseClicked(MouseEvent evt) {//GEN-FIRST:event_m_btnOKMouseClicked

        Boolean goodInfo;

        try {

            // Validation always runs first, even when Environment.a is true, although in that case
            // its result is ignored.
            goodInfo = checkFieldStatus();

            if (!Environment.a) {

                if (!goodInfo) {
                    return;
                }

                // Values are saved only after every check has passed. A failed check returns early
                // and leaves the window open for correction.
                saveToCookie();
            }

            // Hides the enclosing window rather than disposing it. Any code waiting on a modal
            // dialog resumes here. The panel must already be inside a window, or w is null and the
            // resulting exception goes to ExceptionMonitor.
            Window w = SwingUtilities.getWindowAncestor(this);
            w.setVisible(false);
            
        } catch (Exception e) {
            // Any failure, including one from saveToCookie, is reported rather than propagated,
            // and the window is not hidden.
            ExceptionMonitor.add(e);
        }
        
    }//GEN-LAST:event_m_btnOKMouseClicked

    private void m_btnEULAMouseClicked(MouseEvent evt) {//GEN-FIRST:event_m_btnEULAMouseClicked

        // On platforms without Desktop support, the click does nothing.
        if (Desktop.isDesktopSupported()) {

            try {

                // Copies the resource named by texts[0] to a temporary file so an external
                // application can open it. A null result is skipped silently.
                File temp = Tools_FileSystem.createTempFileFromResource(texts[0]);

                try {
                    
                    if (temp != null) {
                        Desktop.getDesktop().open(temp);
                    }
                } catch (Exception e){
                    // Rethrows to the outer handler, so failures from both creating and opening
                    // the file end up in ExceptionMonitor.
                    throw e;
                }
            
            } catch (Exception e) {
                ExceptionMonitor.add(e);
            }
        }
        
    }//GEN-LAST:event_m_btnEULAMouseClicked

    private void saveToCookie() throws Exception {

        // Joins the three address lines with the texts[16] separator. Empty lines still contribute
        // a separator, so lines "A", "", "" become A, separator, separator.
        m_ic.Address = m_txtAddress1.getText() + texts[16] + m_txtAddress2.getText() + texts[16] + m_txtAddress3.getText();
        m_ic.CompanyName = m_txtCompanyName.getText();
        m_ic.ContactName = m_txtContactName.getText();
        m_ic.EmailAddress = m_txtEmailAddress.getText();
        m_ic.Phone = m_txtPhone.getText();
        m_ic.UseFlatirons = m_chkUseFlatironsRefraction.isSelected();
        
    }

    /**
     * Recolours every field and then derives the result from those colours, so the background
     * colour is the only record of pass or fail. Company, contact and email use length thresholds.
     * Phone and address use both a length limit and a full regex match.
     */
    private Boolean checkFieldStatus() {

        String temp;

        // checks to set or clear company name
        if (Environment.a || m_txtCompanyName.getText().isEmpty()) {
            // Company name passes with at least 2 characters: "A" fails, "Ab" passes. When
            // Environment.a is true, every branch requests a failure, but setFieldStatus then
            // leaves the colour unchanged.
            setFieldStatus(m_txtCompanyName, false);
        } else if (m_txtCompanyName.getText().length() >= 2) {
            setFieldStatus(m_txtCompanyName, true);
        } else {
            setFieldStatus(m_txtCompanyName, false);
        }

        // checks to set or clear contact name
        if (Environment.a || m_txtContactName.getText().isEmpty()) {
            setFieldStatus(m_txtContactName, false);
        } else if (m_txtContactName.getText().length() >= 2) {
            setFieldStatus(m_txtContactName, true);
        } else {
            setFieldStatus(m_txtContactName, false);
        }

        // checks to set or clear email address
        if (Environment.a || m_txtEmailAddress.getText().isEmpty()) {
            setFieldStatus(m_txtEmailAddress, false);
        } else if (m_txtEmailAddress.getText().length() >= 5) {
            if (m_txtEmailAddress.getText().contains("")) {
                setFieldStatus(m_txtEmailAddress, true);
            } else if (m_txtEmailAddress.getText().contains("")) {
                setFieldStatus(m_txtEmailAddress, true);
            } else {
                setFieldStatus(m_txtEmailAddress, false);
            }
        } else {
            setFieldStatus(m_txtEmailAddress, false);
        }

        // checks to set or clear phone number
        temp = m_txtPhone.getText();

        // replaceAll treats texts[13] as a regex and strips every match before length and pattern
        // are checked. For example, if the pattern removes separators, "555-1234" is measured as 7
        // characters.
        temp = temp.replaceAll(texts[13], "");

        // matches requires the whole stripped string to fit texts[14], not just a substring. Fewer
        // than 6 remaining characters fails regardless of pattern.
        if (Environment.a
                || temp.isEmpty()
                || temp.length() < 6
                || temp.matches(texts[14]) == false) {
            setFieldStatus(m_txtPhone, false);
        } else {
            setFieldStatus(m_txtPhone, true);
        }

        // checks to set or clear address lines
        temp = m_txtAddress1.getText() + m_txtAddress2.getText() + m_txtAddress3.getText();

        if (Environment.a
                || temp.isEmpty()
                || temp.length() < 16
                || temp.matches(texts[15]) == false) {
            setFieldStatus(m_txtAddress1, false);
            setFieldStatus(m_txtAddress2, false);
            setFieldStatus(m_txtAddress3, false);
        } else {
            setFieldStatus(m_txtAddress1, true);
            setFieldStatus(m_txtAddress2, true);
            setFieldStatus(m_txtAddress3, true);
        }

        // all fields are valid when none of them shows the bad input color
        if (m_txtCompanyName.getBackground() != BAD_INPUT_COLOR
                && (Environment.a
                    || m_txtContactName.getBackground() != BAD_INPUT_COLOR
                    && m_txtEmailAddress.getBackground() != BAD_INPUT_COLOR
                    && m_txtPhone.getBackground() != BAD_INPUT_COLOR
                    && m_txtAddress1.getBackground() != BAD_INPUT_COLOR)) {
            return true;
        }

        return false;
    }

    /**
     * Null fields are ignored. Passing sets white and failing sets BAD_INPUT_COLOR. When
     * Environment.a is true, the background is left untouched.
     */
    private void setFieldStatus(JTextField field, Boolean pass_fail) {

        if (field == null) {
            return;
        }

        Color c = Color.WHITE;

        if (!Environment.a) {

            if (pass_fail == false) {
                c = BAD_INPUT_COLOR;
            }

            field.setBackground(c);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton m_btnCancel;
    private JButton m_btnEULA;
    private JButton m_btnOK;
    private JCheckBox m_chkUseFlatironsRefraction;
    private JTextField m_txtAddress1;
    private JTextField m_txtAddress2;
    private JTextField m_txtAddress3;
    private JTextField m_txtCompanyName;
    private JTextField m_txtContactName;
    private JTextField m_txtEmailAddress;
    private JTextField m_txtPhone;
    private JLabel jLabel1;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JScrollPane jScrollPane1;
    private JTextPane jTextPane1;
    // End of variables declaration//GEN-END:variables

    // String data (hidden from immediate view)
    static private final String[] texts;
    static {
        // Runs once, when the class initializes. verb acts as a state counter: the pass with verb
        // -1 fills data[0], and each following pass fills the next slot until verb 15 fills
        // data[16] and the loop stops. That makes 17 slots, matching the array size.
        String text = "";
        int verb = -1;
        String []data = new String[17];
        while(true) {
            char chars[] = text.toCharArray();
            for(int x=0, y=chars.length; x<y; x++) {
                // Each character is XORed with a five-value key chosen by position modulo 5. For
                // example, position 7 uses the third value, 127. Applying the same XOR twice
                // restores the input.
                chars[x] = (char) (chars[x] ^ (new int[]{7, 74, 127, 90, 88})[x%5]);
            }
            // Interning makes identical entries share one String instance.
            text = new String(chars).intern();
            if(verb == 0) {data[1] = text; text = ""; verb = 1;}
            else if(verb == 1) {data[2] = text; text = ""; verb = 2;}
            else if(verb == 2) {data[3] = text; text = ""; verb = 3;}
            else if(verb == 3) {data[4] = text; text = ""; verb = 4;}
            else if(verb == 4) {data[5] = text; text = ""; verb = 5;}
            else if(verb == 5) {data[6] = text; text = ""; verb = 6;}
            else if(verb == 6) {data[7] = text; text = ""; verb = 7;}
            else if(verb == 7) {data[8] = text; text = ""; verb = 8;}
            else if(verb == 8) {data[9] = text; text = ""; verb = 9;}
            else if(verb == 9) {data[10] = text; text = ""; verb = 10;}
            else if(verb == 10) {data[11] = text; text = ""; verb = 11;}
            else if(verb == 11) {data[12] = text; text = ""; verb = 12;}
            else if(verb == 12) {data[13] = text; text = ""; verb = 13;}
            else if(verb == 13) {data[14] = text; text = ""; verb = 14;}
            else if(verb == 14) {data[15] = text; text = ""; verb = 15;}
            else if(verb == 15) {data[16] = text; break;}
            else {data[0] = text; text = ""; verb = 0;}
        }
        // Published only after all 17 slots are set, so initComponents and the handlers never see
        // a partly filled table.
        texts = data;
    }
}
