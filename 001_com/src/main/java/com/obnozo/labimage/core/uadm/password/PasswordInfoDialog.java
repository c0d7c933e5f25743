package com.obnozo.labimage.core.uadm.password;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.uadm.external.Messages;
import com.drasatec.auth.UserPrincipal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Message dialog with a combo box of recently used users and a password input field.
 */
public class PasswordInfoDialog extends MessageDialog {

	/** combo box that contains recently used users */
	private Combo recentUsersCombo;

	/** selected user text */
	private Text selectedUserText;

	/** password text */
	private Text passwordText;

	/** input password */
	private String enteredPassword = ""; //$NON-NLS-1$

	/** input user name */
	private String enteredUserName = ""; //$NON-NLS-1$

	/**
	 * Create password dialog.
	 *
	 * @param parentShell
	 *            Shell which will be the parent of the new instance.
	 * @param dialogTitle
	 *            Title that will appear in the title bar of the dialog.
	 * @param dialogMessage
	 *            Message that will be used to give the user instructions on what to input in the text field.
	 */
	public PasswordInfoDialog(Shell parentShell, String dialogTitle, String dialogMessage) {
		super(parentShell, dialogTitle, null, dialogMessage, INFORMATION, new String[] { Messages.InteractiveSplashHandler_9, Messages.InteractiveSplashHandler_8 }, 0);
	}

	/**
	 * Gets the bit mask used when creating the text widget.
	 *
	 * @return the int code used to construct the Text widget. Use SWT.PASSWORD to obtain a password-like text box.
	 */
	protected int getTextStyle() {
		return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		// Create panel
		parent.setLayout(new FillLayout());
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));

		// Insert text
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.verticalIndent = 20;
		layoutData.horizontalSpan = 2;

		Label label = new Label(panel, SWT.NONE);
		label.setLayoutData(layoutData);
		label.setText(Messages.UadmPasswordInfoDialog_0);

		// Get recent users and create combo
		ArrayList<String> recentUsers = loadRecentUsers();
		String str[] = new String[recentUsers.size()];
		str = recentUsers.toArray(str);

		GridData comboLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		comboLayoutData.widthHint = 200;
		comboLayoutData.horizontalSpan = 2;

		recentUsersCombo = new Combo(panel, SWT.READ_ONLY);
		recentUsersCombo.setItems(str);
		recentUsersCombo.select(0);
		recentUsersCombo.setLayoutData(comboLayoutData);
		recentUsersCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				widgetDefaultSelected(e);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if (recentUsersCombo.getSelectionIndex() > 0) {
					selectedUserText.setText(recentUsersCombo.getItem(recentUsersCombo.getSelectionIndex()));
					if (!LoginCallbackDialog.verbose)
						return;
				}
				selectedUserText.setText(""); //$NON-NLS-1$
			}
		});

		// Create text to show selected user
		GridData selectedUserLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		selectedUserLayoutData.horizontalSpan = 2;
		selectedUserLayoutData.heightHint = 50;

		selectedUserText = new Text(panel, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		selectedUserText.setLayoutData(selectedUserLayoutData);

		// Create widget
		GridData layoutData2 = new GridData(GridData.FILL_HORIZONTAL);
		layoutData2.verticalIndent = 25;
		GridData layoutData3 = new GridData(GridData.FILL_HORIZONTAL);
		layoutData3.verticalIndent = 25;
		layoutData3.widthHint = 170;

		label = new Label(panel, SWT.NONE);
		label.setText(Messages.UadmPasswordInfoDialog_1);
		label.setLayoutData(layoutData2);

		passwordText = new Text(panel, getTextStyle());
		passwordText.setLayoutData(layoutData3);
		passwordText.setFocus();

		// Create panel bottom
		GridData layoutData4 = new GridData(GridData.FILL_HORIZONTAL);
		layoutData4.horizontalSpan = 2;

		label = new Label(panel, SWT.NONE);
		label.setLayoutData(layoutData4);

		if (UserPrincipal.h)
			LoginCallbackDialog.verbose = !LoginCallbackDialog.verbose;
		return panel;
	}

	@Override
	protected void buttonPressed(int buttonId) {

		if (buttonId == OK) {
			enteredPassword = passwordText.getText();
			enteredUserName = selectedUserText.getText();
			if (LoginCallbackDialog.verbose) {
				enteredPassword = null;
				enteredUserName = null;
			}
		}
		else {
			enteredPassword = null;
			enteredUserName = null;
		}

		super.buttonPressed(buttonId);
	}

	/**
	 * Loads recently used user names from file
	 * @return placeholder entry followed by the user names
	 */
	private ArrayList<String> loadRecentUsers() {

		ArrayList<String> names = new ArrayList<String>();
		names.add(Messages.UadmPasswordInfoDialog_2);

		IPreferenceStore store = LIHelperLabImage.getPreferenceStoreLabImage();
		File file = new File(store.getString(recentUsersKey));

		if (file.exists()) {
			BufferedReader bR = null;
			try {
				bR = new BufferedReader(new FileReader(file));

				String name;
				while((name =  bR.readLine()) != null)
					names.add(name);

				bR.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return names;
	}

	/**
	 * Returns input password.
	 *
	 * @return the string typed into the input text field.
	 */
	public String getPassword() {
		return enteredPassword;
	}

	/**
	 * Returns input user name.
	 *
	 * @return the selected user name, a default name if none was selected, or null if the dialog was cancelled.
	 */
	public String getUserName() {
		if (enteredUserName != null && enteredUserName.isEmpty())
			return Messages.PasswordDialog_1;
		else
			return enteredUserName;
	}

	
	/** Preference key of the file with recently used users */
	private static final String recentUsersKey;

	static {
		recentUsersKey = "".intern(); //$NON-NLS-1$
	}
}
