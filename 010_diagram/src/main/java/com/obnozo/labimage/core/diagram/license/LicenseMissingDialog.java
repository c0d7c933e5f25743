/*
 * Shows a modal title-area dialog with a status message, a list of its child statuses, a checkbox
 * bound to a preference, and buttons to retry or to open license information. openDialog builds
 * and opens it, and its return code tells the caller the outcome: OK_ID after the Try button,
 * RETRY_ID after Retry or after a license change in LicenseInformationDialog. Close ends the
 * application instead of returning. Two constants used for the preference key and the plugin id
 * are built by the static initializer at class load, before any constructor runs.
 */
package com.obnozo.labimage.core.diagram.license;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog for displaying that a LabImage editor module license is missing.
 */
public class LicenseMissingDialog extends TitleAreaDialog
{
	/**
	 * The box shows the inverse of the stored preference, and okPressed writes the inverse back.
	 */
	private Button showAlwaysButton;
	
	/**
	 * The plugin's preference store, taken once in the constructor and read and written under
	 * strings[0].
	 */
	private IPreferenceStore preferenceStore;
	
	/**
	 * Built in the constructor from an image in the plugin named by strings[1], and set as the
	 * title image only when non-null.
	 */
	private Image titleImage;
	
	/**
	 * Its message fills the label, and when it is a MultiStatus its children fill the list.
	 */
	private IStatus status; 
	
	public LicenseMissingDialog(Shell parentShell, IStatus status)
	{
		super(parentShell);
		
		preferenceStore = LabImageDiagramEditorPlugin.getInstance().getPreferenceStore();

		// The static initializer has already filled strings by now, because Java runs it before
		// the first constructor call.
		ImageDescriptor id = AbstractUIPlugin.imageDescriptorFromPlugin(strings[1], Messages.FirstStartWizard_0);
		
		titleImage = id.createImage();
		
		this.status = status;
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		
		// The window caption is the launcher name, not the dialog title.
		newShell.setText(LIHelperPlatform.getLauncherName());
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		Control control = super.createContents(parent);
		
		setTitle(Messages.LicenseMissingDialog_0);
		
		setMessage(Messages.LicenseMissingDialog_Title);
		
		if(titleImage != null)setTitleImage(titleImage);

        return control;
	}
	
    /**
     * Both buttons pass true as the default flag, so the one created last, the OK (Try) button,
     * ends up as the shell's default button.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
        
        createButton(parent, IDialogConstants.OK_ID, Messages.LicenseMissingDialog_TryButtonText, true);
    }	
    
    @Override
    protected void buttonPressed(int buttonId)
    {
    	// Close ends the whole application through System.exit and gives no return code to the
    	// caller, while every other id goes to the standard Dialog handling, which calls okPressed
    	// for OK_ID.
    	if(buttonId == IDialogConstants.CLOSE_ID)
    	{
    		System.exit(0);

    		if(!LicenseInformationDialog.restartRequired) return;
    	}
    	
    	super.buttonPressed(buttonId);
    }
    
    /**
     * Sets RETRY_ID as the return code and then closes, so open() returns RETRY_ID without calling
     * okPressed, and the checkbox state is not saved.
     */
    protected void isLastEditorVisible() 
    {
    	setReturnCode(IDialogConstants.RETRY_ID);
    	
    	close();
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		// Layout for the whole
		GridLayout layout = new GridLayout();
		// The inner composite fills the dialog area, with 20 pixels of margin above and below and
		// 10 at each side.
		layout.marginTop = 20;
		layout.marginLeft = 10;
		layout.marginRight = 10;
		layout.marginBottom = 20;
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label label = new Label(composite, SWT.WRAP);
		label.setText(status.getMessage());
		
		
	      // A bordered three-column box: the list spans all three columns in the first row, and
	      // the checkbox, Retry and info buttons share the second row.
	      GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, false);
		  gdTable.verticalIndent = 15;
		  Composite cTable = new Composite(composite, SWT.BORDER);
		  cTable.setLayout(new GridLayout(3, false));
		  cTable.setLayoutData(gdTable);
          ListViewer list = new ListViewer(cTable, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
          list.getList().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
          
          list.setContentProvider(new IStructuredContentProvider() 
          {
            public void dispose() 
            {
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
            {
            }

            public Object[] getElements(Object inputElement)
            {
            	// Only a MultiStatus gives rows, so a single status leaves the list empty.
            	if(inputElement instanceof MultiStatus) return ((MultiStatus) inputElement).getChildren();
            	
              return new Object[0];
            }
          });
          list.setLabelProvider(new LabelProvider()
          {
        	@Override
        	public String getText(Object element)
        	{
        		// Children that are not Status instances show an empty line.
        		if(element instanceof Status) return ((Status) element).getMessage();

        		return new String();
        	}
          });
          list.setInput(status);
          
          //Add a check box which allows to suppress this message.
		  showAlwaysButton = new Button(cTable, SWT.CHECK);
		  showAlwaysButton.setText(Messages.LicenseMissingDialog_showAlwaysCheckText);
		  // The box is checked when the stored flag is false, and unchecked when it is true.
		  showAlwaysButton.setSelection(!preferenceStore.getBoolean(strings[0]));
		  showAlwaysButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
		  
          Button scanButton = new Button(cTable, SWT.PUSH);
		  GridData si = new GridData(SWT.RIGHT, SWT.FILL, true, false);
		  scanButton.setLayoutData(si);
		  scanButton.setText(IDialogConstants.RETRY_LABEL);
		  scanButton.addSelectionListener(new SelectionAdapter()
		  {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				isLastEditorVisible();
			}
		 });
          
          Button infoButton = new Button(cTable, SWT.PUSH);
          si = new GridData(SWT.RIGHT, SWT.FILL, false, false);
          infoButton.setLayoutData(si);
          infoButton.setText(Messages.LicenseInformationDialog_2);
          infoButton.addSelectionListener(new SelectionAdapter() 
          {
        	 @Override
        	public void widgetSelected(SelectionEvent e)
        	{
     	            // run(false, false, ...) runs the task in the UI thread and cannot be
     	            // cancelled, which lets the nested modal dialog open from inside it.
     	            ProgressMonitorDialog pmDialog = new ProgressMonitorDialog(getShell());
     	            
     	            try
     	            {
                         pmDialog.run(false, false, new IRunnableWithProgress() 
                         {
                           public void run(IProgressMonitor monitor) 
                           {
                            monitor.beginTask(Messages.LicenseMissingDialog_1, IProgressMonitor.UNKNOWN);
                            
                            LicenseInformationDialog licenseInformationDialog = new LicenseInformationDialog(getShell());
                            
                            licenseInformationDialog.open();
                            
                            // A changed license closes this dialog through the same path as Retry,
                            // returning RETRY_ID.
                            if(licenseInformationDialog.isLicenseChanged()) isLastEditorVisible();
                            
                            monitor.done();
                           }
                         });
                     } 
     	            catch (InvocationTargetException e1)
     	            {
                         e1.printStackTrace();
                     } 
     	            catch (InterruptedException e1)
     	            {
                         e1.printStackTrace();
                     }
                     finally
                     {
                    	 pmDialog.getProgressMonitor().done();
                     }
        	}
          });
		return parent; 
	}

	@Override
	protected Control createButtonBar(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		
		// Dialog.createButton adds one column to the parent's GridLayout for each button, so
		// starting at 0 ends with 2 columns after the Close and Try buttons, one per button.
		int numColumns = 0;
		
		GridLayoutFactory.fillDefaults().numColumns(numColumns).equalWidth(true).margins(10, 10).applyTo(composite);
		
		// Aligns the bar to the end and makes it span two columns of the parent's layout.
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).span(2, 1).applyTo(composite);
		
		composite.setFont(parent.getFont());
		
		createButtonsForButtonBar(composite);
		
		return composite;
	}
	
	@Override
	protected void okPressed()
	{
		// Checked stores false, and unchecked stores true.
		preferenceStore.setValue(strings[0], !showAlwaysButton.getSelection());
		
		super.okPressed();
	}
	
	/**
	 * Returns OK_ID after Try, or RETRY_ID after Retry or a license change. Close exits the
	 * process instead of returning.
	 */
	public static int openDialog(Shell parent, IStatus status)
	{
		return new LicenseMissingDialog(parent, status).open();
	}

	/**
	 * Filled once by the static initializer: index 0 is the preference key and index 1 is the
	 * plugin id for the title image.
	 */
	private static final String[] strings;

	// Decodes the XOR-encoded string constants
	static
	{
		// strings1 and strings2 point to the same two-slot array, which is published as strings
		// once both slots are filled.
		String[] strings2 = new String[2];
		String[] strings1 = strings2;

		int stringNr = 0;
		
		String string = "";
		
		int counter = -1;
		
		decode:
		while(true)
		{
			char[] chars = string.toCharArray();
			
			for(int i = 0; i < chars.length; i++)
			{
				int keyChar;
				
				// The key repeats every five characters, for example index 7 uses case 7 % 5 = 2.
				switch(i % 5)
				{
					case 0: keyChar = 68; break;
					case 1: keyChar = 6; break;
					case 2: keyChar = 78; break;
					case 3: keyChar = 17; break;
					default: keyChar = 88; break;
				}
				
				chars[i] = (char) (chars[i] ^ keyChar);
			}
			
			// Interned, so each decoded constant is the JVM's shared canonical String instance.
			String decoded = new String(chars).intern();
			
			// First pass: counter is -1, so the default branch stores slot 0, moves to slot 1 and
			// sets counter to 0. Second pass: case 0 stores slot 1 and leaves the loop, so the
			// loop always makes exactly two passes.
			switch(counter)
			{
				case 0: strings1[stringNr] = decoded; break decode;
				default:
				{
					strings1[stringNr] = decoded;
					
					strings1 = strings2;
					
					stringNr = 1;
					
					string = "";
					
					counter = 0;
					
					continue;
				}
			}
		}
		
		strings = strings2;
	}
}
