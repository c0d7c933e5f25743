/*
 * Brings areas and diagram views from a file into the editor that LIEditorUtil reports as last.
 * The path comes from a command parameter or an open dialog. loadResource reads the file into a
 * LIBinaryResourceImpl under a progress dialog, and a RecordingCommand on the editor's editing
 * domain adds copies of the Area objects to the project and of the View objects to the diagram.
 * Afterwards applyImportedEdits works on the diagram's edit parts, reapplying background to the
 * lanes and recomputing or clearing ROI values. Enablement and getFeatureID match the export
 * handler.
 */
package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIBinaryResourceImpl;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.command.ApplyBackgroundCommand;
import com.obnozo.labimage.tlc.command.ClearRoiValuesCommand;
import com.obnozo.labimage.tlc.command.ComputeQuantificationCommand;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.commandhandler.NOAbstractTlcCommandDefaultHandler;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Import areas command handler.
 */
public class ImportAreasCommandHandler extends NOAbstractTlcCommandDefaultHandler implements ILIMacroCommandHandler {
  /**
   * Index 0 is the open dialog's filter extension and index 1 the name of the command parameter
   * holding a file path; the static block at the end sets both.
   */
  private static final String[] strings;

  static final LILog log = new LILog(ImportAreasCommandHandler.class);

  public IPreferenceStore getPreferenceStore() {
    return Activator.getDefault().getPreferenceStore();
  }

  @Override
  protected int getFeatureID() {
    return 13;
  }

  public int getMacroFeatureID() {
    return 11;
  }

  /**
   * Returns a cancelled result when no path is given or chosen, an error result when the path does
   * not exist, and null after an import or after any exception, which is only logged.
   */
  public Object toExecute(ExecutionEvent event) {
    // Get parameter
    String param = event.getParameter(strings[1]);

    try {
      // Check param
      if (param == null || param.isEmpty()) {
        // Create file dialog
        FileDialog fileDialog =
            new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);
        fileDialog.setFilterExtensions(new String[] { strings[0] });
        fileDialog.setFilterNames(new String[] { Messages.ImportAreasCommandHandler_FileTypeName });

        // Open file dialog
        param = fileDialog.open();
      }

      // Check param
      if (param != null && !param.isEmpty()) {
        // Get file
        File file = new File(param);

        // Check if file exist
        if (file.exists()) {
          // Load resorce
          Resource importResource = loadResource(file);
          // Copying these inside the command leaves importResource untouched; adding the originals
          // to the project would instead detach them from this list.
          final EList<EObject> contents = importResource.getContents();

          // Get project
          final Project project = LIEditorUtil.getLastEditor().getProject();

          // Get diagram
          final Diagram diagram = ((DiagramEditor) LIEditorUtil.getLastEditor()).getDiagram();

          // Get diagramEditpart
          final DiagramEditPart diagramEditPart = ((DiagramEditor) LIEditorUtil.getLastEditor()).getDiagramEditPart();

          // The insertion runs as a RecordingCommand on the editor's command stack, so it is
          // recorded as one undoable command under the given name.
          TransactionalEditingDomain editingDomain = LIEditorUtil.getLastEditor().getEditingDomain();
          editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain, Messages.ImportAreasCommandHandler_CommandName) {
            @Override
            protected void doExecute() {

              // Create copies
              EcoreUtil.Copier copier = new EcoreUtil.Copier();
              // The copier's mapping plus copyReferences make references between imported areas
              // and views point at their new copies, so project and diagram receive a consistent
              // set.
              Collection<EObject> copies = copier.copyAll(contents);
              copier.copyReferences();

              List<Area> areas = new ArrayList<Area>();
              List<View> views = new ArrayList<View>();

              // Copies are sorted by type with two independent checks; an object that is neither
              // an Area nor a View is dropped.
              for (EObject e : copies) {
                // Add to project
                if (e instanceof Area)
                  areas.add((Area) e);

                // Add to diagram
                if (e instanceof View) {
                  views.add((View) e);
                }
              }

              // add areas to project
              project.getAreas().addAll(areas);
              // add views to diagram
              for (View v : views) {
                diagram.getPersistedChildren().add(v);
              }
            }
          });

          // apply background and recompute values
          applyImportedEdits(diagramEditPart, editingDomain);
        } else {
          return CommandResult.newErrorCommandResult(Messages.ImportAreasCommandHandler_FileNotFoundCommandResultMessage);
        }
      } else {
        return CommandResult.newCancelledCommandResult();
      }
    } catch (Exception ex) {
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
    }

    return null;
  }

  /**
   * Scans the diagram's top-level ROI edit parts and their children, then under one progress
   * dialog applies background to all collected lanes, runs quantification on each ROI in quantRois
   * and clears values on each ROI in normRois, in that order.
   */
  private static void applyImportedEdits(DiagramEditPart diagramEditPart, TransactionalEditingDomain editingDomain) {
    // Sets keep each lane and ROI once, even when several lanes of one ROI qualify.
    Set<Lane1DEditPart> lanes = new HashSet<Lane1DEditPart>();
    Set<RoiEditPart> quantRois = new HashSet<RoiEditPart>();
    Set<RoiEditPart> normRois = new HashSet<RoiEditPart>();

    Iterator<?> it = diagramEditPart.getChildren().iterator();

    // find roi editparts
    while (it.hasNext()) {
      Object o = it.next();

      if (o instanceof RoiEditPart) {
        RoiEditPart roiEditPart = (RoiEditPart) o;

        // add all lanes to set
        Iterator<?> laneIterator = roiEditPart.getChildren().iterator();

        while (laneIterator.hasNext()) {
          Object oLane = laneIterator.next();
          if (oLane instanceof Lane1DEditPart) {
            Lane1DEditPart oLane1D = (Lane1DEditPart) oLane;
            // A ROI joins quantRois if any of its lanes has children and the first child, cast to
            // AreaTlcPeak, has a quant value of 0 or more; e.g. 0.0 qualifies, -1.0 does not.
            if (AreaTypeTlcUtils.getLaneFromEditPart(oLane1D).getChildren().size() > 0 && ((AreaTlcPeak) AreaTypeTlcUtils.getLaneFromEditPart(oLane1D).getChildren().get(0)).getQuantValue() >= 0) {
              quantRois.add(roiEditPart);
            }

            // The same test on the first peak's norm value decides membership in normRois; one ROI
            // may be in both sets.
            if (AreaTypeTlcUtils.getLaneFromEditPart(oLane1D).getChildren().size() > 0 && ((AreaTlcPeak) AreaTypeTlcUtils.getLaneFromEditPart(oLane1D).getChildren().get(0)).getNormValue() >= 0) {
              normRois.add(roiEditPart);
            }
          }
          // Every child of the ROI is added to lanes, whatever its peak values, so background is
          // applied to all of them.
          lanes.add((Lane1DEditPart) oLane);
        }
      }
    }

    // create new progressmonitor-dialog
    ProgressMonitorDialog pm = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
    // create apply background-command
    ApplyBackgroundCommand applyBackground = new ApplyBackgroundCommand(editingDomain, (Collection) lanes);

    // The dialog is opened by hand and its monitor passed to each command; the first exception is
    // logged and skips the remaining commands, and finally always closes the dialog.
    try {
      // open progress-dialog
      pm.open();
      // execute apply background
      applyBackground.execute(pm.getProgressMonitor(), null);

      // iterate over rois and compute values
      Iterator<RoiEditPart> quantRoisIt = quantRois.iterator();

      while (quantRoisIt.hasNext()) {
        RoiEditPart roiEditPart = quantRoisIt.next();
        // create compute quantifications
        ComputeQuantificationCommand computeQuantCommand = new ComputeQuantificationCommand(editingDomain, roiEditPart);
        // execute compute quantifications
        computeQuantCommand.execute(pm.getProgressMonitor(), null);
      }

      // iterate over rois to clear the values
      Iterator<RoiEditPart> normRoisIt = normRois.iterator();

      while (normRoisIt.hasNext()) {
        RoiEditPart roiEditPart = normRoisIt.next();
        // create clear values command
        ClearRoiValuesCommand clearValuesCommand = new ClearRoiValuesCommand(editingDomain, roiEditPart);
        // execute clear values command
        clearValuesCommand.execute(pm.getProgressMonitor(), null);
      }
    } catch (Exception ex) {
      log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
    } finally {
      pm.close();
    }
  }

  /**
   * Load resource.
   * 
   * @param file
   *          the file
   * 
   * @return the resource
   * 
   * @throws FileNotFoundException
   *           the file not found exception
   * @throws InvocationTargetException
   *           the invocation target exception
   * @throws InterruptedException
   *           the interrupted exception
   */
  private static Resource loadResource(File file) throws FileNotFoundException, InvocationTargetException, InterruptedException {
    // Create input stream
    final BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));

    // Create resource
    final Resource resource = new LIBinaryResourceImpl();

    // Load resource
    new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()).run(
        true,
        false,
        new IRunnableWithProgress() {

          // Runs forked and non-cancelable, and the caller's run returns once this ends; an
          // IOException during load is only logged, so the caller still receives the resource and
          // imports whatever its contents hold.
          public void run(IProgressMonitor monitor) {
            try {
              // Start progress
              monitor.beginTask(Messages.ImportAreasCommandHandler_ProgressMessage, IProgressMonitor.UNKNOWN);

              // Load resource
              resource.load(stream, Collections.emptyMap());
            } catch (IOException ex) {
              log.error(LILogMessages.ERROR_IOEXCEPTION, ex);
            } finally {
              // Dispose stream
              try {
                // The stream was opened on the calling thread before the dialog and is closed here
                // on the worker after loading, whether the load succeeded or not.
                stream.close();
              } catch (IOException ex) {
                log.error(LILogMessages.ERROR_IOEXCEPTION, ex);
              }

              // Stop progress
              monitor.done();
            }
          }
        });

    return resource;
  }

  @Override
  public boolean isEnabled() {
    if (!super.isEnabled())
      return false;

    // Same rule as the export handler: the superclass must allow it and isGlpEnabled must be
    // false.
    return !LIRightManager.getInstance().isGlpEnabled();
  }

  static {
    int l = 2;
    String[] s = new String[l];
    s[0] = ""; //$NON-NLS-1$
    s[1] = ""; //$NON-NLS-1$
    strings = s;
  }
}
