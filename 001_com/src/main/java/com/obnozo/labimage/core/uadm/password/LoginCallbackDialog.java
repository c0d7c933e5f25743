/*
 * Collects a user name, password and optional database choice in a JFace dialog, then answers a
 * JAAS login module's callbacks with those values. handle() stores the callbacks, opens the dialog
 * without blocking on the UI thread, and hooks the OK and Cancel buttons to the volatile done and
 * cancelled flags. It then polls done every 100 ms inside ModalContext, and unless the user
 * cancelled, fillCallbacks writes the entered values into each callback by type. Listeners on the
 * fields and combo copy input into the shared fields as the user types, so fillCallbacks sees the
 * last edit. showLoginError turns a LoginException subtype into an error message box.
 */
package com.obnozo.labimage.core.uadm.password;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.external.Messages;

import java.io.IOException;
import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.AccountLockedException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Provides a dialog to handle each callback
 */
public class LoginCallbackDialog extends TitleAreaDialog implements CallbackHandler {
		/**
		 * Horizontal indent, in pixels, of the database label, which only appears when there are
		 * several databases.
		 */
		private static final int labelIndent = 170;

		/**
		 * Width hint shared by the database combo and the progress bar.
		 */
		private static final int comboWidthHint = 175;
	
		protected static final LILog logger = new LILog(LoginCallbackDialog.class);

		/**
		 * Set by OK, Cancel or closing the shell and read by the polling thread, hence volatile;
		 * handle resets it to false after each wait so the next call waits again.
		 */
		private volatile boolean done = false;

		/**
		 * Reset at the start of each handle call; while true, fillCallbacks is skipped and the
		 * callbacks are left unfilled.
		 */
		private volatile boolean cancelled = false;

		/**
		 * Stays null if the name field is never edited, and the NameCallback then receives null.
		 */
		private String userName;

		/**
		 * Replaced with a fresh char array on every password edit, so clearing the field yields an
		 * empty array, not null.
		 */
		private char[] password;

		private String selectedDbName;

		/**
		 * -1 means the user never picked from the combo, and the ChoiceCallback then gets its own
		 * default; choosing the third of three databases stores 2.
		 */
		private int selectedDbIndex = -1;

		private Callback[] callbacks;

		private volatile String message = ""; //$NON-NLS-1$

		
		/**
		 * When true, showLoginError skips the specific messages and shows the generic one with a
		 * printed stack trace.
		 */
		public static boolean verbose = false;

		/**
		 * Creates an instance and delegates to super.
		 * 
		 * @param parentShell
		 */
		public LoginCallbackDialog(Shell parentShell) {
			super(parentShell);
		}

		/**
		 * Returns the fixed initial size of the dialog.
		 *
		 */
		protected Point getInitialSize() {
			return new Point(400, 300);
		}
		
		/**
		 * That method allows us to set any property for the dialog before it is displayed.
		 * 
		 * @param shell
		 */
		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.DialogCallbackHandler_1);
		}

		@Override
		protected void handleShellCloseEvent() {
			// Closing the window without the buttons counts as a cancel.
			cancelled = true;
			// Without setting done, the polling loop in handle would never end and handle would
			// not return.
			done = true;
			super.handleShellCloseEvent();
		}
	
		@Override
		protected Control createContents(Composite parent) {
			Control control = super.createContents(parent);
			return control;
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			Composite composite = new Composite(area, SWT.NONE);
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
			
			// retrieves the dbNames from the persistence utility
			LIPersistenceUtilityUADM persistenceUtility = LIPersistenceUtilityUADM.getInstance();
			List<String> dbs = persistenceUtility.getAllLIUAMDBNames();
			// convert retrieved dbNames list to array -> we require array to compose the combo!
			String[] dbArray = dbs.toArray(new String[0]);

			// With zero or one database no combo is built, so selectedDbIndex stays -1 and the
			// ChoiceCallback falls back to its default.
			if (dbArray.length > 1) {
				Label label = new Label(composite, SWT.NONE);
				label.setForeground(Display.getDefault()
						.getSystemColor(SWT.COLOR_WHITE));
				label.setText(Messages.DialogCallbackHandler_2);
				GridData gridData = new GridData();
				gridData.horizontalIndent = labelIndent;
				label.setLayoutData(gridData);
				final Combo dbNamesCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
				dbNamesCombo.setItems(dbArray);
				// select() does not fire the selection listener, so until the user changes the
				// entry the ChoiceCallback gets its default choice rather than index 0.
				dbNamesCombo.select(0);
				gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
				gridData.widthHint = comboWidthHint;
				// Spanning both columns pushes the combo onto its own row below the label.
				gridData.horizontalSpan = 2;
				dbNamesCombo.setLayoutData(gridData);
				dbNamesCombo.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {		
						// Get the index and name of the selected database
						selectedDbIndex = dbNamesCombo.getSelectionIndex();
						selectedDbName = dbNamesCombo.getText();
					}
					public void widgetDefaultSelected(SelectionEvent e) {	
						// do nothing
					}
				});
			}
			
			Label label = new Label(composite, SWT.NONE);
			label.setText(Messages.DialogCallbackHandler_3);
			final Text nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
			nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			nameText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					Text textField = (Text) e.widget;
					userName = textField.getText();
				}
			});
			// applyTo sets new layout data, replacing the FILL_HORIZONTAL data set above with a
			// 100-pixel width hint.
			GridDataFactory.swtDefaults().hint(100, -1).applyTo(nameText);

			new Label(composite, SWT.NONE).setText(Messages.PasswordLabel);
			final Text passText = new Text(composite, SWT.BORDER | SWT.SINGLE);
			passText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			passText.setEchoChar('*');
			passText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					Text textField = (Text) e.widget;
					String s = textField.getText();
					if (s != null)
						password = s.toCharArray();
				}
			});
			GridDataFactory.swtDefaults().hint(100, -1).applyTo(passText);
			
			label = new Label(composite, SWT.NONE);
			label.setText(Messages.DialogCallbackHandler_5);
			label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			GridData gridData = new GridData();
			gridData.horizontalIndent = 120;
			label.setLayoutData(gridData);
			// Created hidden together with the progress bar below; invisible controls still take
			// up their grid cells.
			label.setVisible(false);
		
			ProgressBar pb = new ProgressBar(composite, SWT.INDETERMINATE);
			gridData = new GridData(SWT.NONE, SWT.NONE, false, false);
			gridData.widthHint = comboWidthHint;
			gridData.horizontalSpan = 2;
			pb.setLayoutData(gridData);
			pb.setVisible(false);	
			return composite;
		}

		public final Callback[] getCallbacks() {
			return callbacks;
		}
		
		public IProgressMonitor getProgressMonitor() {
			return null;
		}

		/**
		 * When verbose is false, account-not-found, failed-login, locked and expired each show
		 * their message and return at once. When true, each matching check only sets message and
		 * execution falls through to the final branch, which swaps in the generic message and
		 * prints the stack trace. Example: AccountLockedException with verbose false shows the
		 * exception text plus the notify-admin text; with verbose true it shows the generic
		 * message.
		 */
		public void showLoginError(LoginException le) {
			final boolean debug = verbose;
			if (le instanceof AccountNotFoundException) {
				message = Messages.DialogCallbackHandler_6;
				if(!debug){
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.DialogCallbackHandler_12,message);
					return;
				}
			}
			if (le instanceof FailedLoginException) {
				message = Messages.DialogCallbackHandler_6;
				if(!debug){
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.DialogCallbackHandler_12,message);
					return;
				}
			}
			if (le instanceof AccountLockedException) {
				message = le.getMessage() + Messages.NotifyAdminMessage;
				if(!debug){
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.DialogCallbackHandler_12,message);
					return;
				}
			}
			if (le instanceof AccountExpiredException) {
				message = le.getMessage() + Messages.NotifyAdminMessage;
				if(!debug){
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.DialogCallbackHandler_12,message);
					return;
				}
			}
			// Reached without returning only for credential-expired or when verbose; a non-verbose
			// credential-expired error keeps its specific text for the dialog below.
			if (le instanceof CredentialExpiredException) {
				message = le.getMessage() + Messages.NotifyAdminMessage;
				if(debug) {
					message = Messages.DialogCallbackHandler_11;
					le.printStackTrace();
				}
			} else {
				message = Messages.DialogCallbackHandler_11;
				le.printStackTrace(); // for remained errors during login
			}		
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogCallbackHandler_12,message);
		}
		
		/**
		 * Callbacks are filled in array order, so an unsupported type or an unknown text message
		 * type throws partway through, leaving earlier callbacks filled and later ones untouched.
		 */
		public void fillCallbacks() throws UnsupportedCallbackException,
				IOException {
			Callback[] callbacks = getCallbacks();
			for (Callback callback : callbacks) {
				// The LoginModule sends a callback
				// to display a text message.
				if (callback instanceof TextOutputCallback) {
					TextOutputCallback toc = (TextOutputCallback) callback;
					switch (toc.getMessageType()) {
					case TextOutputCallback.INFORMATION:
						// Text messages from the login module are only logged at debug level,
						// never shown to the user.
						logger.debug(toc.getMessage());
						break;
					case TextOutputCallback.ERROR:
						logger.debug(Messages.DialogCallbackHandler_13
								+ toc.getMessage());
						break;
					case TextOutputCallback.WARNING:
						logger.debug(Messages.DialogCallbackHandler_14
								+ toc.getMessage());
						break;
					default:
						throw new IOException(Messages.DialogCallbackHandler_15
								+ toc.getMessageType());
					}
				} else if (callback instanceof NameCallback) {
					NameCallback nc = (NameCallback) callback;
					nc.setName(userName);
				} else if (callback instanceof PasswordCallback) {
					PasswordCallback pc = (PasswordCallback) callback;
					pc.setPassword(password);
				} else if (callback instanceof ChoiceCallback) {
					ChoiceCallback cc = (ChoiceCallback) callback;
					// The combo index is passed as is, so it matches only when the choices list
					// databases in the combo's order; a single choice always takes the default.
					if (cc.getChoices().length == 1 || selectedDbIndex == -1) {
						cc.setSelectedIndex(cc.getDefaultChoice());
					} else {
						cc.setSelectedIndex(selectedDbIndex);
					}
				} else {
					throw new UnsupportedCallbackException(callback,
							Messages.DialogCallbackHandler_16);
				}
			}
		}

		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void handle(final Callback[] callbacks) throws IOException {
			this.callbacks = callbacks;
			// Widgets must be created on the UI thread; syncExec blocks the caller until the
			// dialog is open and its buttons are wired.
			Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                	cancelled = false;
    				// Non-blocking open lets syncExec return, leaving the wait to the polling loop
    				// below.
    				setBlockOnOpen(false); // open() returns immediately
    				open();
    				// Buttons exist only after open() has created the contents, so listeners can
    				// be added only here.
    				Button btn = getButton(IDialogConstants.OK_ID);
    				btn.setText(Messages.DialogCallbackHandler_1); // fix button's label text
    				btn.addSelectionListener(new SelectionListener() {
    					public void widgetSelected(SelectionEvent e) {
    						done = true;
    					}
    					public void widgetDefaultSelected(SelectionEvent e) {
    						// do nothing
    					}
    				});
    				btn = getButton(IDialogConstants.CANCEL_ID);
    				btn.addSelectionListener(new SelectionListener() {
    					public void widgetSelected(SelectionEvent e) {
    						cancelled = true;
    						done = true;
    					}
    					public void widgetDefaultSelected(SelectionEvent e) {
    						// do nothing
    					}
    				});
                }
			});
			try {
				// Allows the UI thread to keep reading and dispatching events while ModalContext
				// runs the loop on a forked thread, so the dialog stays responsive.
				ModalContext.setAllowReadAndDispatch(true);
				ModalContext.run(new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						// run modal
						while (true) {
							if (done)
								break; // if the contents of the dialog are
								// done just break
							try {
								Thread.sleep(100); // check every 100ms
							} catch (Exception e) {
								// ignore
							}
						}
						//just one time - do at the end
						done = false;
						if(!isCancelled()){
							try {
								fillCallbacks();
							} catch (Exception e1) {
								// Failures are logged, not rethrown, so handle returns normally
								// and the login module sees only the callbacks filled before the
								// failure.
								logger.error(Messages.ERROR_UNSPECIFIEDEXCEPTION, e1);
							}
						} 				
					}
				}, true, new NullProgressMonitor(), Display.getDefault());
			} catch (Exception e) {
				// Any ModalContext failure, such as an interruption or an invocation error, is
				// wrapped as the cause of an IOException, the only checked exception handle
				// declares.
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}
		}
	}
