package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class ProtocolWarningDialog extends Dialog
{
	private	String path;
	private	String deviceName;
	private	String firstValue;
	private	String secondValue;

///////////////////////////////////////////////////////////////////////////////
/// protected methods

	/**
	 * Configures the shell of the dialog.
	 * (Overwrites)
	 * 
	 * @param shell the shell contenting the dialog
	 */
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Messages.AbstractDeviceDynexDynablot_8);		
	}

///////////////////////////////////////////////////////////////////////////////
/// class implementation

	/**
	 * Initialize the dialog with the desired text.
	 */
	public ProtocolWarningDialog(String	path, String deviceName, 
			String firstValue, String secondValue)
	{
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.path 			= path;
		this.deviceName		= deviceName;
		this.firstValue 	= firstValue;
		this.secondValue	= secondValue;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite	composite	= (Composite)super.createDialogArea(parent);

		Label	label			= new Label(composite, SWT.NONE);
		label.setText(NLS.bind(Messages.AbstractDeviceDynexDynablot_9, new String[]{this.firstValue, 
			this.secondValue}));
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
		label.pack();

		label			= new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
		label.pack();
		
		return composite;
	}

	@Override
	protected void okPressed() {
		String		protocolStatus	= ProtocolReports.loadStatusReport(path, 
				deviceName, strings[1]).getProtocolStatus();
		// compare the reported protocol status
		if(protocolStatus.equals(strings[2])){
			super.okPressed();
		}else{
			MessageDialog dialog	= new MessageDialog(this.getParentShell(), Messages.AbstractDeviceDynexDynablot_14, 
					null, Messages.DeviceDynexDynablot_5 + strings[0] + Messages.AbstractDeviceDynexDynablot_17, 
					MessageDialog.QUESTION, new String[]{Messages.AbstractDeviceDynexDynablot_18, Messages.AbstractDeviceDynexDynablot_19}, 0);
			if(dialog.open()!=0){				
				super.okPressed();
			}
		}
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * see {@link org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(Composite)}
	 */
	protected void createButtonsForButtonBar(Composite parent){
		this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.NEXT_LABEL, true);
	}
	
///////////////////////////////////////////////////////////////////////////////
/// class variables       	
// Constants
	private static final 	String[]	strings			= new String[] {
		decode(",AYM\u001Fm3\u001Fm\u0012yF0Z\u0004.B\u0017ZK\u0005\u0005\u0002b"),
		decode("-E$\u001B?G\u0000\u0010\u000F;6\u001C\u0018\u000E\u001B6*\u0017"),
		decode("|\t")
	};

	/**
	 * Reverses the XOR masking of the stored string constants.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 102; break;
				case 1: key = 39; break;
				case 2: key = 108; break;
				case 3: key = 96; break;
				default: key = 70; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
