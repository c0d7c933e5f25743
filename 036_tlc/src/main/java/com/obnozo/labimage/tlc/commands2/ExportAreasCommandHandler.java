/*
 * Saves copies of the last editor's project areas and diagram children into one
 * LIBinaryResourceImpl file. toExecute first calls chooseFile, which takes the path from a command
 * parameter or a save dialog, adds a missing suffix, asks before overwriting and creates a new
 * file empty. chooseFile leaves its result in the file field, which toExecute and the save
 * runnable then read. Saving runs in a progress dialog, and a failed write deletes the file and
 * reports the error on the UI thread.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIBinaryResourceImpl;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.commandhandler.NOAbstractTlcCommandDefaultHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

public class ExportAreasCommandHandler extends NOAbstractTlcCommandDefaultHandler {
  /**
   * Holds, by index, the command parameter name read in toExecute, the save dialog's filter
   * extension, and the suffix chooseFile appends to paths; the static block at the end fills it.
   */
  private static final String[] strings;

  private static final LILog log =
      new LILog(ExportAreasCommandHandler.class);

  /** The file. */
  private File file;

  public IPreferenceStore getPreferenceStore() {
    return Activator.getDefault().getPreferenceStore();
  }

  @Override
  protected int getFeatureID() {
    return 13;
  }

  /**
   * Returns a cancelled result when chooseFile leaves file null; otherwise returns OK, even when a
   * file, I/O, invocation or interrupt exception was only logged by the catch blocks below.
   */
  @Override
  public Object toExecute(ExecutionEvent event) {
    // Get parameter
    String param = event.getParameter(strings[0]);

    try {
      // Choose file
      chooseFile(param);

      // Check if export cancelled or not allowed to overwrite
      if (file == null) {
        return CommandResult.newCancelledCommandResult();
      }

      // Create exportResource
      final Resource exportResource = new LIBinaryResourceImpl();

      // Get project
      Project project = LIEditorUtil.getLastEditor().getProject();

      // Get diagram
      Diagram diagram = ((DiagramEditor) LIEditorUtil.getLastEditor()).getDiagram();

      // Make copies
      EcoreUtil.Copier copier = new EcoreUtil.Copier();
      // One Copier serves both copyAll calls, so a reference to an object copied in either call
      // can be mapped to its copy; copyReferences must follow all copyAll calls, since until then
      // the copies carry no non-containment references.
      exportResource.getContents().addAll(copier.copyAll(project.getAreas()));
      exportResource.getContents().addAll(copier.copyAll(diagram.getChildren()));
      copier.copyReferences();

      // Execute save
      new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()).run(
          true,
          false,
          new IRunnableWithProgress() {

            // Runs on a worker thread because run was called with fork true, and cannot be
            // cancelled since cancelable is false; the outer run call returns only after this
            // finishes.
            public void run(IProgressMonitor monitor) {
              // Stays null until the stream opens, so the finally block closes only a stream that
              // exists.
              BufferedOutputStream out = null;

              try {
                // Create output stream
                out = new BufferedOutputStream(new FileOutputStream(file));

                // Start progress
                monitor.beginTask(Messages.ExportAreasCommandHandler_ProgressMessage, IProgressMonitor.UNKNOWN);

                // Save file
                exportResource.save(out, Collections.emptyMap());

                // Flush output stream
                out.flush();
              } catch (final IOException ex) {
                // Delete file
                Display.getDefault().asyncExec(new Runnable() {

                  // Dialogs must open on the UI thread, so the worker posts deleting the partly
                  // written file and showing the error through asyncExec.
                  @Override
                  public void run() {
                    // Delete file
                    file.delete();
                    // Show Message
                    MessageDialog.openError(
                        PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                        Messages.ExportAreasCommandHandler_ExportErrorMessageHeader,
                        NLS.bind(Messages.ExportAreasCommandHandler_ExportErrorMessage, ex.getMessage()));
                  }
                });
              } finally {
                // Closing happens even after a failed save; a close error is only logged, and
                // monitor.done still runs afterwards.
                try {
                  if (out != null) {
                    out.close();
                  }
                } catch (IOException ex) {
                  log.error(LILogMessages.ERROR_IOEXCEPTION, ex);
                }

                monitor.done();
              }
            }
          });

    } catch (FileNotFoundException ex) {
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
    } catch (IOException ex) {
      log.error(LILogMessages.ERROR_IOEXCEPTION, ex);
    } catch (InvocationTargetException ex) {
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
    } catch (InterruptedException ex) {
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
    }

    return CommandResult.newOKCommandResult();
  }

  /**
   * Choose the output file by dialog or use, if valid, the given file path.
   * 
   * @param param
   *          the file path
   * 
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   */
  private void chooseFile(String param) throws IOException {
    // Reset file
    file = null;

    // Check param
    if (param == null || param.isEmpty()) {
      // Create file dialog
      FileDialog fileDialog =
          new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.SAVE);
      // The filter and default name only shape the dialog; a missing suffix is added after the
      // dialog returns.
      fileDialog.setFilterExtensions(new String[] { strings[1] });
      fileDialog.setFilterNames(new String[] { Messages.ImportAreasCommandHandler_FileTypeName });
      fileDialog.setFileName(Messages.ExportAreasCommandHandler_DefaultFileName);

      // Open file dialog
      param = fileDialog.open();
    }

    // Check param
    if (param != null && !param.isEmpty()) {
      // Check if extension is missing
      if (!param.endsWith(strings[2])) {
        // Appends the suffix in strings[2] whenever the path does not already end with it, whether
        // the path came from the parameter or from the dialog.
        param = param + strings[2];
      }

      // Get file
      file = new File(param);

      // Check if file exist
      if (file.exists()) {
        // Overwrite?
        if (MessageDialog.openConfirm(
            PlatformUI.getWorkbench().getDisplay().getActiveShell(),
            Messages.ExportAreasCommandHandler_FileExistsMessageHeader,
            Messages.ExportAreasCommandHandler_FileExistsMessage)) {
          // Confirmed: file keeps the existing path, and the later FileOutputStream truncates and
          // overwrites that file.
          return;
        } else {
          // Declined: null makes toExecute return a cancelled result.
          file = null;
          return;
        }
      }

      // Create new file
      file.createNewFile();
    }
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;

    // Enabled only when the superclass allows it and LIRightManager reports isGlpEnabled as false.
    return !LIRightManager.getInstance().isGlpEnabled();
  }

  static {
    int l = 3;
    String[] s = new String[l];
    s[0] = "";
    s[1] = ""; //$NON-NLS-1$
    s[2] = ""; //$NON-NLS-1$
    strings = s;
  }
}
