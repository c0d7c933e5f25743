/*
 * Configures a spinner-with-button parameter control for a crop X value. The constructor registers
 * itself as the shared static instance and sets the plugin, button image and tooltip.
 * createWidgetComposite lets the superclass build the widget and then narrows its range to 0
 * through Integer.MAX_VALUE in steps of 1. Pressing the button makes a RectangleCreationTool
 * active in the most recently used editor. The model, preference and store hooks are empty or
 * return null, so the default comes only from getDefaultNumber.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.preprocessing.commands.drawing.RectangleCreationTool;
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
import org.eclipse.ui.IWorkbenchPart;

public class CropXSpinnerValues extends LIAbstractSpinnerButtonValues {
	
	/**
	 * Each construction overwrites this, so it refers to the most recently created control.
	 */
	public static CropXSpinnerValues instance;
	
	/**
	 * Index 0 is passed as the plugin and index 1 as the button image. Both are built once, at
	 * class load, through decode.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };
	
	// Reverses the XOR obfuscation of the string constants
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys chosen by its index modulo 5, so index 7 uses
		// the case 2 key. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 92;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public CropXSpinnerValues() {
		instance = this;
		setPlugin(STRINGS[0]);
		setButtonImage(STRINGS[1]);
		setButtonTooltip(Messages.CropXTextValues_0);
	}

	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long cacheKey, HashSet<Image> commandImages) {
		Composite comp2 = super.createWidgetComposite(parent, parameter, cacheKey, commandImages);
		// These bounds are applied after the superclass builds the composite. They allow values
		// from 0 up to Integer.MAX_VALUE in unit steps.
		setMin(0);
		setMax(Integer.MAX_VALUE);
		setIncrement(1);
		return comp2;
	}
	
	public Double getDefaultNumber() {
		return (double) 0;
	}
	
	
	@Override
	protected void performButtonAction(SelectionEvent e) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// With no last editor the press does nothing; otherwise the rectangle tool becomes that
		// editor's active tool.
		if(editor != null)
			editor.getEditDomain().setActiveTool(new RectangleCreationTool());
	}

	public void selectionChanged(IWorkbenchPart arg0, ISelection arg1) {		
	}
	
	protected String valueFromModel(EObject obj) {
		return null;
	}

	public void store(String newValue) {		
	}

	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return null;
	}

	@Override
	protected Object getDefaultFromModel(EObject modelObject) {
		// valueFromModel returns null here, so the model object supplies no default.
		return valueFromModel(modelObject);
	}

	public Object getDefault() {
		// Returns 0.0 as a Double, taken from getDefaultNumber.
		return getDefaultNumber();
	}

}
