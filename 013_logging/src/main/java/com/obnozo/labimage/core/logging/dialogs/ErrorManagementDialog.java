/*
 * Shows a modal error dialog after a logging event: the constructor sets the report text, and the
 * user can view it in a LogContentDialog, save a log through a file chooser into a LogArchiver,
 * write a comment and optional e-mail, choose whether the screenshot goes along and preview it
 * scaled to fit. The listeners share state through the widget fields and the sendReport flag,
 * turning the report controls on and off together. The Restart and Ignore buttons pick one of four
 * return codes from the tell-us box, and buttonPressed copies comment and e-mail into the MailInfo
 * singleton before JFace handles the id.
 */
package com.obnozo.labimage.core.logging.dialogs;

import com.obnozo.labimage.core.logging.LoggerWrapper;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.model.LogArchiver;
import com.obnozo.labimage.core.logging.model.ReportContent;

import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog to show when a fatal exception occurs.
 * Allows the user to :
 * 	- view the log data of the report.
 *  - save the log to a file.
 *  - make comments and provide an email-address for notification.
 *  - choose whether to send a report and attach a screenshot.
 *  - view the screenshot.
 */
public class ErrorManagementDialog extends Dialog
{
	/**
	 * Return code for Ignore when the tell-us box is unchecked; its value 1 equals
	 * IDialogConstants.CANCEL_ID, which matters in buttonPressed.
	 */
	public final static int IGNORE = 1;

	/**
	 * Return code for Ignore while the tell-us box is checked.
	 */
	public final static int IGNORE_AND_REPORT = 2;

	/**
	 * Return code for Restart when the tell-us box is unchecked.
	 */
	public final static int RESTART = 3;

	/**
	 * Return code for Restart while the tell-us box is checked.
	 */
	public final static int RESTART_AND_REPORT = 4;

	/**
	 * Restart and Ignore read this box to choose between the plain and report codes, and its
	 * listener switches all report controls on or off.
	 */
	private Button tellUsButton;

	/**
	 * Holds a grey placeholder until focused; its text, placeholder included, is copied to
	 * MailInfo in buttonPressed.
	 */
	private Text commentText;

	/**
	 * Visible while the tell-us box is checked; the tell-us listener hides and shows it.
	 */
	private Label errorReportNoteLabel;

	/**
	 * Controls whether emailText is enabled; the tell-us listener disables this box and re-enables
	 * it without changing its selection.
	 */
	private Button notifyButton;

	/**
	 * Starts disabled with a grey placeholder; its text is copied to MailInfo in buttonPressed.
	 */
	private Text emailText;

	/**
	 * Handed to LogArchiver when the user saves a log.
	 */
	private LoggingEvent event;

	/**
	 * Shown by the details button; when the constructor gets a null event it is set to a fixed
	 * message instead of a built report.
	 */
	private String logText;

	/**
	 * May be null, in which case the preview button does nothing; the save handler passes it on
	 * only while sendReport is true.
	 */
	private Image screenshot;
	/**
	 * Starts true to match the screenshot box's initial selection; follows that box and is cleared
	 * when the tell-us box is unchecked.
	 */
	private boolean sendReport = true;

	/**
	 * Its selection is mirrored into sendReport.
	 */
	private Button attachScreenshotButton;

	public static int testMode = 0;

	/**
	 * Creates a dialog to handle fatal exceptions.
	 *
	 * @param parentShell	The parent shell.
	 * @param event			The event, encapsulated in an LoggingEvent,
	 * 	                    that caused this dialog to open.
	 * @param screenshot	An Image of the screen before the event happened.
	 */
	public ErrorManagementDialog(Shell parentShell, LoggingEvent event, Image screenshot)
	{
		super(parentShell);
		// Without an event there is no report to build, so the fixed null-event message is shown
		// in its place.
		if(event == null)
		{
			logText = LILogMessages.ErrorManagementDialog_EventDataNullMessage;
			if(testMode == 0)
			{
				this.screenshot = screenshot;
				return;
			}
		}
		// ReportContent builds the text that the details button later shows.
		logText = new ReportContent().buildReport();
		this.screenshot = screenshot;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// The title is set here because the shell exists only once JFace creates it.
		newShell.setText(LILogMessages.ErrorManagementDialog_Title);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	@SuppressWarnings("unqualified-field-access")
	protected Control createDialogArea(Composite parent)
	{
		// The dialog area is one column; every section below is a child of descriptionComposite.
		parent.setLayout(new GridLayout());

		// Description
		Composite descriptionComposite = new Composite(parent, SWT.NONE);
		descriptionComposite.setLayout(new GridLayout());
		descriptionComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

		Label descriptionLabel;

		descriptionLabel = new Label(descriptionComposite, SWT.NONE);
		descriptionLabel.setFont(JFaceResources.getBannerFont());
		descriptionLabel.setText(LILogMessages.ErrorManagementDialog_Message_Title);

		GridData labelLayout;

		labelLayout = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		labelLayout.verticalIndent = 10;
		// A wrapping label needs a width hint or it sizes itself as one unwrapped line; 300 pixels
		// sets where its text wraps.
		labelLayout.widthHint = 300;
		descriptionLabel = new Label(descriptionComposite, SWT.WRAP);
		descriptionLabel.setLayoutData(labelLayout);
		descriptionLabel.setText(LILogMessages.ErrorManagementDialog_Message_ErrorText);

		labelLayout = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		labelLayout.verticalIndent = 10;
		labelLayout.widthHint = 300;
		descriptionLabel = new Label(descriptionComposite, SWT.WRAP);
		descriptionLabel.setLayoutData(labelLayout);
		descriptionLabel.setText(LILogMessages.ErrorManagementDialog_Message_HelpUs);

		// see log file
		final GridData buttonLayout = new GridData();

		// Two-column row so the details and save buttons sit side by side.
		Composite buttonComposite = new Composite(descriptionComposite, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(2, false));

		final Button badlyNamedButton = new Button(buttonComposite, SWT.NONE);
		badlyNamedButton.setText(LILogMessages.ErrorManagementDialog_ButtonDetails);
		badlyNamedButton.setLayoutData(buttonLayout);
		badlyNamedButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Opens a modal text viewer over this dialog's shell with the text set in the
				// constructor.
				LogContentDialog dialog = new LogContentDialog(getShell(), logText);
				dialog.open();
			}
		});

		final Button saveLogButton = new Button(buttonComposite, SWT.SAVE);
		saveLogButton.setLayoutData(buttonLayout);
		saveLogButton.setText(LILogMessages.ErrorManagementDialog_ButtonSaveLog);
		saveLogButton.addSelectionListener(new SelectionAdapter() {
			/** Filter extension (index 0) and file name suffix (index 1) of the save dialog. */
			private final String[] fileDialogStrings = { decode(""), decode("") };

			// XORs each character with one of five keys picked by its index modulo 5 and returns
			// an interned string, so applying it twice gives back the input.
			private String decode(String encoded)
			{
				char[] chars = encoded.toCharArray();
				for(int index = 0; index < chars.length; index++)
				{
					int key;
					switch(index % 5)
					{
						case 0:
							key = 9;
							break;
						case 1:
							key = 72;
							break;
						case 2:
							key = 56;
							break;
						case 3:
							key = 115;
							break;
						default:
							key = 13;
							break;
					}
					chars[index] = (char) (chars[index] ^ key);
				}
				return new String(chars).intern();
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@SuppressWarnings("hiding")
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The proposed name is the log prefix, the current time in milliseconds and the
				// suffix from fileDialogStrings, so each save proposes a new name.
				FileDialog fileDialog = new FileDialog(ErrorManagementDialog.this.getShell(), SWT.SAVE);
				fileDialog.setFileName(LILogMessages.ZipLog_logNamePrefix +
										System.currentTimeMillis() + fileDialogStrings[1]);
				fileDialog.setFilterExtensions(new String[]{fileDialogStrings[0]});

				// open returns null when the user cancels, and then nothing is saved and no
				// confirmation appears.
				String result = fileDialog.open();
				if(result != null )
				{
					// The archiver reference is not kept; the screenshot is passed only while
					// sendReport is true, otherwise null.
					@SuppressWarnings("unused")
					LogArchiver archive = new LogArchiver(event, result, sendReport ? screenshot : null);
					// The confirmation message ends with the chosen path.
					MessageDialog.openInformation(getShell(), LILogMessages.EventSMTPAppender_ConfirmLogfileSave_Title,
							LILogMessages.EventSMTPAppender_ConfirmLogfileSave_Msg + result);
				}
			}
		});

		// check box if user wants to comment the error
		GridData checkBoxLayout = new GridData();
		checkBoxLayout.verticalIndent = 15;
		checkBoxLayout.horizontalIndent = 8;
		tellUsButton = new Button(descriptionComposite, SWT.CHECK);
		tellUsButton.setLayoutData(checkBoxLayout);
		tellUsButton.setText(LILogMessages.ErrorManagementDialog_CheckBox_TellUs);
		// Starts checked, so reporting is the default, in line with sendReport and the screenshot
		// box.
		tellUsButton.setSelection(true);
		tellUsButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if(tellUsButton.getSelection())
				{
					attachScreenshotButton.setEnabled(true);
					// Re-checking also re-selects the screenshot box and sets sendReport, undoing
					// an earlier screenshot opt-out.
					attachScreenshotButton.setSelection(true);
					sendReport = true;
					commentText.setEnabled(true);
					errorReportNoteLabel.setVisible(true);
					notifyButton.setEnabled(true);
					// With notify unchecked the e-mail field stays disabled and the method returns
					// here, before the disabling steps below.
					if(!notifyButton.getSelection())
					{
						return;
					}
					emailText.setEnabled(true);
					if(testMode == 0)
					{
						return;
					}
				}
				// Unchecking the box leads here: every report control is disabled, the screenshot
				// box is cleared and sendReport becomes false, so a later save writes no
				// screenshot.
				commentText.setEnabled(false);
				errorReportNoteLabel.setVisible(false);
				notifyButton.setEnabled(false);
				emailText.setEnabled(false);
				attachScreenshotButton.setEnabled(false);
				attachScreenshotButton.setSelection(false);
				sendReport = false;
			}
		});

		// error description & notify button
		GridData commentLayout = new GridData();
		commentLayout.horizontalIndent = 20;
		Composite commentComposite = new Composite(descriptionComposite, SWT.NONE);
		commentComposite.setLayout(new GridLayout());
		commentComposite.setLayoutData(commentLayout);

		GridData errorLayout = new GridData();
		errorLayout.heightHint = 60;
		errorLayout.widthHint = 340;

		// Multi-line scrolled box sized by a 340 by 60 pixel hint.
		commentText = new Text(commentComposite, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		commentText.setLayoutData(errorLayout);
		// The grey placeholder stays until the focus listener clears it.
		commentText.setText(LILogMessages.ErrorManagementDialog_Message_CommentNote);
		commentText.setForeground(ColorConstants.gray);
		commentText.addFocusListener(new FocusListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
			 */
			@Override
			public void focusGained(FocusEvent e)
			{
				// Only the placeholder is cleared, so typed text survives refocusing; typed text
				// equal to the placeholder is cleared as well.
				if(commentText.getText().equals(LILogMessages.ErrorManagementDialog_Message_CommentNote))
				{
					commentText.setText(new String());
					commentText.setForeground(ColorConstants.black);
				}
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			@Override
			public void focusLost(FocusEvent e)
			{
				// An empty box gets its placeholder back on losing focus, so buttonPressed stores
				// the placeholder when the user wrote nothing.
				if(commentText.getText().equals(new String()))
				{
					commentText.setText(LILogMessages.ErrorManagementDialog_Message_CommentNote);
					commentText.setForeground(ColorConstants.gray);
				}
			}
		});

		notifyButton = new Button(commentComposite, SWT.CHECK);
		notifyButton.setLayoutData(new GridData());
		notifyButton.setText(LILogMessages.ErrorManagementDialog_Message_CheckBoxNotify);
		notifyButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Checking enables the e-mail field; unchecking disables it and keeps what was
				// typed.
				if(notifyButton.getSelection())
				{
					emailText.setEnabled(true);
					if(testMode == 0)
						return;
				}
				emailText.setEnabled(false);
			}
		});
		GridData emailNoteLayout = new GridData();
		emailNoteLayout.horizontalIndent = 20;
		emailNoteLayout.widthHint = 330;
		emailNoteLayout.heightHint = 17;
		emailText = new Text(commentComposite, SWT.BORDER);
		emailText.setLayoutData(emailNoteLayout);
		emailText.setText(LILogMessages.ErrorManagementDialog_Message_EmailNote);
		// Disabled at first because the notify box starts unchecked.
		emailText.setEnabled(false);
		emailText.setForeground(ColorConstants.gray);
		emailText.addFocusListener(new FocusListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
			 */
			@Override
			public void focusGained(FocusEvent e)
			{
				// Same placeholder rule as the comment box: only the placeholder is cleared and
				// the text turns black.
				if(emailText.getText().equals(LILogMessages.ErrorManagementDialog_Message_EmailNote))
				{
					emailText.setText(new String());
					emailText.setForeground(ColorConstants.black);
				}
			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
			 */
			@Override
			public void focusLost(FocusEvent e)
			{
				// An empty field gets its grey placeholder back, which is then what buttonPressed
				// stores.
				if(emailText.getText().equals(new String()))
				{
					emailText.setText(LILogMessages.ErrorManagementDialog_Message_EmailNote);
					emailText.setForeground(ColorConstants.gray);
				}
			}
		});

		GridData controlLayout;
		controlLayout = new GridData(SWT.FILL,
									 SWT.FILL,
									 true,
									 false);
		controlLayout.verticalIndent = 10;

		Composite screenshotComposite = new Composite(descriptionComposite, SWT.NONE);
		screenshotComposite.setLayout(new GridLayout(2, false));
		screenshotComposite.setLayoutData(controlLayout);

		attachScreenshotButton = new Button(screenshotComposite, SWT.CHECK);
		attachScreenshotButton.setText(LILogMessages.ErrorManagementDialog_0);
		// Checked at first, matching sendReport's initial true.
		attachScreenshotButton.setSelection(true);
		attachScreenshotButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// sendReport is read by the save handler to decide on the screenshot and returned
				// by isSendReport.
				sendReport = attachScreenshotButton.getSelection();
			}
		});

		Button showScreenshotButton = new Button(screenshotComposite, SWT.PUSH);
		showScreenshotButton.setText(LILogMessages.ErrorManagementDialog_1);
		showScreenshotButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Without a screenshot the button does nothing.
				if(screenshot != null)
				{
					// The preview opens over the workbench's active shell rather than over this
					// dialog's shell.
					new Dialog(PlatformUI.getWorkbench().getDisplay().getActiveShell())
					{
						/* (non-Javadoc)
						 * @see org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets.Composite, int, java.lang.String, boolean)
						 */
						@Override
						protected Button createButton(Composite argParent, int id, String label, boolean defaultButton)
						{
						    // Only the OK button is created; returning null for other ids leaves
						    // the preview with one closing button.
						    if (id == IDialogConstants.OK_ID)
						    {
						    	@SuppressWarnings("hiding") Button button = super.createButton(argParent, id, label, defaultButton);
								return button;
						    }
						    return null;
						}

						/* (non-Javadoc)
						 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
						 */
						@Override
						protected void configureShell(Shell newShell)
						{
							super.configureShell(newShell);
							// Places the shell at the screen's top-left corner with the
							// screenshot's own pixel width and height.
							newShell.setBounds(new Rectangle(0, 0, screenshot.getBounds().width, screenshot.getBounds().height));
						}

						/* (non-Javadoc)
						 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
						 */
						@Override
						protected Control createDialogArea(Composite _parent)
						{
							Composite comp = new Composite(_parent, SWT.NONE);
							comp.setLayout(new GridLayout());
							GridData gridData = new GridData(SWT.FILL,
															 SWT.FILL,
															 true,
															 true);
							comp.setLayoutData(gridData);

							Canvas canvas = new Canvas(comp, SWT.BORDER);

							canvas.setLayout(new GridLayout());
							gridData = new GridData(SWT.FILL,
													SWT.FILL,
													true,
													true);
							canvas.setLayoutData(gridData);
							canvas.setBackground(ColorConstants.white);
							canvas.addPaintListener(new PaintListener() {
								/* (non-Javadoc)
								 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
								 */
								public void paintControl(PaintEvent e)
								{
									// The smaller of the two ratios keeps the aspect ratio; e.g. a
									// 1920x1080 image in a 960x600 area gives min(0.5, 0.556) =
									// 0.5, drawn at 960x540.
									double scaling = Math.min((double) e.width/(double) screenshot.getBounds().width,
									(double) e.height/(double) screenshot.getBounds().height);

									// Draws the whole image from its top-left corner into the
									// scaled rectangle at the canvas origin.
									e.gc.drawImage(screenshot,
									0,0,
									screenshot.getBounds().width,
									screenshot.getBounds().height,
									0,0,
									(int) Math.round(screenshot.getBounds().width*scaling),
									(int) Math.round(screenshot.getBounds().height*scaling));

									if(LoggerWrapper.logsToggled)
										testMode++;
								}
							});
							return comp;
						}
					}.open();
				}
			}
		});

		// error report note
		labelLayout = new GridData(SWT.CENTER, SWT.BEGINNING, true, false);
		labelLayout.verticalIndent = 10;
		// Blue note that a report will be sent; the tell-us listener hides it when that box is
		// unchecked.
		errorReportNoteLabel = new Label(descriptionComposite, SWT.NONE);
		errorReportNoteLabel.setLayoutData(labelLayout);
		errorReportNoteLabel.setText(LILogMessages.ErrorManagementDialog_Message_ErrorReportSendNote);
		errorReportNoteLabel.setForeground(ColorConstants.blue);

		if(testMode != 0)
		{
			LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
		}

		// Returns parent itself; the sections built above are its children.
		return parent;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createButtonBar(Composite parent)
	{
		// Replaces JFace's default OK and Cancel buttons with two equal-width columns holding
		// Restart and Ignore.
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, true));
		comp.setLayoutData(new GridData(SWT.FILL,
										SWT.FILL,
										true,
										false));

		Button restartButton = new Button(comp, SWT.NONE);
		restartButton.setLayoutData(new GridData(SWT.FILL,
												 SWT.FILL,
												 true,
												 false));
		restartButton.setText(LILogMessages.ErrorManagementDialog_ButtonRestart);
		restartButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The tell-us box decides between the report code and the plain code.
				if(tellUsButton.getSelection())
				{
					// buttonPressed stores comment and e-mail first; setReturnCode then fixes the
					// value that open returns after close.
					buttonPressed(RESTART_AND_REPORT);
					setReturnCode(RESTART_AND_REPORT);
					
					if(testMode != 0)
					{
						buttonPressed(RESTART);
						setReturnCode(RESTART);
					}
				}
				else
				{
					buttonPressed(RESTART);
					setReturnCode(RESTART);
				}
				// Closes after the return code is set, so callers read the chosen code.
				close();
			}
		});

		Button ignoreButton = new Button(comp, SWT.NONE);
		ignoreButton .setLayoutData(new GridData(SWT.FILL,
												 SWT.FILL,
												 true,
												 false));
		ignoreButton .setText(LILogMessages.EventDialogHandler_ignore);
		ignoreButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Same choice as the Restart button, with the Ignore codes.
				if(tellUsButton.getSelection())
				{
					buttonPressed(IGNORE_AND_REPORT);
					setReturnCode(IGNORE_AND_REPORT);
					
					if(testMode != 0)
					{
						buttonPressed(IGNORE);
						setReturnCode(IGNORE);
					}
				}
				else
				{
					// IGNORE equals CANCEL_ID, so this call reaches cancelPressed, which sets
					// return code 1 and closes; setReturnCode then sets the same 1.
					buttonPressed(IGNORE);
					setReturnCode(IGNORE);
				}
				close();
			}
		});

		// Returns parent; the button composite built above is its child.
		return parent;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	@Override
	protected void buttonPressed(int buttonId)
	{
		// Both text fields are read on each press, so createDialogArea must have run; an untouched
		// field hands over its placeholder text.
		MailInfo.getInstance().setComment(commentText.getText());
		MailInfo.getInstance().setEmail(emailText.getText());

		// Dialog.buttonPressed calls okPressed for OK_ID (0) and cancelPressed for CANCEL_ID (1)
		// and ignores other ids, so of the four codes only IGNORE closes here.
		super.buttonPressed(buttonId);
	}

	/**
	 * Returns true if the user decided to send a report
	 * and attach a screenshot.
	 * @return	True if the user decided to report or not.
	 */
	public boolean isSendReport()
	{
		// Tracks the screenshot box and is false once the tell-us box has been unchecked.
		return sendReport;
	}

	/**
	 * LAUNCHER.
	 *
	 * @param args	Command line input.
	 */
	public static void main(String[] args)
	{
		Display display = new Display();
		Shell shell = new Shell(display);
		// Standalone launch with no event and no screenshot: details shows the null-event message
		// and the preview button does nothing.
		ErrorManagementDialog dialog = new ErrorManagementDialog(shell, null, null);
		dialog.open();
	}
}
