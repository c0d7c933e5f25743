/*
 * Handles the delete-project command: it checks the admin right, reads the selected objects from
 * the command parameters, refuses when any selected project or folder content is open or in use,
 * and asks for confirmation before deleting. Confirmation is a password prompt through
 * PasswordChangeHelper when GLP mode is on, and a yes/no question otherwise. The deletion or
 * disabling itself runs inside a progress dialog through the handler's ProjectDeleter, which
 * receives the value that PasswordChangeHelper stored.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.handlers.ProjectDeleter;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;

/**
 * Deletes a project. The logic to this is provided by an instance of the
 * ProjectDeleter class
 */
public class DeleteProjectHandler extends AbstractHandler
{
  /**
   * Shared logger for this handler; the deletion runnable also writes to it from the progress
   * dialog's worker thread.
   */
  private static LILog LOG = new LILog(DeleteProjectHandler.class);
  
  /**
   * One deleter per handler instance, reused by every execution and captured by the anonymous
   * runnable in execute.
   */
  private final ProjectDeleter deleteProject = new ProjectDeleter();

  /**
   * The parameter key under which the command receives the selection
   */
  private static final String SELECTION_KEY = decode("");
  
  /**
   * Reverses the XOR encoding of a string constant.
   */
  private static String decode(String encoded)
  {
    // toCharArray returns a new array, so the characters are changed in place without touching the
    // argument string.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key cycles with period five by index, so index 7 uses the same key as index 2 because
      // 7 % 5 = 2.
      switch (i % 5)
      {
        case 0:
          key = 48;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 27;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 70;
          break;
      }
      // XOR is its own inverse, so applying the same key sequence to the encoded text restores the
      // plain text one character at a time.
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes the result the canonical String instance for its text.
    return new String(chars).intern();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    // Only users holding the admin right may delete; others get an error dialog and nothing else
    // happens.
    if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN))
    {
      MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),
              Messages.ProjectPropertySheetSection_InfoText, Messages.ProjectPropertySheetSection_DeleteInfoHead); 
      return null;
    }
    
    Map parameters = event.getParameters();
    
    // The cast assumes the caller stored an Object array under SELECTION_KEY.
    final Object[] selection = (Object[]) parameters.get(SELECTION_KEY);
    
    // An empty selection ends the command without any dialog.
    if (selection.length == 0)
    {
      return null;
    }
    
    // Deletion is refused as a whole if any selected item is open or in use, and this is checked
    // before the user is asked to confirm.
    if (hasOpenProjects(selection))
    {
      MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DeleteCommandhandlerProject_0, Messages.DeleteCommandhandlerProject_1);
      return null;
    }
    boolean success = true;
    // In GLP mode the password dialog repeats until the check succeeds or is cancelled; otherwise
    // a plain yes/no question decides.
    if (LIRightManager.getInstance().isGlpEnabled())    
    {
        success = PasswordChangeHelper.changePassword(Messages.DeleteCommandhandlerProject_deactivateQuestionTitle, 
                Messages.DeleteCommandhandlerProject_deactivateQuestionMessage);
    }
    else
    {
        success = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),Messages.DeleteCommandhandlerProject_deleteQuestionTitle,Messages.DeleteCommandhandlerProject_deleteQuestionMessage);        
    }

    if (success)
    {
      final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(
              PlatformUI.getWorkbench().getDisplay().getActiveShell());
      try
      {
        // fork is true, so the runnable runs outside the UI thread, and cancelable is false, so a
        // started deletion cannot be stopped from the dialog.
        progressMonitorDialog.run(true, false, new IRunnableWithProgress()
        {
          public void run(IProgressMonitor monitor)
          {
            try
            {
              // The total work is the number of selected items, for example three selected objects
              // give a task of three units.
              monitor.beginTask(Messages.DeleteCommandhandlerProject_progressmessageDelete, selection.length);
              // The value captured by PasswordChangeHelper is passed along as a one-element array.
              deleteProject.deleteOrDisableProject(selection,monitor, new String[]{PasswordChangeHelper.getNewPassword()});
            }
            catch (Exception e)
            {
              // Any failure during deletion is logged here and not rethrown, so the progress
              // dialog returns normally.
              e.printStackTrace();
              LOG.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
            }
            finally
            {
              // done runs in every case so the progress dialog can close even after a failure.
              monitor.done();
            }
          }
        });
      }
      catch (InvocationTargetException e)
      {
        LOG.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
      }
      catch (InterruptedException e)
      {
          LOG.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
      }
    }
    
    return null;
  }
  
  /**
   * Returns true at the first selected item that blocks deletion; objects that are neither Project
   * nor Folder are ignored.
   */
  private boolean hasOpenProjects(Object[] selection)
  {
    for (Object obj : selection)
    {
      if (obj instanceof Project)
      {
        Project p = (Project)obj;
        // Outside UADM mode a project counts as open when an ILIEditor in the active page shows a
        // project with the same id; editors not yet restored are skipped because getEditor(false)
        // returns null for them.
        if(!LIRightManager.getInstance().isUADM()){
            IEditorReference[] references = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
            for (IEditorReference ref : references)
            {
                IEditorPart editor = ref.getEditor(false);
                if (editor instanceof ILIEditor)
                {
                    ILIEditor labImageEditor = (ILIEditor)editor;
                    if (labImageEditor.getProject().getId() == p.getId())
                    {
                        return true;
                    }
                }
            }
        }else{
        	// In UADM mode the project's stored status decides, not the open editors.
        	if (p.getStatus().equals(ProjectStatus.IN_USE)){
        		return true;
        	}
        }
      }
      
      // Folders are checked through LIHelperLabImage, which looks at the projects they contain.
      if (obj instanceof Folder && LIHelperLabImage.containsProjectsInUse((Folder)obj))
      {
        return true;
      }
    }
    return false;
  }
}
