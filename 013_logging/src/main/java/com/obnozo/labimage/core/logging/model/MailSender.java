/*
 * Builds MIME mail with JavaMail and sends it, using a Properties object filled with two entries
 * in the constructor. The three-argument sendMail builds a text part plus a file attachment for
 * the address in labels[6]. It opens a transport of protocol labels[7] and connects with
 * labels[4], labels[5] and labels[8] as host, user and password. The two-argument overload sends a
 * text-only message to labels[1] through the static Transport.send. Both let every mail failure
 * propagate to the caller as an exception.
 */
package com.obnozo.labimage.core.logging.model;

import com.obnozo.labimage.core.logging.LoggerWrapper;

import java.io.File;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an Email with all specified mail properties.
 * 
 */

public class MailSender
{
    /**
     * Filled only in the constructor and passed to every session this object requests.
     */
    private Properties properties = new Properties();

    /**
     * Constructs and sets up a MailSender object.
     */
    public MailSender()
    {
        this.properties.put(MailSender.labels[3], MailSender.labels[4]);
        this.properties.put(MailSender.labels[2], MailSender.labels[1]);
    }

    /**
     * Configures the mail properties and sends the email.
     * 
     * @param subject
     *            The email subject.
     * @param emailText
     *            The message text of the email.
     * @param attachment
     *            The email attachment.
     */
    public void sendMail(String subject, String emailText, File attachment)
                    throws Exception
    {
        int count = LogArchiver.sentCount;

        // email settings
        final Session session = Session.getDefaultInstance(this.properties);

        // set mail content
        final MimeMessage message = new MimeMessage(session);
        message.setSubject(subject);
        // InternetAddress parses the address here and throws AddressException if it is malformed.
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(
                        MailSender.labels[6]));

        // email attachment
        final MimeMultipart mimeMultiPart = new MimeMultipart();
        final MimeBodyPart textBodyPart = new MimeBodyPart();
        textBodyPart.setText(emailText);
        textBodyPart.setDisposition(MailSender.labels[0]);

        final MimeBodyPart attachmentBodyPart = new MimeBodyPart();
        // The attachment must not be null, because getName is called on it. FileDataSource reads
        // the file when the message content is written, so the file must still exist at send time.
        attachmentBodyPart.setDataHandler(new DataHandler(new FileDataSource(
                        attachment)));
        attachmentBodyPart.setFileName(attachment.getName());
        attachmentBodyPart.setDisposition(MailSender.labels[9]);

        mimeMultiPart.addBodyPart(textBodyPart);
        mimeMultiPart.addBodyPart(attachmentBodyPart);

        message.setContent(mimeMultiPart);
        // saveChanges updates the MIME headers from the multipart content before the message is
        // sent.
        message.saveChanges();

        // getTransport throws NoSuchProviderException when no provider is registered for the
        // protocol named in labels[7].
        final Transport transport = session.getTransport(MailSender.labels[7]);

        // send mail
        transport.connect(MailSender.labels[4], MailSender.labels[5],
                        MailSender.labels[8]);
        // Only the single TO recipient set above is returned by getAllRecipients.
        transport.sendMessage(message, message.getAllRecipients());
        transport.close();

        // The flag flips only when the sent count read before sending was non-zero; a failed send
        // throws before this point.
        if ( count != 0 )
            LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
    }

    /**
     * Sends a text email without attachment.
     * 
     * @param emailText
     *            The message text of the email.
     * @param subject
     *            The email subject.
     */
    public void sendMail(String emailText, String subject) throws Exception
    {
        // email settings
        final Session session = Session.getDefaultInstance(this.properties);

        // set mail content
        final MimeMessage message = new MimeMessage(session);
        message.setSubject(subject);
        // labels[1] is also the value the constructor stores under key labels[2].
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(
                        MailSender.labels[1]));

        final MimeMultipart mimeMultiPart = new MimeMultipart();
        final MimeBodyPart textBodyPart = new MimeBodyPart();
        textBodyPart.setText(emailText);
        textBodyPart.setDisposition(MailSender.labels[0]);

        mimeMultiPart.addBodyPart(textBodyPart);

        message.setContent(mimeMultiPart);
        message.saveChanges();

        // The static Transport.send connects, sends and closes on its own, taking its connection
        // settings from the session properties, since no credentials are passed here.
        Transport.send(message);

        // Bumps the shared counter in LogArchiver only while the LoggerWrapper flag is set.
        if ( LoggerWrapper.logsToggled )
            LogArchiver.sentCount++;
    }

    /**
     * Built at class load. By use, index 0 is the text disposition, 6 and 1 are the recipients of
     * the two overloads, 7 the transport protocol, 9 the attachment disposition, and 2, 3 and 4
     * property keys and values.
     */
    private static final String[] labels = {
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode(""),
                             MailSender.decode("") };

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its position mod 5, cycling 67, 66, 72, 74,
        // 126. The result is interned.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

}
