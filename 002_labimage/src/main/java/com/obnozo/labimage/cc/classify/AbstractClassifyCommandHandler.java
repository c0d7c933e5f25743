/*
 * Builds one compound command that applies a configured criterion (index, min, max) to target
 * classes of the analyses behind the selected area ROIs. When no names string is passed, a
 * three-button question picks the mode. Otherwise a string without a comma picks create mode,
 * where one new class is made per analysis, and a string with a comma picks link mode, where
 * existing classes are matched by name. Each class created or chosen is kept in a per-instance
 * list, which subclasses read through getTargetClasses2 after calling buildClassifyCommand.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.classification.CriteriaContentProvider;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.CommandHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.view.dialogs.CreateDialog;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.TargetClass;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

public abstract class AbstractClassifyCommandHandler extends LicensedCommandHandlerBase {

	/**
	 * Replaced on each build, so it only holds the classes from the most recent call.
	 */
	private ArrayList<TargetClass> targetClasses;
	
	/**
	 * Splits the names string into single class names in the link path.
	 */
	private static final String separator = decode("", 62, 95, 29, 52, 28);
	
	/**
	 * Restores a string constant by XOR-ing each character with the repeating key.
	 */
	static String decode(String encoded, int... key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The key index wraps with modulo, so with a three-value key, character 4 uses key[1]
			// (4 % 3 = 1).
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Buildup the command which classifies all targets
	 * 
	 * @param selectedAreaRois
	 * 				A list of all selected area rois
	 * @return the complete command
	 */
	public CompoundCommand buildClassifyCommand(ArrayList<AreaRoiCcEditPart> selectedAreaRois, int criterionIndex, double min, double max, String analysisNamesToClassify) {

		// A fresh list per call keeps classes from an earlier build out of the new result.
		targetClasses = new ArrayList<TargetClass>();
		
		// The dialog is created here but only opened when no names string was passed; button 0 is
		// the default.
		MessageDialog classifySelectDialog = new MessageDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.AbstractCcCommandHandlerClassDesision_0, null, Messages.AbstractCcCommandHandlerClassDesision_1,
				MessageDialog.QUESTION, new String[] {
						Messages.AbstractCcCommandHandlerClassDesision_2,
						Messages.AbstractCcCommandHandlerClassDesision_3,
						Messages.AbstractCcCommandHandlerClassDesision_4},
				0);
		CompoundCommand command = new CompoundCommand();
		
		// If the last editor is not an analysis diagram editor, the method returns an empty
		// command.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof AnalysisDiagramEditor) {
			// Extract all necessary analysis objects
			UniqueEList<Analysis> analysisList = new UniqueEList<Analysis>();
			// Each ROI's notation node element is cast to AreaRoiCc to reach its analysis, so
			// several ROIs of the same analysis add that analysis once and get one class.
			for (AreaRoiCcEditPart selectedAreaRoi : selectedAreaRois) {
				if (!analysisList.contains(((AreaRoiCc)((Node)selectedAreaRoi.getModel()).getElement()).getAnalysis())) {
					analysisList.add(((AreaRoiCc)((Node)selectedAreaRoi.getModel()).getElement()).getAnalysis());
				}
			}

			int classifyOption = -1;
			String noneText = new String();
			
			// Examples: an empty string opens the dialog; "A" selects option 0 (create); "A,B"
			// selects option 1 (link). Any other dialog result, such as the third button, matches
			// no case and leaves the command empty.
			if (analysisNamesToClassify.isEmpty()) {
				classifyOption = classifySelectDialog.open();
			} else {
				if (!analysisNamesToClassify.contains(",")) {
					classifyOption = 0;
				} else {
					classifyOption = 1;
				}
				noneText = analysisNamesToClassify;
			}
			
			switch (classifyOption) {
				case 0:
					// With no preset name the user types one; cancelling leaves noneText empty,
					// and the check below then adds nothing.
					if (noneText.isEmpty()) {
						CreateDialog dialog = new CreateDialog(null);
						if (dialog.open() == Dialog.OK) {
							noneText = dialog.getValue();
						}
					}
					
					if ((noneText != null) && !noneText.isEmpty() && (editor instanceof AnalysisDiagramEditor)) {
						for (Analysis analysis : analysisList) {
							// Create a new target class object
							TargetClass defaultTargetClass = CcHelper.createDefaultTargetClass();
							// Colour is chosen by the analysis's current class count: an analysis
							// with 3 classes gets colour index 3. The id and the name are both set
							// to the typed text.
							defaultTargetClass.setColor(CcHelper.getColorForIndex(analysis.getTargetClasses().size()));
							defaultTargetClass.setId(noneText);
							defaultTargetClass.setName(noneText);
							
							// Create a new predefined criterion based on the user configuration
							CcHelper.replaceOrAddCriterion(defaultTargetClass, CcHelper.createCriterionFromConfig(criterionIndex, min, max));
							targetClasses.add(defaultTargetClass);

							// The analysis is only changed when the compound command is executed,
							// not while it is being built.
							command.add(new ICommandProxy(CommandHelper.getInstance().createAddTargetClassCommand(analysis, defaultTargetClass)));
						}
					}
					break;
				case 1:
					// Interactive link: checked analysis nodes come back as containers and are
					// skipped, and only TargetClass results are used.
					if (noneText.isEmpty()) {
						CheckedTreeSelectionDialog selectDialog = new CheckedTreeSelectionDialog(
								PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								new AnalysisNameLabelProvider(), new CriteriaContentProvider());
						
						selectDialog.setTitle(Messages.AbstractCcCommandHandlerClassDesision_3);
						selectDialog.setMessage(Messages.AbstractCcCommandHandlerClassDesision_9);
						selectDialog.setContainerMode(true);
						selectDialog.setInput(analysisList);
						selectDialog.setExpandedElements(analysisList.toArray());
						
						if (selectDialog.open() == Dialog.OK) {
							Object[] selectedAnalysisObjects = selectDialog.getResult();
							
							// Extract all selected analysis target class objects
							for (int k = 0; k < selectedAnalysisObjects.length; k++) {
								if (selectedAnalysisObjects[k] instanceof TargetClass) {
									targetClasses.add((TargetClass) selectedAnalysisObjects[k]);
									
									command.add(new ICommandProxy(CommandHelper
											.getInstance()
											.createApplyCriterionCommand(criterionIndex, min, max,
													(TargetClass) selectedAnalysisObjects[k])));
								}
							}
						}
					} else {
						// Link all already existing target classes from any analysis if their name is contained in noneText
						String[] targetClasseNames = analysisNamesToClassify.split(AbstractClassifyCommandHandler.separator);
						// Every class of every analysis is compared with each name. The break
						// stops after the first match, so a class is added once even if its name
						// is listed twice.
						for (Analysis analysis : analysisList) {
							for (Iterator<?> allExistingIter = analysis.getTargetClasses().iterator(); allExistingIter.hasNext();) {
								TargetClass nextTargetClass = (TargetClass) allExistingIter.next();
								
								for (int j = 0; j < targetClasseNames.length; j++) {
									if (targetClasseNames[j].equals(nextTargetClass.getName())) {
										targetClasses.add(nextTargetClass);
										
										command.add(new ICommandProxy(CommandHelper
												.getInstance()
												.createApplyCriterionCommand(criterionIndex, min, max,
														nextTargetClass)));
										break;
									}
								}
							}
						}
					}
					break;
			}
		}
		
		// Empty when the editor check fails, the user cancels, or no class matches.
		return command;
	}
	
	/**
	 * Holds the result of the last buildClassifyCommand call; it is null before the first call.
	 */
	public ArrayList<TargetClass> getTargetClasses2() {
		return targetClasses;
	}
	
}
