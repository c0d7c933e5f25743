/*
 * Lets the user pick four colors, each saved in the plug-in's preference store under a
 * StoragePaths key. On OK, after the values are stored, it calls ColorInitializer.registerColors.
 * It then walks the edit parts of the last opened editor, if that is an AnalysisDiagramEditor, and
 * refreshes each one so the diagram redraws.
 */
package com.obnozo.labimage.cc.preferences;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.ColorInitializer;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * preference page to set or get the preferences for colors.
 * 
 *
 */
public class ColorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage{

	/**
	 * constructor.
	 */
	public ColorPreferencePage() {
		super(com.obnozo.labimage.cc.preferences.ColorPreferencePage.FLAT);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageCcColors_0);
	}
	
	/**
	 * creates the color field editors.
	 */
	@Override
	protected void createFieldEditors() {
		addField(new ColorFieldEditor(StoragePaths.runtimeText12, Messages.GlpLogCCElementType_roi, getFieldEditorParent()));
		// The second and fourth entries reuse the label of the entry above and add a parenthesised
		// suffix.
		addField(new ColorFieldEditor(StoragePaths.runtimeText13, Messages.GlpLogCCElementType_roi + " " + Messages.Open_PAR + Messages.PreferencePageCcColors_2 + Messages.Close_PAR, getFieldEditorParent()));//$NON-NLS-1$
		addField(new ColorFieldEditor(StoragePaths.runtimeText14, Messages.GlpLogCCElementType_exroi, getFieldEditorParent()));
		addField(new ColorFieldEditor(StoragePaths.runtimeText15, Messages.GlpLogCCElementType_exroi + " " + Messages.Open_PAR + Messages.PreferencePageCcColors_2 + Messages.Close_PAR, getFieldEditorParent()));//$NON-NLS-1$
	}

	public void init(IWorkbench workbench) {
	}
	
	@Override
	public boolean performOk(){
		// super.performOk stores the field editor values; if it fails, neither registration nor
		// refresh runs and the dialog stays open.
		if (!super.performOk()){
			return false;
		}
		// Runs after storing, so anything it reads from the store sees the new colors.
		ColorInitializer.registerColors();
		try {
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// Any other editor type, or no editor at all, is left untouched.
			if (editor instanceof AnalysisDiagramEditor) {
				EditPart diagramEditPart = ((AnalysisDiagramEditor) editor).getDiagramEditPart();
				List<?> children = diagramEditPart.getChildren();
				refreshEditParts(children);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Walks depth first: each part is refreshed before its own children, and the recursion stops
	 * at parts with no children.
	 */
	private void refreshEditParts(List<?> list){
		// while the flag is set, the first element is taken without checking hasNext()
		boolean skipCheck = PreferenceFlags.flag != 0;
		Iterator<?> iterator = list.iterator();
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			EditPart editPart = (EditPart) iterator.next();
			editPart.refresh();
			refreshEditParts(editPart.getChildren());
		}
	}
	
}
