package com.obnozo.labimage.core.logging.external.dev.tools;

import com.obnozo.labimage.core.logging.model.MailSender;

import java.io.File;

/**
 * Singleton that forwards support mails to {@link MailSender}.
 */
public class LISendMailToSupport extends MailSender {

	/** The singleton instance of <code>LISendMailToSupport</code>. */
	private static LISendMailToSupport instance = null;
	
	public static boolean mailEnabled = false;

	/**
	 * @return The singleton instance of the <code>LISendMailToSupport</code>.
	 */
	public static LISendMailToSupport getInstance() {
		// Created on the first call; every later call returns that same instance.
		if(instance == null) { instance = new LISendMailToSupport(); }
		
		return instance;
	}
	
	@Override
	public void sendMail(String subject, String message, File attachment)throws Exception {
		// Delegates unchanged to MailSender, including any Exception it throws.
		super.sendMail(subject, message, attachment);
	}
	
	@Override
	public void sendMail(String subject, String message)throws Exception {
		super.sendMail(subject, message);
	}

}
