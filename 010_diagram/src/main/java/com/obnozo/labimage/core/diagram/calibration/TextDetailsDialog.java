package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class TextDetailsDialog extends Dialog {
	
	private final String text;
	
	public TextDetailsDialog(String text) {		
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.text=text;
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		Rectangle bounds= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		shell.setBounds(bounds.width/2 - bounds.width/4 + bounds.x, bounds.height/2 - bounds.height/4 + bounds.y, bounds.width/2, bounds.height/2);	
		shell.setText(Messages.Details);
	}
	
	protected Control createDialogArea(Composite parent) {
		final ScrolledComposite	  sc2 = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		sc2.setLayout(new GridLayout());
		sc2.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label= new Label(sc2, SWT.NONE);
		if (text != null)
			label.setText(text);
		label.setLayoutData(new GridData(GridData.FILL_BOTH));
		label.setSize(label.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		sc2.setContent(label);
		sc2.setExpandVertical(true);
		sc2.setMinSize(label.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		return sc2;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		Button bt= createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		bt= createButton(parent, IDialogConstants.DETAILS_ID, LIHelperPlatform.getResourceString(strings[0], strings[1]), false);
		bt.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Clipboard clipboard = new Clipboard(getShell().getDisplay());
				clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
				clipboard.dispose();
			}
		});
	}
	
	private final static String[] strings;
	static{
		final String[] strA={"\u0010\u001e*\u0011\u001a\f\r\u001b,\u00101\u0018\u001d\u0014\n\u001e#",
				"\u0019\u0011\u0010\u0002\u001a\n\u001e=\u00113"};
		
		// decode the XOR-obfuscated lookup keys
		strings=new String[strA.length];
		for(int i=0;i<strA.length;i++){
			char[] data=strA[i].toCharArray();
			for(int j=0;j<data.length;j++){
				switch (j%5) {
				case 0:
					data[j]=(char) (data[j]^97);
					break;
				case 1:
					data[j]=(char) (data[j]^24);
					break;
				case 2:
					data[j]=(char) (data[j]^5);
					break;
				case 3:
					data[j]=(char) (data[j]^43);
					break;
				default:
					data[j]=(char) (data[j]^29);
					break;
				}
			}
			strings[i]=new String(data).intern();
		}
	
		
	}
}
