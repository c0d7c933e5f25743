/*
 * Asks the current user to confirm their password in a PasswordInfoDialog and checks it through
 * the persistence layer. changePassword repeats the attempt, showing an error after each failed
 * check, until a check succeeds or the dialog is cancelled. The exception of the last attempt and
 * the text taken from the dialog are kept in static fields, and callers read the latter afterwards
 * through getNewPassword.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.external.Messages;
import com.obnozo.labimage.core.uadm.password.PasswordInfoDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class PasswordChangeHelper
{
  public static final int RESULT_SUCCESS = 0;
  
  public static final int RESULT_FAILURE = 1;
  
  public static final int RESULT_CANCELLED = 2;
  
  /**
   * Exception from the most recent failed check, used for the error text; cleared at the start of
   * each attempt.
   */
  private static Exception lastException = null;

/**
 * Reset to null at the start of each attempt and set only by a successful one, so it is null after
 * a cancel or a failed check.
 */
private static String newPassword;
  
  public static boolean changePassword(String title, String message)
  {
    while (true)
    {
      switch (attemptPasswordChange(title, message))
      {
        case RESULT_SUCCESS:
          return true;
          
        // A failure shows the stored exception's message, or a generic text when none was stored,
        // then breaks out of the switch and loops to a new attempt.
        case RESULT_FAILURE:
          MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
                  Messages.UADMResourceListener_0, 
              (lastException != null ? lastException.getLocalizedMessage() : Messages.UADMResourceListener_1)); 
          
          break;
          
        default:
          return false;
      }
    }
  }
  
  private static int attemptPasswordChange(String title, String message)
  {
    // Stays RESULT_CANCELLED when the dialog closes with anything but OK.
    int result = RESULT_CANCELLED;
    lastException  = null;
    newPassword = null;
    PasswordInfoDialog fedit = new PasswordInfoDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
            title,message);
    if (fedit.open() == IDialogConstants.OK_ID)
    {
      try
      {
          LIPersistenceUtilityUADM.checkCurrentLIUserPw(LIHelperUadm.getUser(),
              fedit.getPassword());
          newPassword = fedit.getUserName();
        result = RESULT_SUCCESS;
      }
      catch (Exception e)
      {
        lastException = e;
        result = RESULT_FAILURE;
      }
    }
    return result;
  }

  public static String getNewPassword()
  {
    return newPassword;
  }
}
