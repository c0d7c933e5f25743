/*
 * Opens a ChangePasswordDialog for the logged-in user, handing it a Hibernate session with which
 * the loaded user object has been associated. When the dialog ends with OK, a change is recorded
 * through LIUADMLogging, and the session is closed in every case.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.db.external.LIPersistenceUtilityUADM;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.password.ChangePasswordDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.hibernate.Session;

/**
 * Class which implements the handler for the command which opens the dialog for
 * changing the password of the current user.
 */
public class UserEditHandler extends AbstractHandler
{
  /**
   * {@inheritDoc}
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // The session is opened before the try, so the finally block closes it even if loading the
    // user or the dialog fails.
    Session session = LIPersistenceUtilityUADM.getInstance().createSession();
    try
    {
      LIUser user = LIPersistenceUtilityUADM.getInstance().getUserbyName(LIHelperUadm.getSchema(), LIHelperUadm.getUser());
      // update associates the loaded user with this session, and the same session is then passed
      // to the dialog.
      session.update(user);
      ChangePasswordDialog directoryDialog = new ChangePasswordDialog(LIHelperPlatform.getDisplay().getActiveShell(), user, 
          session);
      int result = directoryDialog.open();
      // Logging happens only when the dialog ends with OK, not on cancel.
      if (result == Window.OK) LIUADMLogging.getInstance().change(4, null, user);
    }
    finally
    {
      if (session != null) session.close();
    }
    return null;
  }
}
