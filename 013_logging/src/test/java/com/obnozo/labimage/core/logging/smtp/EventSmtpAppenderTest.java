/*
 * Runs the mail appender against a one-message SMTP sink on the loopback address. An ERROR event
 * opens the error dialog, a timer presses "ignore" and closes the confirmation, and the appender
 * sends the report. The sink thread stores each DATA line in a shared buffer and ends at QUIT, or
 * when no more input comes. The test thread dispatches until then or for 30 seconds, and then
 * checks the recipient, the exception text and an attachment.
 */
package com.obnozo.labimage.core.logging.smtp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * An ERROR event opens the error dialog; "ignore" with "tell us" checked mails the report with the zipped log
 * to the SMTP server of the appender's settings: here a sink on this machine that keeps what it receives.
 */
class EventSmtpAppenderTest {

	/**
	 * StringBuffer is synchronized, because the sink thread appends to it while the test thread
	 * reads it after the loop.
	 */
	private final StringBuffer received = new StringBuffer();

	/** A minimal SMTP server for one message: answers every command and keeps the DATA. */
	private void serveOne(ServerSocket server) {
		// Accepts a single connection, which is closed on return.
		try (Socket socket = server.accept()) {
			// ISO-8859-1 maps every byte to one character, so any 8-bit mail data reads without
			// decoding errors.
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = socket.getOutputStream();
			out.write("220 sink\r\n".getBytes());
			String line;
			boolean data = false;
			while ((line = in.readLine()) != null) {
				if (data) {
					// A line with a single dot ends the DATA section, which is marked with "<end>"
					// so the test can see the message was completed.
					if (line.equals(".")) {
						data = false;
						received.append("\n<end>");
						out.write("250 ok\r\n".getBytes());
					} else {
						received.append(line).append('\n');
					}
				} else if (line.startsWith("DATA")) {
					data = true;
					out.write("354 go on\r\n".getBytes());
				} else if (line.startsWith("QUIT")) {
					out.write("221 bye\r\n".getBytes());
					return;
				} else {
					// Every other command gets a plain success reply.
					out.write("250 ok\r\n".getBytes());
				}
			}
		} catch (Exception e) {
			// A failure is written into the buffer, so the assertion messages show it.
			received.append("sink failed: ").append(e);
		}
	}

	/**
	 * Searches the control tree depth first for the first button with the given text, or returns
	 * null if there is none.
	 */
	private static Button find(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void errorReportIsMailedWithTheZippedLogWhenTheUserAsksForIt() throws Exception {
		// If no extension registry exists, a default provider that creates a new registry is
		// installed, so later getRegistry calls return one.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		Display display = Display.getDefault();
		// Port 0 picks a free port, the backlog is one connection, and the socket listens only on
		// the loopback address.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread sink = new Thread(() -> serveOne(server));
			sink.start();

			EventSmtpAppender appender = new EventSmtpAppender();
			appender.setSMTPHost(InetAddress.getLoopbackAddress().getHostAddress());
			appender.setSMTPPort(server.getLocalPort());
			appender.setFrom("labimage@localhost");
			appender.setTo("support@localhost");
			appender.activateOptions();

			// Every 200 ms, shells showing the ignore button get it pressed, and any other shell
			// is closed.
			Runnable answer = new Runnable() {
				public void run() {
					for (Shell shell : display.getShells()) {
						Button ignore = find(shell, LILogMessages.EventDialogHandler_ignore);
						if (ignore != null) {
							ignore.notifyListeners(SWT.Selection, null);
						} else {
							shell.close(); // the confirmation after sending
						}
					}
					display.timerExec(200, this);
				}
			};
			display.timerExec(200, answer);
			// Calling append directly skips the threshold and filter checks that doAppend would
			// make.
			appender.append(new LoggingEvent(Logger.class.getName(), Logger.getLogger("test"), Level.ERROR,
					"analysis failed", new IllegalStateException("boom")));

			// The loop ends when the sink thread returns after QUIT, or after 30 seconds.
			long end = System.currentTimeMillis() + 30000;
			while (sink.isAlive() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// Cancels the repeating timer so it stops touching shells after the test.
			display.timerExec(-1, answer);
		}
		String mail = received.toString();
		// "<end>" shows that the sink received a complete DATA section.
		assertTrue(mail.contains("<end>"), mail);
		assertTrue(mail.contains("To: support@localhost"), mail);
		assertTrue(mail.contains("IllegalStateException: boom"), mail); // the layout's pattern is hidden (blank): the stack trace stands for the event
		assertTrue(mail.contains("Content-Disposition: attachment"), mail);
	}
}
