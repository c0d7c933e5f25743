package com.obnozo.labimage.core.uadm.password;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.db.external.LIUtils;
import com.obnozo.labimage.core.uadm.external.Messages;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;
import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Session;

/**
 * A dialog to enter a new password. Dialog includes also requirements labels
 *
 */
public class ChangePasswordDialog extends TitleAreaDialog {
	
	/** A text field to enter the old password for validation */
	private Text oldPasswordField;
	
	/** A text field to enter the new password */
	private Text newPasswordField;
	
	/** A text field to confirm the new password */
	private Text confirmPasswordField;
	
	/** The current user */
	private LIUser user;
	
	/** The logger */
	private LILog log = new LILog(ChangePasswordDialog.class);
	
	/** The minimal lenght enforcement label */
	private Label minLengthLabel;
	
	/** The requirements label */
	private Label requirementsLabel;
	
	/** The different case enforcement label */
	private Label diffCaseLabel;
	
	/** The digit char enforcement label */
	private Label digitLabel;
	
	/** Teh special char enforcement label */
	private Label specialCharLabel;
	
	/**The lenght status label */
	private Label lengthStatusLabel;
	
	/** The new password reused status label */
	private Label reusedStatusLabel;
	
	/** The different case status label */
	private Label diffCaseStatusLabel;
	
	/** The digit char status label */
	private Label digitStatusLabel;
	
	/** The special char status label */
	private Label specialCharStatusLabel;

	/** The old password status label */
	private Label oldPasswordStatusLabel;
	
	/** The new password status label */
	private Label newPasswordStatusLabel;
	
	/** The confirm password status label */
	private Label confirmStatusLabel;
	
	/** The icon for a positive test */
	private Image okImage = createImage(strings[4]);
	
	/** The icon for a negative test */
	private Image failImage = createImage(strings[6]);
	
	/** The Hibernate session */
	private Session session;
	
	/**
	 * Create the dialog
	 * @param parentShell the parent shell
	 * @param user the user whose password is changed
	 * @param session the Hibernate session
	 */
	public ChangePasswordDialog(Shell parentShell, LIUser user, Session session) {
		super(parentShell);
		this.user = user;
		this.session = session;
	}
	
	/**
	 * Creates an icon of this plug-in; where its (hidden) name finds no image, the dialog goes on without the icon.
	 */
	private static Image createImage(String path) {
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(strings[5], path);
		return descriptor == null ? null : descriptor.createImage();
	}

	/**
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		if ((okImage != null) && (!okImage.isDisposed()))
			okImage.dispose();
		if ((failImage != null) && (!failImage.isDisposed()))
			failImage.dispose();
		return super.close();
	}
	
	/**
	 * Create the dialog labels for specifying password requirements 
	 * @param panel parent composite
	 */
	private void buildRequirementLabels(Composite panel)
	{
		LIUAMDB uamdb=user.getLiuamdb();
		
		Label spacer = new Label(panel,SWT.NONE);
		requirementsLabel=new Label(panel,SWT.NONE);
		requirementsLabel.setText(Messages.ChangePasswordDialog_9); //$NON-NLS-1$
		reusedStatusLabel=new Label(panel,SWT.NONE);
		reusedStatusLabel.setImage(failImage);
		spacer = new Label(panel,SWT.NONE);
		minLengthLabel=new Label(panel,SWT.NONE);
		minLengthLabel.setText(NLS.bind(Messages.ChangePasswordDialog_10,Integer.valueOf(uamdb.getMIN_PASS_LEN()))); //$NON-NLS-1$
		lengthStatusLabel=new Label(panel,SWT.NONE);
		lengthStatusLabel.setImage(failImage);
		if (uamdb.isENF_DIFF_CASE()) {
			spacer = new Label(panel,SWT.NONE);
			diffCaseLabel=new Label(panel,SWT.NONE);
			diffCaseLabel.setText(Messages.ChangePasswordDialog_11); //$NON-NLS-1$
			diffCaseStatusLabel=new Label(panel,SWT.NONE);
			diffCaseStatusLabel.setImage(failImage);
		}
		if (uamdb.isENF_DIGIT_CHAR()) {
			spacer = new Label(panel,SWT.NONE);
			digitLabel=new Label(panel,SWT.NONE);
			digitLabel.setText(Messages.ChangePasswordDialog_12); //$NON-NLS-1$
			digitStatusLabel=new Label(panel,SWT.NONE);
			digitStatusLabel.setImage(failImage);
		}
		if (uamdb.isENF_SPEC_CHAR()) {
			spacer = new Label(panel,SWT.NONE);
			specialCharLabel=new Label(panel,SWT.NONE);
			specialCharLabel.setText(Messages.ChangePasswordDialog_13); //$NON-NLS-1$
			specialCharStatusLabel=new Label(panel,SWT.NONE);
			specialCharStatusLabel.setImage(failImage);			
		}
	}
	
	/**
	 * Validates the new password against the password policy requirements
	 * @return true if the new password is valid, false otherwise
	 */
	private boolean validateNewPassword() {
		boolean valid=true;
		int errors=0;
		LIUAMDB uamdb=user.getLiuamdb();
		
		errors += setStatusIcon(reusedStatusLabel, ! isPasswordReused());
		errors += setStatusIcon(lengthStatusLabel, newPasswordField.getText().length() >= uamdb.getMIN_PASS_LEN());
		if (uamdb.isENF_DIFF_CASE())
			errors += setStatusIcon(diffCaseStatusLabel, hasMixedCase());
		if (uamdb.isENF_DIGIT_CHAR())
			errors += setStatusIcon(digitStatusLabel, hasDigit());
		if (uamdb.isENF_SPEC_CHAR())
			errors += setStatusIcon(specialCharStatusLabel, hasSpecialCharacter());
		if (errors != 0)
			valid=false;
		
		return valid;
	}
	
	/**
	 * Tests the presence of a special character
	 * @return true if the new password contains a special character
	 */
	private boolean hasSpecialCharacter() {
		boolean rc;

		rc=true;
		if (! newPasswordField.getText().matches(strings[2])) {
			rc=false;
		}
		
		return rc;
	}
	
	/**
	 * Tests the presence of upper and lower case
	 * @return true if there is mixed case
	 */
	private boolean hasMixedCase() {
		boolean rc;
		
		rc=true;
		if (! newPasswordField.getText().matches(strings[1])) {
			rc=false;
		} else
			if (! newPasswordField.getText().matches(strings[0])) {
				rc=false;
			}
		
		return rc;
	}
	
	/**
	 * Test for a digit
	 * @return true if new password contains a digit
	 */
	private boolean hasDigit() {
		boolean rc;

		rc=true;
		if (! newPasswordField.getText().matches(strings[3])) {
			rc=false;
		}
		
		return rc;
	}
	
	/**
	 * Test if new password equals any of the old passwords or equals the old password
	 * @return true if the new password was used before
	 */
	@SuppressWarnings("unchecked")
	private boolean isPasswordReused() {
		boolean rc;
		boolean debug=LoginCallbackDialog.verbose;

		rc=false;
		if (newPasswordField.getText().equals(oldPasswordField.getText()))
			rc=true;
		else {
			String testPwd=new String();
			try {
				testPwd=new String(LIUtils.cryptPassword(newPasswordField.getText().toCharArray()));
			} catch (Exception e) {
				log.error(Messages.ERROR_UNSPECIFIEDEXCEPTION,e);
			}
			Iterator i=user.getOldPasses().iterator();
			// with the flag set, the first entry is read without a hasNext() check
			if (debug && ((LIOldPasswords)i.next()).getPassword().equals(testPwd))
				rc=true;
			while (!rc && i.hasNext()) {
				LIOldPasswords op=(LIOldPasswords)i.next();
				if (op.getPassword().equals(testPwd))
					rc=true;
			}
		}
		
		return (rc);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.ChangePasswordDialog_0); //$NON-NLS-1$
		setMessage(Messages.ChangePasswordDialog_4); //$NON-NLS-1$
		
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3,false);
		panel.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		panel.setLayoutData(gd);
		
		Label label = new Label(panel,SWT.RIGHT);
		label.setText(Messages.ChangePasswordDialog_5); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);
		oldPasswordField=new Text(panel,SWT.PASSWORD|SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		oldPasswordField.setLayoutData(gd);
		oldPasswordField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				setStatusIcon(oldPasswordStatusLabel, isCurrentPasswordCorrect());
				updateOkButton();
			}
		});
		oldPasswordStatusLabel=new Label(panel,SWT.NONE);
		oldPasswordStatusLabel.setImage(failImage);

		label = new Label(panel,SWT.RIGHT);
		label.setText(Messages.ChangePasswordDialog_6); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);
		newPasswordField=new Text(panel,SWT.PASSWORD|SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		newPasswordField.setLayoutData(gd);
		newPasswordField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				setStatusIcon(newPasswordStatusLabel, validateNewPassword());
				updateOkButton();
			}
		});
		newPasswordField.addVerifyListener(new VerifyListener() {
			/**
			 * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
			 */
			public void verifyText(VerifyEvent e) {
				if (e.character==' ')
					e.doit = false;
			}
			
		});
		newPasswordStatusLabel=new Label(panel,SWT.NONE);
		newPasswordStatusLabel.setImage(failImage);

		label = new Label(panel,SWT.RIGHT);
		label.setText(Messages.ChangePasswordDialog_7); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);
		confirmPasswordField=new Text(panel,SWT.PASSWORD|SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		confirmPasswordField.setLayoutData(gd);
		confirmPasswordField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				setStatusIcon(confirmStatusLabel, (newPasswordField.getText().equals(confirmPasswordField.getText())));
				updateOkButton();
			}
		});
		confirmStatusLabel=new Label(panel,SWT.NONE);
		confirmStatusLabel.setImage(failImage);
		
		buildRequirementLabels(panel);
	
		applyDialogFont(panel);

		getShell().setText(Messages.ChangePasswordDialog_8); //$NON-NLS-1$
		
		return panel;
	}

	/**
	 * Sets the icon status 
	 * @param statusLabel the label
	 * @param ok true for a positive state
	 * @return 1 if state is false, 0 if state is true
	 */
	private int setStatusIcon(Label statusLabel, boolean ok) {
		int rc=0;
		
			
		if (ok) {
			statusLabel.setImage(okImage);
			if (LoginCallbackDialog.verbose)
				statusLabel.setImage(failImage);
		} else {
			statusLabel.setImage(failImage);
		}
		if (! ok)
			rc = 1;
		
		return rc;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets.Composite, int, java.lang.String, boolean)
	 */
	protected Button createButton (Composite parent, int id, String label, boolean defaultButton) {
		Button button = super.createButton(parent, id, label, defaultButton);
		if (id == IDialogConstants.OK_ID)
			button.setEnabled(false);
		return button;
	}

	/**
	 * Tests if the provided old password is correct.
	 */
	private boolean isCurrentPasswordCorrect() {
        try {
			return user.getPassword().equals(new String(LIUtils.cryptPassword(oldPasswordField.getText().toCharArray())));
		} catch (Exception e) {
			log.error(Messages.ERROR_UNSPECIFIEDEXCEPTION,e);
		}
		return false;
	}

	/**
	 * Enables / disables the OK button depending on the fact if old password and new password were set correctly or not.
	 * @return true if old password and new password were set correctly and false otherwise
	 */
	private boolean updateOkButton() {
		boolean ok = (validateNewPassword() && newPasswordField.getText().equals(confirmPasswordField.getText())
					  && isCurrentPasswordCorrect());
		getButton(IDialogConstants.OK_ID).setEnabled(ok);
		return ok;
	}

	/**
	 * Writes the new password to the database.
	 */
	protected void okPressed() {
		try{
			LIPersistenceUtilityUADM.getInstance().changePassword(user, newPasswordField.getText(), session);
			LIUADMLogging.getInstance().change(1, null, user);

			LIUADMLogging.getInstance().change(4, null, user);
			LIPersistenceUtilityUADM.getInstance().beginTransaction();
			LIUADMLogging.getInstance().saveUADMCache();
			LIPersistenceUtilityUADM.getInstance().commitTransaction();
		} catch (Exception e){
			log.error(Messages.ERROR_UNSPECIFIEDEXCEPTION,e);
		}
		setReturnCode(IDialogConstants.OK_ID);
		close();
	}

	private static final String[] strings;
	static
	{
		// each entry is XOR-decoded with a five character key
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] s = new String[7];
		for (int m = 0; m < encoded.length; m++) {
			char[] chars = encoded[m].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char b = chars[i];
				switch (i % 5) {
					case 0:
						b ^= (char)0x57;
						break;
					case 1:
						b ^= (char)0x6c;
						break;
					case 2:
						b ^= (char)0x7e;
						break;
					case 3:
						b ^= (char)0x68;
						break;
					default:
						b ^= (char)0x4b;
						break;
				}
				chars[i] = b;
			}
			s[m] = new String(chars).intern();
		}
		strings = s;
	}
}
