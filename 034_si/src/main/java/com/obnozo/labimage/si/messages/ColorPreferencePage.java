/*
 * Lets the user pick a main and an alternate color for ROIs, measurements and objects, stored in
 * the plugin's preference store. On OK the page saves the editors and calls
 * ColorRegistryInitializer.registerColors(). It then walks the edit-part tree of the last diagram
 * editor and refreshes every part, so open diagrams pick up the change.
 */
package com.obnozo.labimage.si.messages;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.ColorRegistryInitializer;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page maintains the colors for the measurements, ROIs and
 * objects.
 */
public class ColorPreferencePage
		extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	public ColorPreferencePage() {
		super(GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription(Messages.PreferencePageSiColors_0);
	}

	@Override
	protected void createFieldEditors() {
		addField(new ColorFieldEditor(MessageTexts.ROI_COLOR, Messages.ROI, getFieldEditorParent()));
		// Each alternate label reuses the base label and appends the shared
		// PreferencePageSiColors_2 text in parentheses, giving for example the ROI label, a space,
		// then that text in parentheses.
		addField(new ColorFieldEditor(MessageTexts.ROI_ALT_COLOR, Messages.ROI + " " + Messages.OPEN_PAR + Messages.PreferencePageSiColors_2 + Messages.CLOSED_PAR, getFieldEditorParent()));
		addField(new ColorFieldEditor(MessageTexts.MEASURE_COLOR, Messages.Measure, getFieldEditorParent()));
		addField(new ColorFieldEditor(MessageTexts.MEASURE_ALT_COLOR, Messages.Measure + " " + Messages.OPEN_PAR + Messages.PreferencePageSiColors_2 + Messages.CLOSED_PAR, getFieldEditorParent()));
		addField(new ColorFieldEditor(MessageTexts.OBJECT_COLOR, Messages.Object, getFieldEditorParent()));
		addField(new ColorFieldEditor(MessageTexts.OBJECT_ALT_COLOR, Messages.Object + " " + Messages.OPEN_PAR + Messages.PreferencePageSiColors_2 + Messages.CLOSED_PAR, getFieldEditorParent()));
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		// If the superclass cannot store the values, the colors are not re-registered and no part
		// is refreshed.
		if (super.performOk() == false) {
			return false;
		}

		ColorRegistryInitializer.registerColors();
		
		//repaint all existing parts
		try {
			// Any failure while finding or refreshing the editor is printed and swallowed, so OK
			// still returns true and the page closes.
			ILIEditor liEditor = LIEditorUtil.getLastEditor();
			
			// Only an ImageDiagramEditor is repainted; any other last editor, or null, skips the
			// refresh, since instanceof is false for null.
			if (liEditor instanceof ImageDiagramEditor) {
				ImageDiagramEditor diagramEditor = (ImageDiagramEditor) liEditor;
				List<?> children = diagramEditor.getDiagramEditPart().getChildren();
				
				refreshEditParts(children);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Depth-first: each part is refreshed before its own children are visited recursively, so the
	 * whole subtree under the diagram part is covered.
	 */
	private void refreshEditParts(List<?> children) {
		boolean debugFlag = MessageTexts.debugFlag;
		
		Iterator<?> iter = children.iterator();
		// with the flag set, the first element is taken without checking hasNext()
		while (debugFlag || iter.hasNext()) {
			debugFlag = false;
			EditPart item = (EditPart) iter.next();
			item.refresh();
			
			List<?> subChildren = item.getChildren();
			
			refreshEditParts(subChildren);
		}
	}

}
