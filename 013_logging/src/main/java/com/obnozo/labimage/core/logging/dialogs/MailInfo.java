package com.obnozo.labimage.core.logging.dialogs;

/**
 * Holds the comment and the e-mail address that the user enters in the
 * error dialog, until the report mail is written.
 */
public class MailInfo {

	/** The shared instance. */
	private static MailInfo instance;

	private String comment;

	private String email;

	private MailInfo() {
	}

	/**
	 * Returns the shared instance.
	 * @return the instance
	 */
	public static synchronized MailInfo getInstance() {
		if (instance == null) {
			instance = new MailInfo();
		}
		return instance;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
