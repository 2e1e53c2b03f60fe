package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProjectNameWidget extends GridLayoutWidget implements DocumentListener {

	//------------------------------------------------------------------------------
	// ProjectNameWidget()
	//------------------------------------------------------------------------------
	public ProjectNameWidget(int nHorizontalGap, ProjectType nProjectType) {
		super(nHorizontalGap,strings[13]);

		try {
			projectType = nProjectType;
			
			nameField.getDocument().addDocumentListener(this);
			int row = 0;
			addComponent(new JLabel(strings[12]),row++,1,0.0,10.0);		
			addComponent(new JLabel(strings[9]),row,0,0.0,0.0);
			addComponent(nameField,row++,1,0.0,10.0);		
			addComponent(new JLabel(strings[11]),row,0);
			addComponent(messageLabel,row++,1,1.0,10.0);		
			addComponent(new JLabel(strings[10]),row,0,0.0,0.0);
			addComponent(pathLabel,row++,1,1.0,10.0);
			Tools_FontChanger.changeSizeOfFont(pathLabel,-2);

			valid = validateName();
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}

	//------------------------------------------------------------------------------
	// setNameAndValidate()
	//------------------------------------------------------------------------------
	public void setNameAndValidate(String sName) {
		try {
			nameField.setText(sName);	
			valid = validateName();
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}

	//------------------------------------------------------------------------------
	// getChangeListeners()
	//------------------------------------------------------------------------------
	public GenericObjectListener getChangeListeners() {
		return changeListeners;
	}
	
	//------------------------------------------------------------------------------
	// getProjectName()
	//------------------------------------------------------------------------------
	public String getProjectName() {
		return nameField.getText();
	}

	//------------------------------------------------------------------------------
	// setProjectName()
	//------------------------------------------------------------------------------
	public void setProjectName(String sName) {
		try {
			nameField.setText(sName);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	//--------------------------------------------------------------------------------
	// validateName() - returns true if project name is valid
	//--------------------------------------------------------------------------------
	public boolean validateName() {
		try {
			boolean existsProjectPath = false;
			boolean existsProjectFolder = false;
			boolean existsLoadCaseFolder = false;
	
			String sProjectPath = "";
			String sProjectFolder = "";
			String sProjectPathDisplay = "";
			
			String name = nameField.getText();
	
			messageLabel.setText("");
			if (name.length() < 3) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[3]);
				return false;
			}
			if (!Tools_Strings.isAlphaNumeric(name,true,true,true)) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[8]);
				return false;
			}
			if (!Tools_Strings.startsWithLetterOrNumber(name)) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[2]);
				return false;
			}
			sProjectPath = "";
			if (projectType == ProjectType.Statics) sProjectPath = SharedApplicationData.staticsProjectPath();
			if (projectType == ProjectType.AVO) sProjectPath = SharedApplicationData.avoProjectPath();
			if (projectType == ProjectType.Velocity) sProjectPath = SharedApplicationData.velocityProjectPath();
			if (projectType == ProjectType.Geometry) sProjectPath = SharedApplicationData.geometryProjectPath();
			if (projectType == ProjectType.Residual) sProjectPath = SharedApplicationData.residualProjectPath();

			sProjectFolder = sProjectPath + "" + name;
			sProjectPathDisplay = sProjectFolder;
			if (projectType == ProjectType.Statics) sProjectPathDisplay += strings[7];
			if (projectType == ProjectType.Residual) sProjectPathDisplay += strings[4];
			pathLabel.setText(sProjectPathDisplay);
			existsProjectPath = Tools_FileSystem.exists_path(sProjectPath);
			if (!existsProjectPath) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[1]);
				return false;
			}
			existsProjectFolder = Tools_FileSystem.exists_path(sProjectFolder);
			if (existsProjectFolder) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[0]);
				return false;
			}
			existsLoadCaseFolder = Tools_FileSystem.exists_path(sProjectPathDisplay);
			if (existsLoadCaseFolder) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(strings[0]);
				return false;					
			}				
			messageLabel.setForeground(Color.blue);
			messageLabel.setText(strings[6]);
			return true;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			messageLabel.setText(strings[5]);
			return false;
		}
	}

	//------------------------------------------------------------------------------
	// insertUpdate()
	//------------------------------------------------------------------------------
	public void insertUpdate(DocumentEvent documentEvent) {
		try {
			valid = validateName();		
			changeListeners.broadcast(this,null);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}

	//------------------------------------------------------------------------------
	// removeUpdate()
	//------------------------------------------------------------------------------
	public void removeUpdate(DocumentEvent documentEvent) {	
		try {
			valid = validateName();		
			changeListeners.broadcast(this,null);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}

	//------------------------------------------------------------------------------
	// changedUpdate()
	//------------------------------------------------------------------------------
	public void changedUpdate(DocumentEvent documentEvent) {	
		try {
			valid = validateName();		
			changeListeners.broadcast(this,null);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	//--------------------------------------------------------------------------------
	// disableInput()
	//--------------------------------------------------------------------------------
	public void disableInput() {
		try {
			nameField.setEnabled(false);
			setEnabled(false);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
		
	//--------------------------------------------------------------------------------
	// enableInput()
	//--------------------------------------------------------------------------------
	public void enableInput() {
		try {
			nameField.setEnabled(true);
			setEnabled(true);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
		
	//--------------------------------------------------------------------------------
	// isNameValid()
	//--------------------------------------------------------------------------------
	public boolean isNameValid() {
		return valid;
	}
		
	public ProjectType projectType;
	protected boolean valid;

	protected GenericObjectListener changeListeners = new GenericObjectListener();
	
	protected JTextField nameField = new JTextField("");
	protected JLabel messageLabel = new JLabel("",JLabel.LEFT);
	protected JLabel pathLabel = new JLabel("",JLabel.LEFT);

	private static final String[] strings = decode(new String[] {
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+pUDX$0}8qP\u0019=r/abA\u0017..WB:7dkgGE\u0013n&6m+4}A#<iYu&TjPg",
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+pUDX$0}8qP\u0019=r/abA\u0017..WB:7dkgGE\u0017u5,p\u007fw\u000f%}\u0010-Ymyb\u000f!}\u0006+l&Qm",
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+pUDX$0}8qP\u0019=r/abA\u0017..WB:7dkgGE\u0017s3'p%hvY\u000bo&'r_;s9(bW?ALEB\"FD\u0002~y\u000f}K\u0000wxA]1n9tIe\u001emJXv\\\u000fWy",
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+pUDX$0}8qP\u0019=r/abA\u0017..WB:7dkgGE\u0013w&\u000bp_j|Y\r\\1yRvKMBUFB\u0003?\u007f\u0005/vW\u001ck-*wjbU\u000e.w[nIVe^_uuR_FU5ukfZX9]m",
		"\\\t%",
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+pUDX$0}8qP\u0019=r/abA\u0017..WB:7dkgGE\u0007k%7l'm{>",
		"&\\A\u0015y9el\\\u0016?8./*k{=!iFX\u007fcDljc>r7kX#wa>",
		"gi\u0019",
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+~]NF\\6bl_la&\u0019^\u00195\u0018>[F+\u0011[FAP%h[p)/%\u0003'~$6{\u0001MG\u0002g\rb#B!\u0007Ob}\t1I<?rs\u00055\u0013%jw\tCOX\u001b^8bvFL\";Y>>!>\u007fhy!gEXU_j^}{",
		"i,Eys@\":\u001ez\u0004CupMhI,\u0002.}\u001d+&~_\u0016",
		"gi\u0019",
		"b93~O)jAD{ Fv\u0003\u0006x*_<r[",
		"^>\u007f\u0004\u0004w2T\u0016P$\u0000 W/$aR8;<w~'\u007fwY\u0015ceWJw#^ y\u0017;`sTa]ASP18f>'`W{>\u0019LW+~]NF\\6bl_la&\u0019^\u00195\u0018>#qPI.b[%S~P",
		"dmMK9Om\u00032_0n\u000e"
	});

	//------------------------------------------------------------------------------
	// decode() - unscrambles the XOR-scrambled strings once at class load
	//------------------------------------------------------------------------------
	private static String[] decode(String[] encoded) {
		for (int i = 0; i < encoded.length; ++i) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; ++j) {
				int key;
				switch (j % 5) {
					case 0: key = 114; break;
					case 1: key = 3; break;
					case 2: key = 32; break;
					case 3: key = 116; break;
					default: key = 20; break;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}

}
