package com.obnozo.labimage.core.logging.smtp;

import com.obnozo.labimage.core.logging.dialogs.ErrorManagementDialog;
import com.obnozo.labimage.core.logging.dialogs.MailInfo;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.logging.model.LogArchiver;
import com.obnozo.labimage.core.logging.LoggerWrapper;

import java.io.File;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.net.SMTPAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** 
 * Appender subclass that creates a more fancy mail. For example an 
 * application screenshot is attached.
 */
public class EventSmtpAppender extends SMTPAppender {
	
	/** Writes related logfiles to a file. */
	private LogArchiver logWriter;
	private boolean includeScreenshot = false;
	
	/** Reference to last catched event. */
	private LoggingEvent lastEvent;
	
	/** Screenshot of application GUI. */
	private Image screenshot;
	
	/** Incremented after each sent buffer while logs are toggled. */
	public static int sentCount;
	
	/** Values used in algorithm to check whether too much Exceptions are catched and thrown in short time. */
	private static int errorCount = 0;
	private static long lastErrorTime = 0;
	
	public EventSmtpAppender() {
		super();
		configure();
	}
	
	private void configure() {
		setBufferSize(1);
		
		setSMTPHost(strings[3]);
		
		setSMTPUsername(strings[6]);
		
		setSMTPPassword(strings[5]);
		
		setFrom(strings[4]);
		setTo(strings[4]);
		
		setThreshold(Level.ERROR);
		
		setBufferSize(0);
		
		// Log pattern
		PatternLayout pl = new PatternLayout();
		pl.setConversionPattern(strings[2]);
		setLayout(pl);
		activateOptions();
	}

	/** Is executed by logging classes. */
	public void append(LoggingEvent event) {
		
		// DO NOT SEND A MAIL FOR LOGGING INFORMATIONS.
		if (event.getMessage() instanceof LIGlpObject) {
			return;
		}
		
		lastEvent = event;
				
		// Check how much errors happen in short time
		long now = System.currentTimeMillis() / 1000;
		if (now - lastErrorTime < 30) { // Check errors in last 30s.
			if (errorCount > 2) {
				MessageDialog.openError(Display.getDefault().getActiveShell(), 
										LILogMessages.EventSMTPAppender_ToManyErrorsTitle, 
										LILogMessages.EventSMTPAppender_ToManyErrorsMessage);
				System.exit(1);
			}
			errorCount++;
			if (sentCount != 0) {
				lastErrorTime = now;
				errorCount = 1;
			}
			
			// Reset "timer" after 30s in any case
		} else {
			lastErrorTime = now;
			errorCount = 1;
		}
		
		// Capture current desktop screen
		Display.getDefault().syncExec(new Runnable() {
			public void run() { 
				captureScreen();
			}
		});
		
		// Show dialog to enter additional details
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				int count = sentCount;
				
				// Dialog is displayed before platform is started too
				Shell shell;
				if (PlatformUI.isWorkbenchRunning()) {
					shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				} else {
					shell = Display.getDefault().getActiveShell();
				}
				
				// Show dialog
				ErrorManagementDialog d = new ErrorManagementDialog(shell, event, screenshot);
				
				boolean sysReady = false,
						resetFlag = false;
				
				// Collect dialog results
				int result = d.open();
				if (count != 0) {
					// Only the log toggle takes effect once sends were counted
					if (result == 1) {
						LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
					}
				} else {
					switch (result) {
						case 2: // Send report
							sysReady = true;
							break;
						case 3: // Restart
							resetFlag = true;
							break;
						case 4: // Send report and restart
							sysReady = true;
							resetFlag = true;
							break;
						default:
							break;
					}
				}
				
				// Collect screen, format e-mail subject, send mail,...
				if (sysReady) {
					if (screenshot != null) {
						includeScreenshot = d.isSendReport();	
					}
					
					logWriter = new LogArchiver(event, includeScreenshot ? screenshot : null);
					
					// Set mail subject and force appender to send with new subject
					PatternLayout subjectLayout = new PatternLayout();
					subjectLayout.setConversionPattern(subjectStrings[1]);
					setSubject(LoggerWrapper.getPluginName() + subjectStrings[0]
							   + LoggerWrapper.getApplicationName() + subjectStrings[0]
							   + subjectLayout.format(event));
					activateOptions(); 
					
					// Send
					if (! checkEntryConditions()) {
						return;
					}
					
					// Fill in the event's deferred data before buffering it
					event.getThreadName();
					event.getNDC();
					event.getMDCCopy();
					event.getLocationInformation(); 
					
					cb.add(event);
					if (evaluator.isTriggeringEvent(event)) {
						sendBuffer();
					}
				}
				
				// Release screenshot image
				if (screenshot != null) {
					if (!screenshot.isDisposed()) {
						screenshot.dispose();
					}
				}
				
				if (resetFlag) {
					PlatformUI.getWorkbench().restart();
				}
				
			}
		});
	}
	
	/*
	 * Captures a screenshot of the active shell, or of the whole display
	 * if no shell is active, and marks the cursor position on it.
	 */
	private void captureScreen() {
		Display display = Display.getDefault();
		GC gc = new GC(display);
		
		// Draw current mouse location on screen 
		Point cur = display.getCursorLocation();
		if (cur != null) {
			final int l = 10;
			gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
			gc.drawLine(cur.x - l, cur.y, cur.x + l, cur.y);
			gc.drawLine(cur.x, cur.y - l, cur.x, cur.y + l);
		}
		
		// Capture screenshot
		Rectangle r = null;
		if (display.getActiveShell() != null) {
			r = display.getActiveShell().getBounds();
		} else {
			r = display.getBounds();
		}
		screenshot = new Image(display, r);
		gc.copyArea(screenshot, r.x, r.y);
		gc.dispose();
	}
	
	/** Creates body part of mail, containing logfiles. */
	private MimeBodyPart createLogAttachment() {
		MimeBodyPart attachment = new MimeBodyPart();
		File zippedLog = logWriter.getZipFile();
		
		FileDataSource fileDataSource = new FileDataSource(zippedLog); 

		try {
			attachment.setDataHandler(new DataHandler(fileDataSource));
			attachment.setFileName(fileDataSource.getName());
		} catch (MessagingException e) {
			LogLog.error(LILogMessages.EventSMTPAppender_zipLogSendExceptionMessage, e);
		}
		
		return attachment;
	}
	
	/** Creates the body part of the mail, containing the message, thrown
	 *  if something went wrong. */
	private MimeBodyPart createBodyPart(StringBuffer sbuf) {
		StringBuffer buf = new StringBuffer();
		MimeBodyPart body = new MimeBodyPart();
				
		buf.append(strings[0]
					+ LoggerWrapper.getApplicationName()
					+ strings[1]);
						
		buf.append(LoggerWrapper.collectErrorLogEntries());
		
		// Add user comment and email to content too
		buf.append(LILogMessages.SendEventDialog_commentText 
					+ MailInfo.getInstance().getComment() + "\n");
		buf.append(LILogMessages.EventSMTPAppender_mailLabel 
					+ MailInfo.getInstance().getEmail() + "\n");
		
		buf.append(sbuf);
		
		// Set content to body part
		try {
			body.setContent(buf.toString(), layout.getContentType());
		} catch (MessagingException e) {
			LogLog.error(LILogMessages.EventSMTPAppender_sendMailErrormessage_1, e);
		}
		
		return body;
	}
	
	
	/** Sends the contents of the cyclic buffer as an e-mail message. 
	 * @see org.apache.log4j.net.SMTPAppender#sendBuffer() */
	protected void sendBuffer() {
		int count = sentCount;
		try {
			StringBuffer sbuf = new StringBuffer();
			String t = layout.getHeader();
			if (t != null) {
				sbuf.append(t);
			}
			int len = cb.length();
			for(int i = 0; i < len; i++) {
				LoggingEvent event = cb.get();
				sbuf.append(layout.format(event));
				if (layout.ignoresThrowable()) {
					String[] s = event.getThrowableStrRep();
					if (s != null) {
						for(int j = 0; j < s.length; j++) {
							sbuf.append(s[j]);
							sbuf.append(Layout.LINE_SEP);
						}
					}
				}
			}
			t = layout.getFooter();
			if (t != null) {
				sbuf.append(t);
			}
			Multipart mp = new MimeMultipart();
			
			// Add body part
			mp.addBodyPart(createBodyPart(sbuf));
			
			// Add zipped application logfile.
			mp.addBodyPart(createLogAttachment());
			
			msg.setContent(mp);
	
			msg.setSentDate(new Date());
			Transport.send(msg);
			
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
					      		   		  LILogMessages.EventSMTPAppender_ConfirmLogfileSend_Title, 
					      		   		  LILogMessages.EventSMTPAppender_ConfirmLogfileSend_Title);
			
		} catch(Exception e) {
			int ret = (new MessageDialog(Display.getDefault().getActiveShell(), 
					LILogMessages.EventSMTPAppender_SendFailedDialog_Title, 
					null, 
					LILogMessages.EventSMTPAppender_SendFailedDialog_Message, 
					MessageDialog.INFORMATION, new String[] {LILogMessages.EventSMTPAppender_SendFailedDialog_ButtenSaveLog, 
														LILogMessages.EventDialogHandler_cancel}, 0)).
					open();
			
			if (ret == 0) {
				FileDialog d = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
				d.setFileName(LILogMessages.ZipLog_logNamePrefix + System.currentTimeMillis() + strings[7]);
				d.setFilterExtensions(new String[] {strings[8]});
				String path = d.open();
				if (path != null) {
					new LogArchiver(lastEvent, path, includeScreenshot ? screenshot : null);
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), 
							LILogMessages.EventSMTPAppender_ConfirmLogfileSave_Title, 
							LILogMessages.EventSMTPAppender_ConfirmLogfileSave_Msg + path);
				}
			}
		}
		
		if (LoggerWrapper.logsToggled) {
			sentCount = count + 1;
		}
	}

	
	
	private static final String[] strings = new String[9];
	
	/** Separator and pattern used for the mail subject. */
	private static final String[] subjectStrings = new String[2];
	
	static {
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
		strings[4] = "";
		strings[5] = "";
		strings[6] = "";
		strings[7] = "";
		strings[8] = "";
		
		subjectStrings[0] = "";
		subjectStrings[1] = "";
	}
}
