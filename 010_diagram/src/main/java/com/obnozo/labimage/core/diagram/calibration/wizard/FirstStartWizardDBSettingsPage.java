/*
 * Wizard page that shows the controls of the current database configuration, lets the user test
 * its connection, and reports itself complete only after a successful test. When the page becomes
 * the selected one, pageChanged clears the last result, swaps in the current configuration's
 * controls if its class changed, and enables the validate button once the configuration is ready.
 * Pressing the button runs validateConnection inside a progress dialog; it checks either the
 * user-administration (UADM) database path or the project database path. The outcome is stored in
 * connectionValid, which is what isPageComplete returns. update clears that flag again, so the
 * page must be validated again.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.LIPasswordManager;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.configurator.LIProjectDBConfigurator;
import com.obnozo.labimage.core.db.external.first.start.LIDFirstStartWizardDBConfiguration;
import com.obnozo.labimage.core.db.external.first.start.LIDFirstStartWizardDBConfigurationListener;
import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.diagram.external.core.ui.LIFirstStartWizard;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard subpage to input data base configuration data
 */
public class FirstStartWizardDBSettingsPage extends WizardPage implements IPageChangedListener, LIDFirstStartWizardDBConfigurationListener {
	/**
	 * Used only to log a CoreException raised while looking up the current configuration.
	 */
	private static final LILog log = new LILog(FirstStartWizardDBSettingsPage.class);
	/**
	 * Id of the bundle whose presence tells whether GLP mode is active
	 */
	private static final String GLP_BUNDLE_ID = "";
	/**
	 * Configuration of db settings for the running application
	 */
	LIDFirstStartWizardDBConfiguration configuration;
	/**
	 * Checked the validation of db connection
	 */
	protected boolean connectionValid;
	/**
	 * Button for checking the db connection 
	 */
	private Button validateButton;
	/**
	 * Group for configuration of db settings 
	 */
	private Group configGroup;
	/**
	 * Only topControl is visible; each switch of configuration class adds a new composite to
	 * configGroup and moves it to the top, while earlier composites stay in the group unseen.
	 */
	private final StackLayout stackLayout = new StackLayout();
	/**
	 * Null until the first validation; holds the result of validateInput, which the UADM path may
	 * replace with the result of updating the deployed connection data.
	 */
	LIDbStateType connectionState = null;
	
	public static String name = "";
	
	protected LIDFirstStartWizardDBConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * refreshConfigurationControl replaces a configuration set here only when the current
	 * configuration has a different class, and only in that case does it build controls and
	 * register this page as a listener.
	 */
	public void setConfiguration(LIDFirstStartWizardDBConfiguration configuration) {
		this.configuration = configuration;
	}
		
	/**
	 * Constructor of FirstStartWizardDBSettingsPage
	 * @param pageName
	 * @param title
	 * @param description
	 * @param image
	 */
	protected FirstStartWizardDBSettingsPage(String pageName, String title, String description, ImageDescriptor image) {
		// WizardPage takes name, title and image in its constructor, so the description is set
		// separately.
		super(pageName, title, image);
		setDescription(description);
	}
      
	@Override
	public void createControl(Composite parent) {
		Composite settingsComposite = new Composite(parent, SWT.NONE);
		settingsComposite.setLayout(new GridLayout());
		settingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The configuration's own controls are not built here; they are added to the settings
		// group on the first pageChanged for this page.
		createSettingsGroup(settingsComposite);
		createValidationGroup(settingsComposite);
		
		// getContainer is available once the page belongs to a wizard dialog, which is the case by
		// the time createControl is called.
		registerPageChangeListener();
		
		setControl(settingsComposite);
	}
	
	private void createValidationGroup(Composite parent) {
		Group group = new Group(parent, 1);
		group.setText(Messages.FirstStartWizardDBSettingsPage_1);
		group.setFont(JFaceResources.getBannerFont());
		group.setLayout(new GridLayout());
		// The validation group fills the width but takes no extra height, so the settings group
		// above gets the spare vertical space.
		group.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		// With SWT.WRAP, a small width hint lets the label wrap to the width it is given instead
		// of widening the page to fit the text.
		data.widthHint = 100;
		
		Label textLabel = new Label(group, SWT.WRAP);
		textLabel.setLayoutData(data);
		textLabel.setText(Messages.FirstStartWizardDBSettingsPage_2);
		
		// SWT buttons start enabled; updateValidateButton and update later set the state from
		// isReadyToValidate.
		validateButton = new Button(group, SWT.NONE);
		validateButton.setText(Messages.DBConfiguration_ValidateButton);
		
		validateButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateConnection();
			}
		});
	}
	
	private void createSettingsGroup(Composite parent) {
		configGroup = new Group(parent, SWT.SHADOW_IN);
		configGroup.setLayout(stackLayout);
		configGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		configGroup.setFont(JFaceResources.getBannerFont());
		configGroup.setText(Messages.FirstStartWizardDBSettingsPage_0);
	}
	
	/**
	 * Validate connection to project db or to user db, depending on which db type is marked
	 */
	protected void validateConnection(){
        // Cleared first, so an early return, an exception or a failed check leaves the page
        // incomplete.
        connectionValid = false;
        connectionState = null;
        // Requires a non-null configuration; the button is only enabled by updateValidateButton
        // when one is present.
        connectionState =  configuration.validateInput();
    	
        boolean userInput = false;
        IWizard wizard = getWizard();
        if (getWizard() instanceof LIFirstStartWizard) {
            // Is true only when this is not the first start and the workbench is still starting;
            // the dialog then runs the task on the UI thread instead of a separate thread, and the
            // task cannot be cancelled in either case.
            userInput = !((LIFirstStartWizard) wizard).isFirstStart() && PlatformUI.getWorkbench().isStarting();
        }
    	
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try {
			dialog.run(!userInput, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) {
					String s = new String();
					// The task label is message 3 only for a UADM configuration when the extension
					// page is not skipped; a project configuration, or a UADM one with
					// skipExtensionPage set, gets message 4.
					if(configuration.isUADMConfiguration()){
						s = com.obnozo.labimage.core.diagram.external.Messages.FirstStartWizardDBSettingsPage_3;
						if (FirstStartWizard.skipExtensionPage) {
							s = com.obnozo.labimage.core.diagram.external.Messages.FirstStartWizardDBSettingsPage_4;
						} else {
							s = com.obnozo.labimage.core.diagram.external.Messages.FirstStartWizardDBSettingsPage_3;
						}
					}
					else{
						s = com.obnozo.labimage.core.diagram.external.Messages.FirstStartWizardDBSettingsPage_4;
					}		
	            	
					monitor.beginTask(s, IProgressMonitor.UNKNOWN);
					// A UADM database that is already open is reported and validation stops with
					// connectionValid still false.
					if(configuration.isUADMConfiguration() && connectionState.equals(LIDbStateType.DATABASE_ALREADY_OPEN)){
						LIHelperPlatform.openMessageInDisplaySync(
								MessageDialog.ERROR, 
								com.obnozo.labimage.core.db.external.Messages.database_errorMessages_UADMDB_AllreadyOpen_Message_TITEL, 
								com.obnozo.labimage.core.db.external.Messages.database_errorMessages_UADMDB_AllreadyOpen_Message_Message
						);
						return;
					}
					// stop further validation without a working connection
					if(!connectionState.equals(LIDbStateType.DATABASE_CONNECTION_OK)){
						LIHelperPlatform.openMessageInDisplaySync(
								MessageDialog.ERROR, 
								com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_NOCONNECTION_TITEL, 
								com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_NOCONNECTION_MESSAGE
						);
						return;
					}
					
					if(configuration.isUADMConfiguration()){
						if(connectionState.equals(LIDbStateType.DATABASE_CONNECTION_OK)){
							// connectionState now holds the transaction result; only
							// TRANSAKTION_ERROR and TRANSAKTION_OK are handled below, and any
							// other state ends without a message.
							connectionState = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().updateDeployedDatabaseConnectionData();
						}
						if(connectionState.equals(LIDbStateType.TRANSAKTION_ERROR)){
							LIHelperPlatform.openMessageInDisplaySync(
									MessageDialog.ERROR, 
									com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_NOCONNECTION_TITEL, 
									com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_NOCONNECTION_MESSAGE
							);
						}else if(connectionState.equals(LIDbStateType.TRANSAKTION_OK)){
							// check database version using the helper
							if(!LIHelperDatabase.checkDatabaseVersionUser()){
								// A failed user database version check ends validation without a
								// message from this method.
								return;
							}
							// isUserDBGlp is read before disconnect is called; keep that order if
							// these steps are moved. The password is then taken from the container
							// after disconnecting.
							LIUADMLogging.getInstance().enableUADMLogger(false);
							boolean isGLPOn = LIPersistenceUtilityUADM.getInstance().isUserDBGlp();
							LIPersistenceUtilityUADM.getInstance().disconnect();
							String dbPassword = LIPersistenceUtilityUADM.getInstance().getContainer().getEncryptionPass();
							// The boot password is set only for a non-empty password; an encoding
							// failure is printed and validation carries on.
							if(dbPassword!=null&&!dbPassword.isEmpty()){
								try {
									LIPasswordManager.setBootPassword(LIProjectDBConfigurator.getInstance().computeKey(dbPassword));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							
							// The GLP state of the platform, taken from whether the bundle is
							// installed, must match the flag read from the user database. For
							// example, bundle present but database not GLP shows the NOGLP
							// conflict message and the page stays incomplete.
							boolean isGlpBundleStarted = (Platform.getBundle(GLP_BUNDLE_ID) != null);
							if(isGlpBundleStarted == isGLPOn){//everything is fine
								// Checks the project database and, for a network database, the
								// calibration database as well.
								connectionValid = isValidConfiguration();
								if (connectionValid) {
									LIHelperPlatform.openMessageInDisplaySync(
											MessageDialog.INFORMATION, 
											com.obnozo.labimage.core.db.external.Messages.database_validation_SUCCEED_TITEL, 
											com.obnozo.labimage.core.db.external.Messages.database_validation_SUCCEED_MESAGE1
									);
								}	
							}
							else if(isGlpBundleStarted==false && isGLPOn==true){
								LIHelperPlatform.openMessageInDisplaySync(
										MessageDialog.ERROR, 
										com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_GLPPCONFLICT_TITEL, 
										com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_GLPPCONFLICT__GLP_MESSAGE
								);
							}
							else if(isGlpBundleStarted==true && isGLPOn==false){
								LIHelperPlatform.openMessageInDisplaySync(
										MessageDialog.ERROR, 
										com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_GLPPCONFLICT_TITEL, 
										com.obnozo.labimage.core.db.external.Messages.database_validation_USERDB_GLPPCONFLICT__NOGLP_MESSAGE
								);
							}
						}
						
					}else{//projectDB validation
						// For a project configuration only the project database is checked; no
						// UADM steps run.
						connectionValid = isProjectDbValid();
						if (connectionValid) {
							LIHelperPlatform.openMessageInDisplaySync(
									MessageDialog.INFORMATION, 
									com.obnozo.labimage.core.db.external.Messages.database_validation_SUCCEED_TITEL, 
									com.obnozo.labimage.core.db.external.Messages.database_validation_SUCCEED_MESAGE1
							);
						}						
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Both exceptions are only printed; connectionValid keeps whatever value was set
			// before the failure.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			dialog.getProgressMonitor().done();
		}
		// Recomputes completion so the wizard's Next and Finish buttons reflect the new result.
		setPageComplete(isPageComplete());
	}
	
	/**
	 * LabImage can use more than one data base. For this reason the connection to the next db is checked, if for the current db was returned true.  
	 * @return
	 */
	final boolean isValidConfiguration() {
		boolean isValid = isProjectDbValid();
		
		// Requires the wizard to be a FirstStartWizard, as the cast fails otherwise; the
		// calibration database is checked only when the project check passed and the wizard
		// reports a network database.
		if(isValid && ((FirstStartWizard)getWizard()).isNetworkDatabase()){
			isValid = isCalibrationDbValid();
		}		
		
		return isValid;		
	}
	
	/**
	 * Check deploymentCalibration database
	 * @return
	 */
	private boolean isCalibrationDbValid(){
		LIDbStateType connectionStateProject = LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().canConnectToDeviceCalibrationDB();
		
		// Unlike the project check, a read-only calibration database is accepted if its version
		// check passes; a missing one counts as valid.
		switch (connectionStateProject) {
		case DATABASE_CONNECTION_OK:
		case DATABASE_READ_ONLY:
			// check database version using the helper
			return LIHelperDatabase.checkDatabaseVersionDeviceCalibration();
		case DATABASE_NOT_FOUND:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Check deploymentProject database
	 * @return
	 */
	final boolean isProjectDbValid() {
		LIDbStateType connectionStateProject = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().canConnectToProjectDB();
		
		// Only a working connection gets a version check; a missing database counts as valid, and
		// every other state, read-only included, is invalid.
		switch (connectionStateProject) {
		case DATABASE_CONNECTION_OK:
			// check database version using the helper
			return LIHelperDatabase.checkDatabaseVersionProject();
		case DATABASE_NOT_FOUND:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Registers this page as page change listener of the wizard container
	 */
	private void registerPageChangeListener() {
		IWizardContainer container = getContainer();
		// If the container does not provide page change events, pageChanged never runs, so the
		// configuration controls are never built and the button is never updated.
		if (container instanceof IPageChangeProvider) {
			((IPageChangeProvider) container).addPageChangedListener(this);
		}
	}
	
	/**
	 * Page change listener
	 */
	public void pageChanged(PageChangedEvent event) {
        // Runs on every page change but acts only when this page is selected; clearing
        // connectionValid means returning to the page requires a new validation.
        if (event.getSelectedPage().equals(this)) {
        	connectionValid = false;
        	refreshConfigurationControl();
        	updateValidateButton();
        }		
	}
	
	private void updateValidateButton() {
		boolean enabled = false;
		if(configuration != null) {
			// With no configuration the button stays disabled, which keeps validateConnection from
			// running without one.
			enabled = configuration.isReadyToValidate();
		}
		validateButton.setEnabled(enabled);
	}

	/**
	 * Shows the controls of the current configuration if its type has changed
	 */
	private void refreshConfigurationControl() {
		try {
			LIDFirstStartWizardDBConfiguration c = LIDFirstStartWizardDBConfiguration.getCurrentLIDFirstStartWizardDBConfiguration();
			// A configuration of the same class keeps its existing controls; the listener is
			// removed from the old configuration so it no longer drives this page.
			if (configuration == null || !c.getClass().equals(configuration.getClass())) {
				if (configuration != null) {
					configuration.removeLIDFirstStartWizardDBConfigurationListener(this);
				}
				configuration = c;
				Composite configComposite = new Composite(configGroup, SWT.NONE);
				// Controls are built before the composite becomes the top control; both layout
				// calls are needed, one for the stack to show the new top and one for the
				// composite to place its children.
				configuration.createControl(configComposite);
				configuration.addLIDFirstStartWizardDBConfigurationListener(this);
				stackLayout.topControl = configComposite;
			    configGroup.layout();
			    configComposite.layout();	
			}
		} catch (CoreException e) {
			// On failure the previous configuration and its controls stay in place.
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);			
		}
	}
	
	@Override
	public boolean isPageComplete() {
		// Without a configuration the page can never complete, whatever connectionValid holds.
		if (configuration != null) {
			return connectionValid;
		}
		return false;
	}

	/**
	 * Finishes the current configuration
	 */
	protected void performFinish() {
		// Requires that a configuration has been set, normally by the page having been shown at
		// least once.
		configuration.performFinish();
	}
	
	/**
	 * Any change drops the last validation result, updates completion and re-evaluates whether the
	 * button can be used; it needs the button and a configuration to exist.
	 */
	public void update() {
		connectionValid = false;
		setPageComplete(isPageComplete());
		validateButton.setEnabled(configuration.isReadyToValidate());
	}

	/**
	 * Delegates to the current configuration, so it needs one to be set.
	 */
	public boolean isUADMConfiguration() {
		return configuration.isUADMConfiguration();
	}	
}
