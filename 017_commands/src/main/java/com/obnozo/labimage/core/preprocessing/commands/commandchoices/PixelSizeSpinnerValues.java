/*
 * Configures an integer spinner-with-button control tied to the Calibration model type. The
 * constructor records itself in a private static instance reachable through getInstance, and sets
 * the plugin, button image and tooltip. createWidgetComposite only caps the maximum at 3000 after
 * the superclass builds the widget. The button switches the last used editor to a
 * LengthCreationTool, but only when that editor is an LIDiagramEditor with a non-null edit domain.
 * The current parameter value comes from the superclass's current value, the default is the
 * integer 0, and the model supplies none.
 */
package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.preprocessing.commands.drawing.LengthCreationTool;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValuesInt;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class PixelSizeSpinnerValues extends LIAbstractSpinnerButtonValuesInt {
	
	private static PixelSizeSpinnerValues instance;
	
	/**
	 * Index 1 is passed as the plugin and index 0 as the button image. This is the reverse of the
	 * order the other controls in this package use.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };
	
	// Reverses the XOR obfuscation of the string constants
	private static String decode(String encoded) {
		// XORs each char with a key that cycles through five values by index modulo 5. For
		// example, index 6 uses the case 1 key. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 29;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public PixelSizeSpinnerValues() {
		instance = this;
		setPlugin(STRINGS[1]);
		setButtonImage(STRINGS[0]);
		setButtonTooltip(Messages.SpinnerValuesButtonIntSizePixel_0);
	}

	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long cacheKey, HashSet<Image> commandImages) {
		Composite comp2 = super.createWidgetComposite(parent, parameter, cacheKey, commandImages);
		// Only the maximum is set here; the minimum and increment are not touched after the
		// superclass builds the widget.
		setMax(3000);
		return comp2;
	}
	
	public static PixelSizeSpinnerValues getInstance() {
		// Returns null until the first construction, and afterwards the most recently constructed
		// control.
		return instance;
	}
	
	@Override
	protected void performButtonAction(SelectionEvent e) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// Any other editor type, or a missing edit domain, leaves the active tool unchanged and
		// the press has no effect.
		if (editor instanceof LIDiagramEditor)
			if (editor.getEditDomain() != null) {
				editor.getEditDomain().setActiveTool(new LengthCreationTool());
			}
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		// Names Calibration as the model type this parameter relates to, whereas the sibling
		// controls return null here.
		return Calibration.class;
	}

	@Override
	protected Object getDefaultFromModel(EObject modelObject) {
		return null;
	}

	public Object getDefault() {
		// Returns an Integer 0, where the double-based controls return 0.0.
		return 0;
	}
	
	public void selectionChanged(IWorkbenchPart arg0, ISelection arg1) {		
	}
	
	protected IPreferenceStore getModuleStore() {
		return null;
	}

	@Override
	public void store(String newValue) {	}

	@Override
	public Object getCurrentParameterValue() {
		// Returns the value the superclass reports as current, rather than one taken from the
		// model or a preference store.
		return super.getCurrentValue();
	}
	
}
