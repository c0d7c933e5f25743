/*
 * Handles the apply button by running analyses again against the last analysis diagram editor.
 * When the preference named by preferenceKey is set, the user picks ROIs and each ROI's own
 * analysis is applied again. Otherwise the user picks among the view's analyses, or the only one
 * is taken without asking. For each analysis a copy is taken, a clear-macro-commands command for
 * the original runs on the diagram command stack, and the view executes the copy.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

class ApplyAnalysisListener extends SelectionAdapter {

	final AnalysisView view;
	private static final String preferenceKey;

	ApplyAnalysisListener(AnalysisView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		if(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey)){
			CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(LIHelperPlatform.getDisplay().getActiveShell(), new ApplyRoiLabelProvider(this), new CriteriaContentProvider());
			final ILIEditor editor = LIEditorUtil.getLastEditor();
			dialog.setTitle(Messages.ViewCCAnalysis_6);
			dialog.setMessage(Messages.ViewCCAnalysis_9);
			// The last editor must be an analysis diagram editor here, because it is cast without
			// a type check.
			dialog.setInput(((AnalysisDiagramEditor)editor).getChildFigures(
					(ImageDiagramEditPart)((AnalysisDiagramEditor)editor).getDiagramEditPart()));
			if(dialog.open() == 0){
				if(dialog.getResult() != null && dialog.getResult().length > 0){
					List<AreaRoiCcEditPart> selectedRois = new ArrayList<AreaRoiCcEditPart>();
					for(Object element : dialog.getResult()){
						if(element instanceof AreaRoiCcEditPart){
							selectedRois.add((AreaRoiCcEditPart) element);
						}
					}
					for(AreaRoiCcEditPart selectedRoi : selectedRois){
						// Each ROI is made the editor's only selection before its analysis runs.
						editor.getEditorPart().getSite().getSelectionProvider().setSelection(new StructuredSelection(selectedRoi));
						Analysis analysis = ((AreaRoiCc) ((Node) ((AreaRoiCcEditPart) selectedRoi).getModel()).getElement()).getAnalysis();
						// The copy is taken before the clear command runs on the original, so the
						// commands replayed are those held before clearing.
						Analysis analysis2 = (Analysis) EcoreUtil.copy(analysis);
						((AnalysisDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(
								CommandHelper.getInstance().createClearMacroCommandsCommand(analysis)));
						view.executeAnalysis(analysis2);
					}
				}
			}
		}else{
			List<Analysis> analysesToApply = new ArrayList<Analysis>();
			// With no analyses nothing is applied; with exactly one, it is applied without a
			// dialog.
			if(view.analyses.size() == 1){
				analysesToApply.add(view.analyses.get(0));
			}
			if(view.analyses.size() > 1){
				CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(LIHelperPlatform.getDisplay().getActiveShell(), view.new AnalysisLabelProvider(), new CriteriaContentProvider());
				dialog.setTitle(Messages.ViewCCAnalysis_1);
				dialog.setMessage(Messages.ViewCCAnalysis_10);
				dialog.setInput(view.analyses);
				// Cancelling, or confirming with nothing checked, ends the handler before anything
				// is cleared or run.
				if(dialog.open() == 0){
					if(dialog.getResult() != null && dialog.getResult().length > 0){
						for(Object element : dialog.getResult()){
							if(element instanceof Analysis){
								analysesToApply.add((Analysis) element);
							}
						}
					}else{
						return;
					}
				}else{
					return;
				}
			}

			final ILIEditor editor = LIEditorUtil.getLastEditor();
			for(Analysis analysis : analysesToApply){
				Analysis analysis2 = (Analysis) EcoreUtil.copy(analysis);
				((AnalysisDiagramEditor)editor).getDiagramEditDomain().getDiagramCommandStack().execute(new ICommandProxy(
						CommandHelper.getInstance().createClearMacroCommandsCommand(analysis)));
				view.executeAnalysis(analysis2);
			}
		}
	}
	// Decodes the obfuscated preference key.
	static{
		char[] ca = "".toCharArray();
		// Each character of the literal is XORed with a value picked by its index modulo 5, giving
		// preferenceKey.
		for(int i=0,l=ca.length;i<l;i++)
			switch(i%5){
			case 0:
				ca[i]^=120;
				break;
			case 1:
				ca[i]^=73;
				break;
			case 2:
				ca[i]^=105;
				break;
			case 3:
				ca[i]^=124;
				break;
			case 4:
				ca[i]^=2;
				break;
			}
		preferenceKey = new String(ca).intern();
	}
}
