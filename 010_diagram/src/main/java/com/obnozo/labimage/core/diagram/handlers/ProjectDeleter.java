/*
 * Removes or deactivates the projects found in a selection of objects and reports progress to a
 * monitor, with one unit of work per project. When the right manager reports GLP enabled, projects
 * are set to inactive and logged as GLP actions; they are deleted only if
 * LicensedHandler.skipChecks is also set. Otherwise, each project is reloaded and deleted together
 * with its diagram, and selected folders that have no matching rows are deleted. Persistence names
 * come from a static string array built at class load. Both passes reset the shared processedCount
 * when they finish.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class ProjectDeleter {
  
  private static LILog logger;
  
  /**
   * Total number of Project instances in the current call, used as the denominator in the progress
   * subtask messages.
   */
  private int projectCount;
  /**
   * Pre-incremented before each message, so the first one reads 1 of N.
   */
  private int processedCount = 0;
  
  /**
   * The monitor must be non-null here because beginTask is called unconditionally, even though
   * later steps check for null. glpParameter is passed unchanged to the GLP log entries.
   */
  public void deleteOrDisableProject(Object objects[], IProgressMonitor monitor, String[] glpParameter){
    projectCount = countProjects(objects);
    // Total work equals the project count; folders add no work units.
    monitor.beginTask(Messages.DeleteCommandhandlerProject_progressmessageDelete, projectCount);
    if (LIRightManager.getInstance().isGlpEnabled()){
      deactivateProjects(objects, monitor, glpParameter);
      if (!LicensedHandler.skipChecks){
        return;
      }
    }
    // Reached when GLP is disabled, or after deactivation when skipChecks is set.
    deleteProjects(objects, monitor);
  }

  /**
   * Counts only Project instances; for example, two projects and one folder give 2.
   */
  private int countProjects(Object[] objects){
    int count = 0;
    for (Object object : objects){
      if (object instanceof Project){
        count++;
      }
    }
    return count;
  }

  private void deactivateProjects(Object[] objects, IProgressMonitor monitor, String glpParameter[]){
    for (Object object : objects){
      // The label lets a project that is in use skip the status update while still reaching the
      // progress step below.
      deactivate:
      if (object instanceof Project){
        Project p = (Project) object;
        String projectType = p.getType();
        LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(projectType);
        // A missing GLP license for any project's type ends the whole pass. The error is shown
        // asynchronously on the UI thread, later objects are neither deactivated nor counted, and
        // processedCount is not reset.
        if (!LIRightManager.getInstance().checkGLPLicense(type)){
          Display.getDefault().asyncExec(new Runnable(){
            @Override
            public void run(){
              MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.NoGlpLicenseShort, Messages.NoGlpLicense);
            }
          });
          return;
        }
        if (p.getStatus() == ProjectStatus.IN_USE){
          // The information dialog opens on the calling thread, not through the Display.
          MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeleteCommandhandlerProject_projectInUseTitle, 
              NLS.bind(Messages.DeleteCommandhandlerProject_currentlyInUseMessage, p.getName(), p.getUserCurrent()));
          // a project in use is not deactivated, but still counts towards the progress
          if (!LicensedHandler.skipChecks){
            break deactivate;
          }
        }
        // Stores ProjectStatus.INAKTIV for the row matched by the project id, using the
        // persistence utility selected by lookupStrings[2].
        LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[2]).setSingleAttribute(
            lookupStrings[1], lookupStrings[4], lookupStrings[0], ProjectStatus.INAKTIV, new String[]{lookupStrings[3]}, new Object[]{p.getId()});
        // The project id is set on LILog before the GLP entry is written.
        LILog.setProjectId(p.getId());
        logger.glpAction(12, Messages.ProjectExplorerView_projectHeader, p.getName(), Messages.DeleteCommandhandlerProject_GLP_deactivate, glpParameter);
        // Listeners are notified through the after-delete event even though the project is only
        // deactivated.
        LIHelperLabImage.fireAfterDeleteProject(p);
      }
      // This block runs for every object, so with two projects and one folder the subtask index
      // reaches 3 while projectCount is 2.
      if (monitor != null){
        monitor.subTask(NLS.bind(Messages.DeleteProject_0, ++processedCount, projectCount));
        monitor.worked(1);
      }
    }
    processedCount = 0;
  }

  /**
   * Projects are collected first and deleted one by one; folders are handled afterwards.
   */
  private void deleteProjects(Object[] objects, IProgressMonitor monitor){
    ArrayList<Folder> emptyFolders = new ArrayList<Folder>();
    ArrayList<Project> projects = new ArrayList<Project>();
    // Assemble list of projects and folders to delete
    for (Object object : objects){
      if (object instanceof Project){
        projects.add((Project) object);
        if (!LicensedHandler.skipChecks){
          continue;
        }
      }
      if (object instanceof Folder){
        emptyFolders.add((Folder) object);
      }
    }

    // Delete projects
    for (Project p : projects){
      // The diagram is looked up by the project's diagram id, and only the first matching row is
      // used.
      Diagram diagram = null;
      if (LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[2]).getRows(lookupStrings[9], lookupStrings[5],
          new String[]{lookupStrings[8]}, new Object[]{p.getDiagramID()}).size() > 0){
        diagram = (Diagram) LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[2]).getRows(lookupStrings[9], lookupStrings[5],
            new String[]{lookupStrings[8]}, new Object[]{p.getDiagramID()}).get(0);
      }
      // With a diagram, the project to delete is the diagram's element; without one, it is
      // reloaded by id, and an empty result makes get(0) throw.
      p = diagram == null
          ? (Project) LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[2]).getRows(lookupStrings[1], lookupStrings[0],
              new String[]{lookupStrings[3]}, new Object[]{p.getId()}).get(0)
          : (Project) diagram.getElement();
      // Logging and listener notification follow only when deleteAll reports success, but progress
      // advances either way.
      if (LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(
          lookupStrings[2]).deleteAll(diagram == null ? new Object[]{p} : new Object[]{p, diagram}))
      {
        // Projekt deleted in database -> do necessary action for other components
        LILog.setProjectId(p.getId());
        logger.glpDeleteProject(p.getName(), null);
        LIHelperLabImage.fireAfterDeleteProject(p);
      }
      if (monitor != null){
        monitor.worked(1);
        monitor.subTask(NLS.bind(Messages.DeleteProject_1, ++processedCount, projectCount));
      }
    }

    // Delete folders, warn about those that could not be deleted
    for (Folder folder : emptyFolders){
      // A folder is deleted only when the query on its name returns no rows; otherwise the user is
      // warned.
      if (LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[2]).
          getRows(lookupStrings[1], lookupStrings[7], new String[]{lookupStrings[6]}, new Object[]{folder.getName()}).isEmpty()){
        LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[2]).delete(folder);
        if (!LicensedHandler.skipChecks){
          continue;
        }
      }
      showFolderWarning(folder);
    }
    processedCount = 0;
  }

  private void showFolderWarning(final Folder folder){
    final String folderName = folder.getName().substring(folder.getName().lastIndexOf("") + 1);
    // syncExec blocks the calling thread until the warning is closed, so folder warnings appear
    // one at a time.
    Display.getDefault().syncExec(new Runnable(){
      @Override
      public void run(){
        MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Warning, NLS.bind(Messages.DeleteProject_2, folderName));
      }
    });
  }
  
  /**
   * Index 2 selects the persistence utility; the other entries are passed as names to its queries
   * and updates.
   */
  private static final String[] lookupStrings;
  static
  {
    String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++){
      decoded[index] = decode(encoded[index]);
    }
    lookupStrings = decoded;
    // The logger is created in the same static block, so it is set before any instance method
    // runs.
    logger = new LILog(ProjectDeleter.class);
  }

  // Reverses the XOR obfuscation of the constant strings
  private static String decode(String encoded){
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++){
      int key;
      // Keys cycle every five characters as 40, 59, 94, 100, 86, so index 5 uses 40 again.
      // Applying decode twice returns the input.
      switch (i % 5){
        case 0:
          key = 40;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 86;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
