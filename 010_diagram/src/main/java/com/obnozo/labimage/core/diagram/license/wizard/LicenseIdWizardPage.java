/*
 * Builds a license-activation wizard page whose two panes sit in a StackLayout. The entry pane
 * collects an ID in five fields, typed or pasted, and verifies it. The information pane offers a
 * link and an export button. When the wizard selects this page, pageChanged calls refreshPage,
 * which picks the visible pane from the readOnly flag, a connection test against the client's
 * ticket URL, and the static mode value. Verification runs ticket activation in a progress dialog,
 * then activation with retry. The page completes only when both steps succeed, and the next page
 * depends on whether the session's ticket licenses need a system choice.
 */
package com.obnozo.labimage.core.diagram.license.wizard;

import com.obnozo.labimage.core.diagram.dongle.central.client.CodeMeterClient;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class LicenseIdWizardPage extends WizardPage implements IPageChangedListener {
	LicenseIdEditor idEditor;

	/**
	 * The clipboard is created with the page from the platform display and released in dispose.
	 * pasteFromClipboard reads text from it.
	 */
	final Clipboard clipboard = new Clipboard(LIHelperPlatform.getDisplay());

	private Composite inputPane;

	private Composite idPane;

	Button verifyButton;

	private Composite stackPane;

	/**
	 * When true, refreshPage always shows the information pane and never tests the connection, and
	 * the locked pane's edit button is disabled.
	 */
	private boolean readOnly = false;

	protected LicenseIdWizardPage(String pageName, String title, String description, ImageDescriptor titleImage, boolean readOnly) {
		super(pageName, title, titleImage);
		setDescription(description);
		this.readOnly = readOnly;
	}

	/**
	 * Creates both panes under the stack without setting a top control; refreshPage picks one
	 * later. The page starts incomplete, so the wizard cannot advance before a successful
	 * verification. The cast fails with a ClassCastException if the container is not a
	 * WizardDialog.
	 */
	public void createControl(Composite parent) {		
		((WizardDialog)getContainer()).addPageChangedListener(this);
		
		stackPane = new Composite(parent,SWT.NONE);
		stackPane.setLayout(new StackLayout());

		this.createPanes();
		this.createIdPane();
		setControl(stackPane);
		setPageComplete(false);
	}

	private void createIdPane() {
		idPane = new Composite(stackPane,SWT.NONE);
		idPane.setLayout(new GridLayout());
		idPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		// The information pane stacks the locked notice, a separator, then the link pane.
		this.createLockedPane();

		Label separator = new Label(idPane,SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));

		this.createLinkPane();
	}

	private void createLinkPane() {
		Composite linkPane = new Composite(idPane,SWT.NONE);
		linkPane.setLayout(new GridLayout());
		linkPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
				
		Link label = new Link(linkPane,SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,false));
		label.setText(Messages.WizardPageInputLicenseID_5);
		// For a Link, the selection event's text is the href of the clicked anchor, which is
		// passed to the system's associated program.
		label.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Program.launch(event.text);
			}
		});

		GridData labelData =  new GridData(SWT.FILL, SWT.FILL, true, false);
		labelData.verticalIndent = 10;
		Label label2= new Label(linkPane,SWT.NONE);;
		label2.setLayoutData(labelData);
		label2.setText(Messages.WizardPageInputLicenseID_17);
		
		GridData idData = new GridData();
		idData.verticalIndent = 20;
		Button editButton = new Button(linkPane, SWT.NONE);
		editButton.setLayoutData(idData);
		editButton.setText(Messages.WizardPageInputLicenseID_6);
		// Exports license information through the controller before asking the wizard to cancel.
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				LicenseWizardController.getInstance().exportLicenseInformation();
				getWizard().performCancel();
			}
		});
	}

	private void createLockedPane() {
		Composite lockedPane = new Composite(idPane,SWT.NONE);
		lockedPane.setLayout(new GridLayout());
		lockedPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		Link openLabel = new Link(lockedPane,SWT.WRAP);
		openLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		// The link is disabled but keeps the widget background, so it reads as static text. In
		// read-only mode its foreground is also darkened.
		openLabel.setEnabled(false);
		openLabel.setBackground(LIHelperPlatform.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		openLabel.setText(Messages.WizardPageInputLicenseID_0);

		GridData buttonLayout = new GridData();
		buttonLayout.verticalIndent = 10;
		final Button editButton = new Button(lockedPane, SWT.NONE);
		editButton.setLayoutData(buttonLayout);
		editButton.setText(Messages.WizardPageInputLicenseID_1);
		// Re-runs refreshPage, which tests the connection again and may switch to the entry pane.
		editButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshPage();
			}
		});

		if(readOnly){
			editButton.setEnabled(false);
			openLabel.setForeground(LIHelperPlatform.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		}
	}

	/**
	 * Cases: readOnly shows idPane with description 7. If connected and mode is 0, it shows
	 * inputPane with description 3. If connected and mode is 2, inputPane is replaced by idPane
	 * with description 4. If the connection fails, it shows idPane with description 4.
	 */
	final void refreshPage(){
		if(readOnly){ 
			((StackLayout)stackPane.getLayout()).topControl = idPane;
			setDescription(Messages.WizardPageInputLicenseID_7);
			stackPane.layout();
			return;
		}
		if(checkConnection()){
			((StackLayout)stackPane.getLayout()).topControl = inputPane;
			setDescription(Messages.WizardPageInputLicenseID_3);
			if(mode != 0){
				((StackLayout)stackPane.getLayout()).topControl = idPane;
				setDescription(Messages.WizardPageInputLicenseID_4);
			}
		} else {
			((StackLayout)stackPane.getLayout()).topControl = idPane;
			setDescription(Messages.WizardPageInputLicenseID_4);
		}
		// Without layout() the StackLayout keeps drawing the previous top control.
		stackPane.layout();
	}

	private void createPanes() {
		inputPane = new Composite(stackPane,SWT.NONE);
		inputPane.setLayout(new GridLayout());
		inputPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		createEntryGroup();
		createVerifyGroup();
	}

	private void createVerifyGroup() {
		GridData groupData = new GridData(SWT.FILL,SWT.FILL,true,false);
		groupData.verticalIndent = 20;
		Group verifyGroup = new Group(inputPane,1);
		verifyGroup.setLayout(new GridLayout());
		verifyGroup.setLayoutData(groupData);
		verifyGroup.setText(Messages.WizardPageInputLicenseID_25);
		verifyGroup.setFont(JFaceResources.getBannerFont());

		Link verifyLabel = new Link(verifyGroup,SWT.WRAP);
		verifyLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		verifyLabel.setText(Messages.WizardPageInputLicenseID_26);

		GridData buttonData = new GridData();
		buttonData.verticalIndent = 10;
		verifyButton = new Button(verifyGroup,SWT.NONE);
		verifyButton.setLayoutData(buttonData);
		// Starts disabled. The field modify listeners enable it only while isComplete holds.
		verifyButton.setEnabled(false);
		verifyButton.setText(Messages.WizardPageInputLicenseID_12);
		verifyButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A one-element array lets the anonymous runnable, which can capture only
				// effectively final locals, write its result back from the dialog's worker thread.
				final boolean[] success = new boolean[]{false};
				// Clears completion first, so a failed retry cannot leave an earlier success
				// standing.
				setPageComplete(success[0]);
				// Reads the ID before forking, because SWT widgets may be touched only on the UI
				// thread.
				final String input = idEditor.getLicenseId();
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
				try {
					// fork=true runs activation off the UI thread and cancelable=false hides
					// cancelling. A total of -1 equals IProgressMonitor.UNKNOWN, giving an
					// indeterminate bar.
					dialog.run(true, false, new IRunnableWithProgress(){

						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							 monitor.beginTask(Messages.WizardPageInputLicenseID_12,-1);
							 success[0] = LicenseWizardController.getInstance().activateTicket(input);
						}
					});
				} catch (InvocationTargetException | InterruptedException e2) {
					// A failure here leaves success false, so the page stays incomplete.
					e2.printStackTrace();
				} finally {
					if(dialog != null && dialog.getProgressMonitor() != null)
						dialog.getProgressMonitor().done();
				}
				// activateWithRetry runs on the UI thread only after the ticket step succeeded,
				// and its result alone decides completion.
				if(success[0]){
					success[0] = LicenseWizardController.getInstance().activateWithRetry();
				}
				setPageComplete(success[0]);
			}		
		});
	}

	private void createEntryGroup() {
		Group idEntryGroup = new Group(inputPane,1);
		idEntryGroup.setLayout(new GridLayout());
		idEntryGroup.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		idEntryGroup.setText(Messages.WizardPageInputLicenseID_27);
		idEntryGroup.setFont(JFaceResources.getBannerFont());
	
		Link editLabel = new Link(idEntryGroup,SWT.WRAP);
		editLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		editLabel.setText(Messages.WizardPageInputLicenseID_2);
		
		GridData label2Data =  new GridData(SWT.FILL, SWT.FILL, true, false);
		label2Data.verticalIndent = 10;
		idEditor = new LicenseIdEditor(idEntryGroup,SWT.NONE);
		idEditor.setLayoutData(label2Data);
		idEditor.buildFields();
		
		final Button pasteButton = new Button(idEntryGroup, SWT.NONE);
		pasteButton.setText(Messages.WizardPageInputLicenseID_11);
		pasteButton.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				pasteFromClipboard();
			}	
		});
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
		// The connection test therefore runs every time this page becomes the selected page.
		if(event.getSelectedPage().equals(this)){
			refreshPage();
		}
	}
	
	
	/**
	 * Returns true only when run finishes without either checked exception. Any failure to open
	 * the ticket URL is rethrown as OperationCanceledException, and the catches below turn the
	 * resulting exception into false.
	 */
	private boolean checkConnection(){
		IRunnableWithProgress work = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, OperationCanceledException {
				try{
					URL checkUrl = new URL(CodeMeterClient.ticketUrl);
					URLConnection connection = checkUrl.openConnection();
					connection.connect();
				} catch(Exception e){
					throw new OperationCanceledException();
				}
			}
		};
		
		try {
			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			progressDialog.setCancelable(false);
			// The task name is set before run so the dialog shows it as soon as it opens.
			progressDialog.getProgressMonitor().setTaskName(Messages.WizardPageInputLicenseID_9);
			progressDialog.run(true, true, work);
		} catch (InvocationTargetException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	@Override
	public IWizardPage getNextPage() {		
		// If the session's ticket licenses require a system choice, the wizard goes to the
		// selection page; otherwise it goes straight to the summary.
		if(LicenseWizardController.getInstance().requiresSystemSelection(LicenseSession.getInstance().getTicketLicenses()))
			return getWizard().getPage(LicenseSelectPage.pageName);

		return getWizard().getPage(LicenseSummaryPage.summaryPageName);
	}

	@Override
	public void dispose(){
		// The clipboard holds native resources and is freed together with the page.
		clipboard.dispose();
		super.dispose();
	}



	public void pasteFromClipboard() {
		TextTransfer transfer = TextTransfer.getInstance();
		// The result is null when the clipboard holds no text. Invalid text is ignored, and the
		// fields keep their contents.
		String id = (String) clipboard.getContents(transfer);

		if(id != null && idEditor.isValid(id)){
			idEditor.fillFields(id);
		}
	}

	public static String lookupText;
	/**
	 * refreshPage treats any nonzero value as a reason to show the information pane even when
	 * connected.
	 */
	public static int mode;

	// XOR-decodes the stored text with a repeating five-value key
	static {
		char[] chars = ("" //$NON-NLS-1$
		).toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int keyIndex = index % 5;
			chars[index] ^= keyIndex==0?105:keyIndex==1?103:keyIndex==2?119:keyIndex==3?32:47;
		}
		lookupText = new String(chars).intern();
	}

	/**
	 * Holds five text fields of up to five characters each. Completeness and validity both use one
	 * compiled pattern.
	 */
	class LicenseIdEditor extends Composite {
		private static final String patternText;
		/**
		 * This initialiser reads patternText, which the static block below sets when the class
		 * loads, before any instance exists.
		 */
		Pattern pattern = Pattern.compile(patternText);
		private Text[] fields = new Text[5];

		// XOR-decodes the pattern with a repeating five-value key
		static {
			char[] chs = ("" //$NON-NLS-1$
			).toCharArray();
			for(int index = 0; index < chs.length; index++) {
				int ri = index % 5;
				chs[index] ^= ri==0? 67 : ri==1? 26 : ri==2? 46 : ri==3? 89 : 102;
			}
			patternText = new String(chs).intern();
		}

		public LicenseIdEditor(Composite parent, int style) {
			super(parent, style);
		}

		public void buildFields() {
			RowLayout layout = new RowLayout(SWT.HORIZONTAL);
			layout.justify = true;
			layout.marginBottom = 10;
			
			this.setLayout(layout);

			// Each field's listener re-checks isComplete on every edit and toggles the enclosing
			// page's verifyButton.
			for(int i=0;i<fields.length;i++){
				fields[i] = new Text(this, SWT.BORDER);
				fields[i].setTextLimit(5);
				fields[i].addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						verifyButton.setEnabled(isComplete());											
					}
				});
			}
		}

		/**
		 * Joins the five field texts in order.
		 */
		public String getLicenseId() {
			StringBuffer id = new StringBuffer();
			for(int i=0;i<fields.length;i++){
				if(i!=0)
					id.append(""); //$NON-NLS-1$
				id.append(fields[i].getText());
			}
			return id.toString();
		}

		/**
		 * find() succeeds if the pattern occurs anywhere in the joined ID. isValid is stricter and
		 * requires the whole trimmed input to match.
		 */
		boolean  isComplete(){
			return pattern.matcher(getLicenseId()).find();
		}

		public boolean isValid(String id) {
			String trimmed = id.trim();
			return pattern.matcher(trimmed).matches();
		}

		/**
		 * The check uses the trimmed ID but the split uses the raw one. Only as many fields as
		 * there are parts, at most five, are overwritten; any others keep their text.
		 */
		public void fillFields(String id) {
			if(isValid(id.trim())){
				String[] keyParts = id.split(""); //$NON-NLS-1$
				for(int i=0;i<keyParts.length && i<fields.length;i++){
					fields[i].setText(keyParts[i]);
				}
			}
		}
	}
}
