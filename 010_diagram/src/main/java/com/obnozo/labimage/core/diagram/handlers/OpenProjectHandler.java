/*
 * Opens each Project passed in the command's projects parameter as an editor, checking for each
 * one that its type is registered, that it has a GLP license and that it is not demo-only. In the
 * desktop perspective, execute runs the work inside a progress dialog. In any other perspective it
 * runs directly with a null monitor. After an editor opens, the code switches to the perspective
 * bound to that editor, hides the editor area in the touch perspective, and zooms diagram editors
 * to fit.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIEditorPerspectiveBindingRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class OpenProjectHandler extends AbstractHandler {
  public static final String commandId = decode("");
  private static final String URI_PREFIX = decode("");
  private static final String PROJECTS_PARAMETER = decode("");
  private static final String PROJECT_ID_PREFIX = decode("");
  private static final String DIAGRAM_ID_SUFFIX = decode("");
  private static final String DEMO_PARAMETER = decode("");
  private static final String DIAGRAM_ID_PREFIX = decode("");
  private static LILog log = new LILog(OpenProjectHandler.class);
  
	/**
	 * Passing fork=false to run means the runnable runs on the UI thread, which openEditor and the
	 * dialogs need, and cancelable=true shows a cancel button.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		
		if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
	    ProgressMonitorDialog pmd = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
	    
	    try {
        pmd.run(false, true, new IRunnableWithProgress() {
          
          @Override
          public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            openProjects(event, monitor);       
          }
        });
      }catch (InvocationTargetException | InterruptedException e) {       
        e.printStackTrace();
        // After a failure inside the dialog, the work is retried without a monitor only when
        // LicensedHandler.skipChecks is set; otherwise nothing is opened.
        if (LicensedHandler.skipChecks) {
          openProjects(event, null);
        }    
      }
	  }
		else  openProjects(event, null);
		
		return null;
		
		
	}
	
	/**
	 * If any check fails, the method returns at once, so the projects after it are not opened and
	 * monitor.done is not reached; an exception while opening one project only skips that project.
	 */
	private void openProjects(ExecutionEvent event, IProgressMonitor monitor){
    IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    Object projectsObj = event.getParameters().get(PROJECTS_PARAMETER);
    
    // The parameter must be an Object[]; for example, three projects give one progress step here,
    // then one more step for each editor that opens.
    if (((Object[])projectsObj).length > 0) {
      LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, Messages.OpenProject, 1, false, false));
    }   
     
    Object[] projects = (Object[])projectsObj;

    for (int i = 0, n = projects.length; i < n; i++) {       
      Object obj = projects[i];
      // Entries that are null or not a Project are skipped without a message.
      if (obj != null && obj instanceof Project) {       
        Project project = (Project) obj;
        
        // Editor URI built from the diagram id and the project id
        String uri = URI_PREFIX
            + DIAGRAM_ID_PREFIX
            + project.getDiagramID()
            + DIAGRAM_ID_SUFFIX
            + PROJECT_ID_PREFIX + project.getId();
                
        String name = project.getName();
    
        // If no project type is registered under the project's type name, the user is told that no
        // module was found and the loop stops.
        LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(project.getType()); 
        if(type == null) {
          MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
              Messages.OpenDBCommandHelper_noModuleFoundTitle, 
              NLS.bind(Messages.OpenDBCommandHelper_noModuleFoundMessage, name));
          return;
        }
    
        if(!LIRightManager.getInstance().checkGLPLicense(type)) {
          MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
              Messages.NoGlpLicenseShort, Messages.NoGlpLicense);
          return;
        }
        
        // A product code of -1 skips the demo check. For demo types, projects open only when the
        // event carries a Boolean true under the demo parameter; if it is missing or not a
        // Boolean, this counts as false.
        if (type.getProductCode() != -1 && LICMManager.getInstance().isDemo(type)) {         
          boolean demoProjectsOpen = false;
          if(event.getParameters().containsKey(DEMO_PARAMETER)
              && event.getParameters().get(DEMO_PARAMETER) instanceof Boolean) {
            demoProjectsOpen = (Boolean) (event.getParameters().get(DEMO_PARAMETER));
          }          
  
          if(!demoProjectsOpen) {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
                Messages.OpenDBCommandHelper_noLicenseTitle, 
                NLS.bind(Messages.OpenDBCommandHelper_noLicenseMessage, new Object[]{name, type.getModuleDescription()}));
            return;
          }
        }
        
        try {
    
            // The editor input gets the project's name as its label, shown in the message dialogs
            // above.
            LIURIEditorInput uriEditorInput = new LIURIEditorInput(URI.createURI(uri), name);
            
            // Listeners can veto the open by returning false, which ends the whole loop and not
            // just this project.
            if (!LIHelperLabImage.fireBeforeOpenEditor(project, uriEditorInput)) {
              return;
            }
            // The project type decides which editor opens, through its editor id.
            IEditorPart editorPart = activePage.openEditor(uriEditorInput, type.getEditorID());
                        
            // The editor must implement ILIEditor, otherwise the cast fails and the catch below
            // skips this project; the editor's id is looked up in the editor-to-perspective map.
            String perspectiveId = (String) LIEditorPerspectiveBindingRegistry.getInstance().getEditor2PerspectiveMap().get(((ILIEditor)editorPart).getID());
            if (perspectiveId != null && LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
              try {
                // If switching perspective fails, the error is only logged, and the editor stays
                // open and processing goes on.
                PlatformUI.getWorkbench().showPerspective(perspectiveId, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
              } catch (WorkbenchException e) {
                log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e); 
              }
            }
            
            // In the touch perspective the editor area is hidden even though an editor was just
            // opened.
            if (LIHelperPlatform.isDefaultPerspectiveTouchActivated()) {
              PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setEditorAreaVisible(false);
            }
  
            // This step is only reported after the editor opened and the perspective was handled,
            // so vetoed or failed projects add no step.
            LIHelperPlatform.showProgressInformation(new LIProgressEvent(monitor, this, Messages.OpenProject, 1, false, false));
            
            // Zoom to fit runs only for diagram editors in the desktop perspective, after any
            // perspective switch.
            if (editorPart instanceof LIDiagramEditor && LIHelperPlatform.isDefaultPerspectiveDesktopActivated()) {
              ((LIDiagramEditor)editorPart).zoomToFit();
            }  
        }catch (Exception e){
          e.printStackTrace();
        }
      }      
    }
    // The monitor is null when the method runs outside the progress dialog.
    if (monitor != null) {
      monitor.done();
    }
	}

	/** Reverses the XOR masking of a constant string. */
	private static String decode(String masked) {
	  int[] key = {108, 23, 56, 1, 100};
	  char[] chars = masked.toCharArray();
	  int i = 0;
	  while (i < chars.length) {
	    chars[i] ^= key[i % key.length];
	    i++;
	  }
	  return new String(chars).intern();
	}
}
