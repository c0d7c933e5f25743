/*
 * Shows a progress monitor dialog with no cancel button, adding a red panel that holds one large
 * pause button. Pressing the button pauses the running macro through LIPlayMacroCommandHandler and
 * then calls onPause on the ProgressCommandHandler that opened the dialog, so a handler subclass
 * can react to the pause. The button label is built once in a static initializer by XORing each
 * character with a five-value rotating key.
 */
package com.obnozo.labimage.devices.control.progress;

import macro.external.presentation.LIPlayMacroCommandHandler;

import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * this class is a progress dialog
 */
class MacroProgressDialog extends ProgressMonitorDialog{
	
	/**
	 * The handler that opened the dialog; the pause button's listener calls its onPause, so it
	 * must not be null by the time the button is pressed.
	 */
	private ProgressCommandHandler handler;
	
	private static final String pauseButtonText;
	
	// the button text is stored XOR encoded
	static {
		char[] chars = "".toCharArray();
		int[] key = {121, 3, 6, 24, 29};
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key[i % 5];
		pauseButtonText = new String(chars).intern();
	}

	public MacroProgressDialog(Shell parent, ProgressCommandHandler handler) {
		super(parent);
		this.handler = handler;
	}
	
	@Override
	protected Control createDialogArea(final Composite parent) {
		
		// The handler's static flag is read before the dialog area is built; if it was true,
		// AbstractImageController.instanceCount is incremented after the pause button is wired.
		boolean executed = ProgressCommandHandler.executed;
				
		super.createDialogArea(parent);		
		
		GridLayout layout = new GridLayout();
        layout.marginHeight = 10;
        layout.marginWidth = 10;
		
		Composite sComposite = new Composite(parent, SWT.NONE);
		sComposite.setLayout(layout);
		
	    // The panel spans two columns of the parent's grid, fills both directions and asks for at
	    // least 200 pixels of height, and the button fills it, so the button gets a large click
	    // target.
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
	    gd.horizontalSpan = 2;
	    gd.minimumHeight = 200;	    
	    sComposite.setLayoutData(gd);	    
		sComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			
		Button pauseButton = new Button(sComposite, SWT.PUSH);
		pauseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		pauseButton.setText(pauseButtonText);
		pauseButton.setFont(JFaceResources.getHeaderFont());
		pauseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				
				// onPause is called only after pauseMacro returns.
				LIPlayMacroCommandHandler.pauseMacro();
				handler.onPause();				
			}
		});		

		if (executed)
			++AbstractImageController.instanceCount;
		
		// The parent composite, not the panel created here, is returned as the dialog area.
		return parent;
	}
	
	/**
	 * Left empty so the dialog offers no cancel button; the pause button stands in its place.
	 */
	@Override
	protected void createCancelButton(final Composite parent) {
		//do not create a cancel button
	}
}
