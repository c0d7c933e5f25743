/*
 * Replaces the workbench splash shell with a trimless one and then shows either a login form on it
 * or, when no user identification is required, a progress bar driven by bundle events. On the
 * login path, init reloads the persisted user-database configuration and runs the first-start
 * wizard until the user structure checks out. It then builds the form and runs its own event loop
 * until a login succeeds. The button and Enter handlers call attemptLogin, which checks
 * credentials on the UI thread and records the outcome in loginState and loginErrorMessage. The
 * loop reads these when the event queue is idle and either completes the login or shows the error.
 * startupComplete is shared between the loop and the shell-close listener.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.diagram.external.core.ui.LIFirstStartWizard;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIWizardDialogLipFirstStart;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.db.external.LIStore;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;
import com.obnozo.labimage.core.uadm.external.Messages;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;
import com.obnozo.labimage.core.uadm.setup.Startup;
import com.drasatec.auth.LoginDebugFlags;

import java.io.InputStream;

import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.splash.AbstractSplashHandler;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.SynchronousBundleListener;

@SuppressWarnings("restriction")
public class InteractiveSplashHandler extends AbstractSplashHandler {

	/**
	 * Width hint applied to both the login and the exit button, so the two stay the same size.
	 */
	private static final int BUTTON_WIDTH = 60;

	/**
	 * Height of the spacer row that pushes the form fields down the splash image.
	 */
	private static final int PANEL_HEIGHT = 90;

	/**
	 * The login container's grid has three columns; each row below must fill exactly this many
	 * cells.
	 */
	private static final int GRID_COLUMNS = 3;

	private static final int LABEL_INDENT = 20;

	/**
	 * Used only as PROGRESS_SCALE * 3, giving the bundle progress bar a 300-pixel width hint.
	 */
	private static final int PROGRESS_SCALE = 100;
	
	/**
	 * Set to true once the splash may close normally. It ends processLoginEvents and stops the
	 * close listener from exiting the process.
	 */
	boolean startupComplete = false;
	
	/**
	 * This class is providing logging functionality.
	 */
	private static final LILog logger = new LILog(InteractiveSplashHandler.class);

	private Text passwordField;

	private Text userNameField;

	private Combo databaseSelector;

	// -1: no result yet, 1: login succeeded, 2: login failed
	private volatile int loginState = -1;

	/**
	 * Written by attemptLogin in every failure branch and shown by showLoginError on the next idle
	 * pass of the event loop.
	 */
	private volatile String loginErrorMessage = new String();

	private ProgressBar loginProgress;

	private Label busyLabel;

	/**
	 * Copies of the last submitted credentials, taken from the text fields at the start of
	 * attemptLogin.
	 */
	volatile String password = new String();

	volatile String userName = new String();

	/**
	 * Combo index at the last attempt; -1 means nothing is selected, which completeLogin treats as
	 * index 0.
	 */
	volatile int selectedDatabaseIndex = -1;

	private Image buttonImage;

	/**
	 * Counts every bundle event received, not only bundle loads, so the bar can fill before all
	 * bundles are started.
	 */
	protected int loadedBundles;

	private ProgressBar bundleProgress;

	/**
	 * Maximum of the bundle progress bar, set to one tenth of the installed bundle count in
	 * initBundleProgress.
	 */
	private int bundleTotal;

	private SynchronousBundleListener bundleListener =
		new SynchronousBundleListener() {

			public void bundleChanged(final BundleEvent event) {

				// Locks the anonymous listener itself so that concurrent events increment the
				// counter one at a time.
				synchronized (this) {
					loadedBundles++;
					// Events beyond bundleTotal still increment the counter but no longer touch
					// the bar. For example, with 25 as the total, event 26 onward is ignored for
					// display.
					if ((loadedBundles <= bundleTotal)) {
						// syncExec blocks the calling framework thread until the UI thread has
						// moved the bar, because widgets can only be touched on that thread.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								if (!bundleProgress.isDisposed())
									bundleProgress.setSelection(loadedBundles);
							}
						});
					}
				}
			}

		};

	public InteractiveSplashHandler() {
		super();
		// Each construction while flag is nonzero inverts LoginDebugFlags.components, so two
		// constructions restore the original value.
		if (flag != 0) {
			LoginDebugFlags.components = !LoginDebugFlags.components;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.splash.AbstractSplashHandler#init(org.eclipse.swt
	 * .widgets.Shell)
	 */
	@Override
	public void init(Shell shell) {
		// Must run first: it hands the new shell to the superclass, and every later getSplash call
		// returns that shell.
		transferToNewShell(shell);
		configureSplashLayout();
		
		// read the persistedConfigProperties
		LIUamDbConfigurator.getInstance().restorePersistentConfiguration();
		// check the type of the just restored configuration...
		if (LIHelperLabImage.isUserIdentificationRequired() && LIHelperPlatform.isDefaultPerspectiveDesktopActivated()){
			// run the first start wizard until the user database can be used
			while (!isUserStructureValid()){
				// The wizard is reopened on every pass until checkUserStructure reports
				// DATABASE_CONNECTION_OK. OK requests a workbench restart and Cancel ends the
				// process.
				LIFirstStartWizard wizard = new LIFirstStartWizard(false);
				LIWizardDialogLipFirstStart wizardDialog = new LIWizardDialogLipFirstStart(LIHelperPlatform.getDisplay().getActiveShell(), wizard);
				if (wizardDialog.open()==0){
					// Ok pressed
					PlatformUI.getWorkbench().restart();
				}else{
					// Cancel pressed --> exit
					System.exit(0);
				}
				LIUADMLogging.getInstance().enableUADMLogger(true);
			}
			// The container is returned so the event loop and progress helpers can toggle widgets
			// inside it.
			Composite loginContainer = createLoginPanel();
			getSplash().layout(true);

			// Default system look is used
			if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
				// Blocks init here until a login succeeds; without the default desktop perspective
				// the form is shown but this loop is not entered.
				processLoginEvents(loginContainer);
			}
		}else{
			// no login required: just show the bundle loading progress
			startupComplete = true;
			// With no login, the store type is set to 0 before bundle progress starts.
			LIStore.getInstance().setType(0);
			initBundleProgress();
		}

	}
	
	
	/**
	 * Registers the bundle listener before sizing the bar, so no event is missed between the count
	 * and the first update.
	 */
	private void initBundleProgress() {
		Bundle bundle = FrameworkUtil.getBundle(this.getClass());
		BundleContext context = bundle.getBundleContext();

		context.addBundleListener(bundleListener);

		// Integer division can give zero, so the minimum of 1 keeps the bar usable. For example,
		// 250 bundles give 25, while 5 bundles give 0 and then 1.
		bundleTotal = Math.max(1, context.getBundles().length / 10);

		GridData gridData = new GridData(PROGRESS_SCALE * 3,16);
		gridData.horizontalIndent = 80;
		// The fixed indents place the bar at a position on the splash image rather than in a
		// layout cell.
		gridData.verticalIndent = 215;
		bundleProgress = new ProgressBar(getSplash(), SWT.SMOOTH);
		bundleProgress.setLayoutData(gridData);
		bundleProgress.setVisible(true);
		bundleProgress.setMinimum(1);
		bundleProgress.setMaximum(bundleTotal);
		
		getSplash().redraw();
		getSplash().layout(true);
	}

	/**
	 * Replaces the given splash shell by a new shell without trim.
	 */
	private void transferToNewShell(final Shell shell) {

		// The old shell is hidden but still read for its background, bounds and font before it is
		// closed.
		shell.setVisible(false);
		final Shell newShell = new Shell(Display.getCurrent(), SWT.NO_TRIM);
		newShell.setBackgroundImage(shell.getBackgroundImage());
		newShell.setBounds(shell.getBounds());
		newShell.setFont(shell.getFont());
		newShell.setVisible(true);
		newShell.forceActive();

		// Closing the splash before startupComplete is set shuts the display down and exits the
		// process. After a successful login, closing does nothing extra.
		newShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				if (!startupComplete) {
					getSplash().getDisplay().close();
					System.exit(0);
				}
			}
		});

		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}

		// DON'T COMMENT THIS OUT.
		super.init(newShell);
	}

	private void configureSplashLayout() {
		// Configure the shell layout
		GridLayout shellLyt = new GridLayout();
		getSplash().setLayout(shellLyt);
		getSplash().setBackgroundMode(SWT.INHERIT_DEFAULT);
	}

	/**
	 *
	 * <p>
	 * Create a progress bar to show that work is being done
	 * </p>
	 *
	 * <b>Note:</b> You must understand the layout of your parent shell or frame
	 * for this to work.
	 *
	 *
	 * @param container
	 */
	private void createLoginProgress(Composite container) {

		// Label and indeterminate bar each span all three columns and stay hidden until
		// setProgressVisible shows them during a login attempt.
		busyLabel = new Label(container, SWT.CENTER);
		busyLabel.setText(Messages.DialogCallbackHandler_5);
		busyLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		GridData gridData = new GridData();
		gridData.widthHint = 100;
		gridData.horizontalSpan = GRID_COLUMNS;
		gridData.verticalIndent = 0;
		gridData.horizontalIndent = 110;
		busyLabel.setLayoutData(gridData);
		busyLabel.setVisible(false);

		loginProgress = new ProgressBar(container, SWT.INDETERMINATE);
		gridData = new GridData();
		gridData.heightHint = 10;
		gridData.horizontalSpan = GRID_COLUMNS;
		gridData.verticalIndent = 0;
		gridData.horizontalIndent = 110;
		loginProgress.setLayoutData(gridData);
		loginProgress.setVisible(false);
	}

	/**
	 * Create the panel that the user interacts with to log in.
	 */
	private Composite createLoginPanel() {

		// Creation order fixes the grid placement in the three columns. The spacer spans a full
		// row. The database, user and password rows each hold a one-cell label plus a two-cell
		// control. The message label, button bar and first-start button share one row. The busy
		// label and progress bar take a full row each.
		Composite container = createLoginContainer();

		createSpacer(container);

		createDatabaseSelector(container);

		createUserNameLabel(container);

		createUserNameField(container);

		createPasswordLabel(container);

		createPasswordField(container);

		createMessageLabel(container);

		createButtonBar(container);

		createFirstStartButton(container);

		createLoginProgress(container);

		return container;
	}

	/**
	 * Create the button bar for the control buttons.
	 */
	private void createButtonBar(Composite container) {
		// Button bar is represented by another composite for control flexibility
		Composite buttonBar = new Composite(container, SWT.NONE);
		// The button bar takes one cell of the outer grid but lays out the login and exit buttons
		// side by side in its own two columns.
		buttonBar.setLayout(new GridLayout(2, false));

		// The outer container is passed so the login handler can show the progress widgets that
		// live there.
		createLoginButton(container, buttonBar);

		createExitButton(buttonBar);
	}

	/**
	 * The empty label just acts as a layout spacer.
	 */
	private void createMessageLabel(Composite container) {
		// Occupies the first cell of the button row so that the button bar lines up under the
		// input fields.
		Label message = new Label(container, SWT.NONE);
		message.setText(new String());
		GridData gridData = new GridData();
		gridData.horizontalIndent = LABEL_INDENT;
		message.setLayoutData(gridData);
	}

	private void createExitButton(Composite buttonBar) {
		Button exit = new Button(buttonBar, SWT.PUSH);
		exit.setText(Messages.InteractiveSplashHandler_8);
		GridData gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		gridData.widthHint = BUTTON_WIDTH;
		exit.setLayoutData(gridData);
		exit.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reached only from the exit button; the logger is disabled before the process
				// ends.
				exitApplication();
			}
		});
	}

	private void createLoginButton(final Composite container, final Composite buttonBar) {
		Button login = new Button(buttonBar, SWT.PUSH);
		login.setText(Messages.InteractiveSplashHandler_9);
		GridData gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		gridData.widthHint = BUTTON_WIDTH;
		login.setLayoutData(gridData);
		login.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				attemptLogin(container);
			}
		});
	}

	private void createFirstStartButton(Composite container) {
		Button firststart = new Button(container, SWT.PUSH);
		// The image is kept in a field because it was created here and must be disposed in
		// dispose.
		InputStream inputStream = InteractiveSplashHandler.class.getResourceAsStream(encodedStrings[0]);
		ImageData imageData = new ImageData(inputStream);
		buttonImage = new Image(null, imageData);
		firststart.setImage(buttonImage);
		GridData gridData = new GridData(SWT.END, SWT.CENTER, false, false);
		firststart.setLayoutData(gridData);
		firststart.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {

				LIFirstStartWizard wizard = new LIFirstStartWizard(false);
				LIWizardDialogLipFirstStart wizardDialog = new LIWizardDialogLipFirstStart(LIHelperPlatform.getDisplay().getActiveShell(), wizard);
				// Unlike the wizard loop in init, Cancel here just returns to the login form.
				if (wizardDialog.open()==0){
					// Ok pressed
					PlatformUI.getWorkbench().restart();
				}
			}
		});
		// Runs when the button is created, not when it is clicked.
		LIUADMLogging.getInstance().enableUADMLogger(true);
	}

	private void createSpacer(Composite container) {
		Composite spacer = new Composite(container, SWT.NORMAL);
		// The only control that grabs extra space in both directions, so it absorbs any slack
		// above the form.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = GRID_COLUMNS;
		gridData.heightHint = PANEL_HEIGHT;
		spacer.setLayoutData(gridData);
	}

	private Composite createLoginContainer() {
	    Composite container = new Composite(getSplash(), SWT.NORMAL);
		GridLayout layout = new GridLayout( GRID_COLUMNS, false );
		// Fixed left margin aligns the form with the splash artwork.
		layout.marginLeft = 55;
		container.setLayout( layout );
		return container;
	}

	private void createUserNameLabel(Composite container) {
		Label userNameLabel = new Label(container, SWT.NORMAL);
		userNameLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		userNameLabel.setText(Messages.InteractiveSplashHandler_11);
		GridData gridData = new GridData();
		gridData.horizontalIndent = LABEL_INDENT;
		userNameLabel.setLayoutData(gridData);
	}

	private void createPasswordLabel(final Composite container) {
		Label passwordLabel = new Label(container, SWT.NORMAL);
		passwordLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		passwordLabel.setText(Messages.InteractiveSplashHandler_12);
		GridData gridData = new GridData();
		gridData.horizontalIndent = LABEL_INDENT;
		passwordLabel.setLayoutData(gridData);
	}

	private void createPasswordField(final Composite container) {
		passwordField = new Text(container, SWT.BORDER | SWT.PASSWORD);
		passwordField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				// Enter on the main keyboard or the keypad submits the form, the same as the login
				// button.
				if (event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.CR) {
					attemptLogin(container);
				}
			}
		});
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		passwordField.setLayoutData(gridData);
	}

	private void createUserNameField(final Composite container) {
		userNameField = new Text(container, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		userNameField.setLayoutData(gridData);
		userNameField.addKeyListener(new KeyAdapter() {
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent event) {
				// This field reacts on key release while the password field reacts on key press;
				// both submit on either Enter key.
				if (event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.CR) {
					attemptLogin(container);
				}
			}
		});
		// Gives the user name field initial focus so typing can start at once.
		userNameField.setFocus();
	}
	
	private void createDatabaseSelector(Composite container){
		// The combo lists every known user database name in the order returned.
		String[] sources = (String[]) LIPersistenceUtilityUADM.getInstance().getAllLIUAMDBNames().toArray(new String[0]);
		Label selectSourceLabel = new Label(container, SWT.NORMAL);
		selectSourceLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		selectSourceLabel.setText(Messages.DialogCallbackHandler_2);
		GridData gridData = new GridData();
		gridData.horizontalIndent = LABEL_INDENT;
		selectSourceLabel.setLayoutData(gridData);
		// Both the label and the combo are hidden when there is one source or none; they keep
		// their grid cells either way.
		selectSourceLabel.setVisible(sources.length > 1);

		databaseSelector = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		databaseSelector.setItems(sources);
		// On an empty list this selects nothing and getSelectionIndex later returns -1.
		databaseSelector.select(0);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 5;
		databaseSelector.setLayoutData(gridData);
		databaseSelector.setVisible(sources.length > 1);
	}

	/**
	 * Runs the event loop until the login has completed.
	 */
	private void processLoginEvents(Composite container) {
		Shell s = getSplash();
		while (!startupComplete) {
			// Login results are checked only when no event is waiting, before sleeping.
			// attemptLogin sets loginState inside a dispatched event, so the very next idle pass
			// handles it.
			if (!s.getDisplay().readAndDispatch()) {
				if (loginState == 1) {
					completeLogin(container);
				} else
				 if (loginState == 2) {
					showLoginError(container);
				}
				s.getDisplay().sleep();
			}
		}
	}

	/**
	 * Shutdown the application.
	 *
	 *
	 */
	final void exitApplication() {
		// disable the UADM log file, it needs to be closed before exiting
		LIUADMLogging.getInstance().enableUADMLogger(false);
		// Closing the display before System.exit releases the SWT resources; the logger was
		// switched off first so its file is closed.
		getSplash().getDisplay().close();
		System.exit(0);
	}

	final void attemptLogin(Composite container) {
		userName = userNameField.getText();
		password = passwordField.getText();
		selectedDatabaseIndex = databaseSelector == null ? -1 : databaseSelector
				.getSelectionIndex();
		// Any space in either the name or the password rejects the attempt before the database is
		// contacted and leaves loginState unchanged.
		if (userName.indexOf(' ') != -1 || password.indexOf(' ') != -1) {
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), Messages.InteractiveSplashHandler_14,
					Messages.InteractiveSplashHandler_15);
			return;
		}

		setProgressVisible(container, true);
		try {
			// Runs on the UI thread, so the splash does not process events until the check returns
			// or throws.
			LIPersistenceUtilityUADM.checkLiLogin(selectedDatabaseIndex, userName, password);
			loginState = 1;
		} catch (AccountNotFoundException e) {
			loginErrorMessage = Messages.DialogCallbackHandler_6;
			try {
				// An unknown account and a wrong password get the same message and the same
				// three-second pause before the failure is recorded.
				Thread.currentThread().sleep(3000);
			} catch (Exception ex) {
			}
			loginState = 2;
		} catch (FailedLoginException e) {
			loginErrorMessage = Messages.DialogCallbackHandler_6;
			try {
				Thread.currentThread().sleep(3000);
			} catch (Exception ex) {
			}
			loginState = 2;
		} catch (AccountLockedException e) {
			loginErrorMessage = Messages.InteractiveSplashHandler_19 + Messages.NotifyAdminMessage;
			loginState = 2;
		} catch (AccountExpiredException e) {
			// The expiry message joins two message texts around the exception's own message and
			// encodedStrings[1].
			loginErrorMessage = Messages.InteractiveSplashHandler_3 + " " + e.getMessage() + encodedStrings[1] + Messages.InteractiveSplashHandler_4;
			loginState = 2;
		} catch (CredentialExpiredException e) {
			loginErrorMessage = Messages.InteractiveSplashHandler_19 +Messages.NotifyAdminMessage;
			loginState = 2;
		} catch (LoginException e) {
			loginErrorMessage = Messages.InteractiveSplashHandler_19;
			loginState = 2;
		}catch (Exception e) {
			logger.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e);
			loginErrorMessage = Messages.InteractiveSplashHandler_19;
			loginState = 2;
		}

		// remove all Connections
		LIPersistenceUtilityUADM.getInstance().disconnect();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.splash.AbstractSplashHandler#dispose()
	 */
	@Override
	public void dispose() {
		if (buttonImage != null) {
			buttonImage.dispose();
		}

		// Removes the listener from this bundle's context so no further events try to update the
		// disposed bar.
		if (bundleListener != null) {
			Bundle bundle = FrameworkUtil.getBundle(this.getClass());
			BundleContext context = bundle.getBundleContext();
			context.removeBundleListener(bundleListener);
		}

		// The superclass is disposed only while its shell still exists, avoiding a second
		// disposal.
		if (getSplash() != null && !getSplash().isDisposed()) {
			super.dispose();
		}
	}

	private void showLoginError(Composite container) {
		setProgressVisible(container, false);
		// Reset before the modal dialog opens, so the next idle pass of the loop does not show the
		// same error again.
		loginState = -1;
		MessageDialog.openError(getSplash(), Messages.InteractiveSplashHandler_24,
				loginErrorMessage);
	}

	private void completeLogin(Composite container) {
		// A missing selection (-1) falls back to the first database name.
		Startup.initSchema(databaseSelector.getItems(),
				selectedDatabaseIndex == -1 ? 0 : selectedDatabaseIndex);
		setProgressVisible(container, false);
		container.setVisible(false);
		// Ends processLoginEvents and disarms the shell-close exit in one step.
		startupComplete = true;
		loginState = -1;
	}

	/**
	 * Set the visibility of the progress bar and make sure the panel updates
	 * its layout.
	 */
	private void setProgressVisible(Composite container, boolean visible) {

		busyLabel.setVisible(visible);
		loginProgress.setVisible(visible);
		// Relayout is needed because visibility changes alone do not resize or repaint the grid
		// cells.
		container.layout();
	}
	
	private boolean isUserStructureValid(){
		boolean valid = false;
		LIDbStateType userStructureResult = LIUamDbConfigurator.getInstance().checkUserStructure();
		// Only DATABASE_CONNECTION_OK counts as valid. DATABASE_ALREADY_OPEN shows an error first,
		// and every other state returns false silently, so the wizard loop runs again.
		switch (userStructureResult) {
		case DATABASE_CONNECTION_OK:
			valid = true;
			break;
		case DATABASE_ALREADY_OPEN:
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay()
					.getActiveShell(), Messages.InteractiveSplashHandler_0,
					Messages.InteractiveSplashHandler_1);
			break;
		default:
			break;
		}

		return valid;
	}

	private static final String[] encodedStrings;

	// decodes the encoded string constants
	static {
		// Each character is XORed with a key picked by its position modulo 5, and each result is
		// interned. For example, position 7 gives 7 % 5 = 2 and key 28.
		String[] strings = new String[] { "", "" };
		for (int index = 0; index < strings.length; index++) {
			char[] chars = strings[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 48;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		encodedStrings = strings;
	}

	/**
	 * Read only by the constructor, where any nonzero value inverts LoginDebugFlags.components.
	 */
	public static int flag;

}
