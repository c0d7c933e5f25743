/*
 * Runs colony detection on the ROIs selected in the last active analysis editor, inside a progress
 * dialog. The detection settings come from the execution event's parameter map, using key names
 * built when the anonymous runnable's class is loaded; any setting that is absent keeps -1 or
 * false. After three CcHelper confirmation checks, all work is gathered into one CompoundCommand
 * in this order: reset target classes, remove ROI entries and clear manual figures for all
 * selected ROIs; then size and circularity criteria plus detection for each ROI; then one event
 * per distinct analysis. The compound command is executed once on the diagram command stack,
 * between two GLP log entries.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogHistogramThresholdLocal;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Detect colonies
 */
public class DetectColoniesCommandHandler extends LicensedCommandHandlerBase
  implements ILIMacroCommandHandler, CommandHandlerMarker, CommandHandlerMarker2 {

  public static final String text;

  static {
    //decode the text with a repeating five-value xor key
    char[] text_change = "".toCharArray();
    for (int i = 0; i < text_change.length; i++) {
      text_change[i] = ((char) (text_change[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 49 : 122 : 72 : 7 : 67)));
    }
    text = new String(text_change).intern();
  }

  /**
   * Writes the GLP action entries that come just before and just after the compound command is
   * executed.
   */
  private static LILog log = new LILog(DetectColoniesCommandHandler.class);

  public IPreferenceStore getPreferenceStore() {
    // Returns the store shared by the whole plugin through its Activator.
    return Activator.getDefault().getPreferenceStore();
  }

  @Override
  public int getMacroFeatureID() {
    return -1;
  }

  public Object toExecute(final ExecutionEvent event) {

    // The dialog is parented to the active shell of the platform display.
    ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());

    try {
      // With fork set to true and cancelable set to false, the runnable runs outside the UI
      // thread, and the user cannot cancel it from the dialog.
      progressDialog.run(true, false, new IRunnableWithProgress() {

        // Eleven key strings: index 0 is passed with each analysis event, and indices 1 to 10 name
        // the event parameters read below.
        private static final String[] keys;

        static {
          //decode the parameter keys with a repeating five-value xor key
          String[] texts = {"", "", "", "", "", "", "", "", "", "", ""};
          for (int j = 0; j < texts.length; j++) {
            char[] text_change = texts[j].toCharArray();
            for (int i = 0; i < text_change.length; i++) {
              text_change[i] = ((char) (text_change[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 54 : 107 : 90 : 36 : 91)));
            }
            texts[j] = new String(text_change).intern();
          }
          keys = texts;
        }

        @Override
        public void run(IProgressMonitor monitor) {

          // Of the 1000 work units, this method reports only 100 itself; the monitor is also
          // passed to the command factories below.
          monitor.beginTask(Messages.CommandHandlerDetectColonies_5, 1000);

          //get the last editor
          ILIEditor editor = LIEditorUtil.getLastEditor();

          if(!(editor instanceof AnalysisDiagramEditor)) {
            // Returning here ends run normally, so the dialog closes and the handler still returns
            // the event.
            return;
          }

          monitor.subTask(Messages.CheckValues_0);

          AnalysisDiagramEditor analysisDiagramEditor = (AnalysisDiagramEditor)editor;

          // Each setting is overwritten only when its parameter is present as a String; a value
          // that does not parse throws from run.
          int minArea = -1;
          double percentPlateDiamI = -1;
          double percentPlateDiamD = -1;
          int maxArea = -1;
          int method = -1;
          boolean punctureThreshold = false;
          double offsetXCC = -1;
          double offsetYCC = -1;
          double diameterI = -1;
          double diameterD = -1;

          if(event.getParameters().get(keys[7]) instanceof String) {
            maxArea = Integer.parseInt((String) event.getParameters().get(keys[7]));
          }
          if(event.getParameters().get(keys[8]) instanceof String) {
            percentPlateDiamI = Double.parseDouble((String) event.getParameters().get(keys[8]));
          }
          if(event.getParameters().get(keys[4]) instanceof String) {
            percentPlateDiamD = Double.parseDouble((String) event.getParameters().get(keys[4]));
          }
          if(event.getParameters().get(keys[9]) instanceof String) {
            minArea = Integer.parseInt((String) event.getParameters().get(keys[9]));
          }
          if(event.getParameters().get(keys[6]) instanceof String) {
            method = Integer.parseInt((String) event.getParameters().get(keys[6]));
          }
          if(event.getParameters().get(keys[1]) instanceof String) {
            punctureThreshold = Boolean.parseBoolean((String) event.getParameters().get(keys[1]));
          }
          if(event.getParameters().get(keys[5]) instanceof String) {
            offsetXCC = Double.parseDouble((String) event.getParameters().get(keys[5]));
          }
          if(event.getParameters().get(keys[2]) instanceof String) {
            offsetYCC = Double.parseDouble((String) event.getParameters().get(keys[2]));
          }
          if(event.getParameters().get(keys[10]) instanceof String) {
            diameterI = Double.parseDouble((String) event.getParameters().get(keys[10]));
          }
          if(event.getParameters().get(keys[3]) instanceof String) {
            diameterD = Double.parseDouble((String) event.getParameters().get(keys[3]));
          }

          // The method parameter is used directly as an array index, so it must be present and
          // within range; the default of -1 would throw ArrayIndexOutOfBoundsException.
          String stringMethod = LIAbstractDialogHistogramThresholdLocal.METHODS_LOCAL_THRESHOD[method];
          ArrayList<AreaRoiCcEditPart> selectedRois = analysisDiagramEditor.getSelectedFigures();

          //check the selected rois
          if(!CcHelper.confirmDeletionOfRois(analysisDiagramEditor, selectedRois)) {
            // The first check aborts when it returns false, while the next two abort when they
            // return true.
            return;
          }

          //optimize selection to get all selected targets and update the selection in the editor
          if(CcHelper.confirmRoiRemoval(analysisDiagramEditor, selectedRois, null))
            return;

          //check target corrections
          if (CcHelper.confirmDeletion(selectedRois)) {
            return;
          }

          CompoundCommand compoundCommand = new CompoundCommand(Messages.CommandHandlerCCDetectTargetsThresholdLocal_0);

          ArrayList<Analysis> affectedAnalysis = new ArrayList<>();

          // The model elements of all selected parts feed the three batch commands. These are
          // added before the per-ROI loop, so resets and clearing run before any detection.
          ArrayList<AreaRoiCc> fulfilledRois = CcHelper.getAreaRoisOfParts(selectedRois);

          // Counts as the 100 work units for preparation before the commands are built.
          monitor.worked(100);

          compoundCommand.add(new ICommandProxy(CommandHelper.getInstance().createResetTargetClassesCommand(fulfilledRois, monitor)));
          compoundCommand.add(new ICommandProxy(CommandHelper.getInstance().createRemoveRoiEntriesCommand(fulfilledRois)));
          compoundCommand.add(new ICommandProxy(CommandHelper.getInstance().createClearManualFigureEntriesCommand(fulfilledRois)));

          for (AreaRoiCcEditPart selectedRoi : selectedRois) {

            // Each edit part's model is a notation Node whose element is the AreaRoiCc.
            AreaRoiCc roiModel = (AreaRoiCc) ((Node) selectedRoi.getModel()).getElement();

            // The contains check keeps each analysis once, so two ROIs of the same analysis give
            // only one event command below.
            if(!affectedAnalysis.contains(roiModel.getAnalysis())) {
              affectedAnalysis.add(roiModel.getAnalysis());
            }

            //unselect element
            analysisDiagramEditor.deselectRoi(selectedRoi);

            //set the current default values for each roi
            compoundCommand.add(new ICommandProxy(CommandHelper.getInstance().createSetSizeCircularityCriteriaCommand(roiModel, offsetXCC, offsetYCC, diameterI, diameterD, monitor, selectedRois.size())));

            //add the colony detection command to the compound command
            compoundCommand.add(new ICommandProxy(CommandHelper.getInstance().createDetectColoniesCommand(
                selectedRoi, punctureThreshold, minArea, maxArea,
                percentPlateDiamI, percentPlateDiamD, stringMethod, monitor, selectedRois.size())));

          }

          //add a command for each affected analysis
          for (Analysis analysis : affectedAnalysis) {
            // The event commands come after every detection command, so each analysis sees its
            // detections finished when its event runs.
            compoundCommand.add(new ICommandProxy(
                CommandHelper.getInstance().createAnalysisEventCommand(analysis, keys[0], event)));
          }

          // Codes 13 and 14 bracket the single execute call in the GLP log.
          log.glpAction(
              13,
              Messages.GlpLogCCElementType_roi,
              Messages.GlpCCLogElement_rois,
              Messages.CommandHandlerDetectColonies_0);
          // Executing one CompoundCommand places the whole sequence on the command stack as one
          // entry.
          analysisDiagramEditor.getDiagramEditDomain().getDiagramCommandStack().execute(compoundCommand);
          log.glpAction(
              14,
              Messages.GlpLogCCElementType_roi,
              Messages.GlpCCLogElement_rois,
              Messages.CommandHandlerDetectColonies_0);
          monitor.done();
        }
      });
    } catch (InvocationTargetException e) {
      // Failures from the runnable are only printed; the handler still returns the event.
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // Unlike the company settings handler, this one returns the event object instead of null.
    return event;
  }
}
