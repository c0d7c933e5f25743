/*
 * Configures a spinner-with-button control for a rotation angle, bounded to -360 through 360 after
 * the superclass builds the widget. The constructor stores itself in the public static instance
 * and sets the plugin, button image and tooltip. Through that instance, setSelection2 can push a
 * value into the spinner held for the current project. The button makes a LineCreationTool active
 * in the last used editor. The model, preference and store hooks are empty or return null, so the
 * default is the 0.0 from getDefaultNumber.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.preprocessing.commands.drawing.LineCreationTool;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValues;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;

public class RotationAngleSpinnerValues extends LIAbstractSpinnerButtonValues {

	public static RotationAngleSpinnerValues instance;

	/**
	 * Index 0 becomes the plugin and index 1 the button image, decoded once at class load.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	// Reverses the XOR obfuscation of the string constants
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys selected by its index modulo 5, so index 4 uses
		// the default key. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 103;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public RotationAngleSpinnerValues() {
		instance = this;
		setPlugin(STRINGS[0]);
		setButtonImage(STRINGS[1]);
		setButtonTooltip(Messages.RotationAnglePlusButtonValues_angleButtonTooltip);
	}

	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long cacheKey, HashSet<Image> commandImages) {
		Composite comp2 = super.createWidgetComposite(parent, parameter, cacheKey, commandImages);
		// Set after the superclass builds the composite, these bounds allow one full turn in
		// either direction, from -360 to 360.
		setMin(-360);
		setMax(360);
		return comp2;
	}

	public Double getDefaultNumber() {
		return (double) 0;
	}

	@Override
	protected void performButtonAction(SelectionEvent e) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// A null last editor makes the press do nothing; otherwise the line tool becomes that
		// editor's active tool.
		if(editor != null)
			editor.getEditDomain().setActiveTool(new LineCreationTool());
	}
	
	/**
	 * Fetches the spinner stored under the current project id in getWorkflowSpinners and sets its
	 * selection to i. Spinners kept for other projects are left unchanged.
	 */
	public void setSelection2(int i) {
		((Spinner) getWorkflowSpinners().get(getCurrentProjectId())).setSelection(i);
	}
	
	public static boolean enabled;
	
	public void selectionChanged(IWorkbenchPart arg0, ISelection arg1) {		
	}

	protected String valueFromModel(EObject obj) {
		return null;
	}

	public void store(String newValue) {		
	}

	@Override
	protected Object getDefaultFromModel(EObject modelObject) {
		// valueFromModel returns null, so the model object contributes no default angle.
		return valueFromModel(modelObject);
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return null;
	}

	@Override
	public Object getDefault() {
		// Returns 0.0 as a Double, which lies inside the -360 to 360 range.
		return getDefaultNumber();
	}

	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

}
