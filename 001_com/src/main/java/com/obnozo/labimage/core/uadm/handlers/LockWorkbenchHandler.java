/*
 * Locks the workbench behind a password dialog that reopens until the current user's password is
 * accepted, or until the dialog returns code 7, which closes all editors without saving and shuts
 * the workbench down. A successful check refreshes the user's time stamp.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.password.LockScreenDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Class which implements the handler for the command which locks / logs out the
 * current user
 */
public class LockWorkbenchHandler extends AbstractHandler
{
  /**
   * Public static flag that stays true for as long as the lock dialog is waiting for a valid
   * login.
   */
  public static boolean loginPending = false;

  /**
   * {@inheritDoc}
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    LockScreenDialog directoryDialog = new LockScreenDialog();
    loginPending = true;
    // Any other dialog result, such as a cancel, leaves the flag set and reopens the dialog.
    while (loginPending)
    {
      int result = directoryDialog.open();
      if (result == Window.OK)
      {
        try
        {
          // A wrong password is signalled by a thrown exception, so the lines after this call run
          // only when the password matched.
          LIPersistenceUtilityUADM.checkCurrentLIUserPw(LIHelperUadm.getUser(),directoryDialog.getEnteredPassword());
          loginPending = false;
          LIHelperUadm.setUserStamp(System.currentTimeMillis());
          // continue skips the reset below and re-tests the now false flag, which ends the loop.
          continue;
        }
        catch (Exception e)
        {
          // wrong password: keep the screen locked
        }
        loginPending = true;
      }
      if (result == 7){
          for (IWorkbenchPage page : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages () )
          {
              page.closeAllEditors(false);
          }
          PlatformUI.getWorkbench().close();
          loginPending = false;
      }
    }
    return null;
  }
}
