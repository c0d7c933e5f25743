package com.obnozo.labimage.core.uadm.external;

import com.obnozo.labimage.core.uadm.handlers.PasswordChangeHelper;

public class LIApproveChecker extends PasswordChangeHelper {
	
	public static int checkCount = 0;
	
	/**
	 * Approve project pw check.
	 *
	 * @param existingPassword the existing password
	 * @param comment the comment
	 * @return true, if successful
	 */
	public static boolean approveProjectPwCheck(final String existingPassword, final String comment) {
		return changePassword(existingPassword, comment);
	}
	
	/**
	 * Gets the comment.
	 *
	 * @return the comment
	 */
	public static String getComment(){
		
		return getNewPassword();
	}
	
}
