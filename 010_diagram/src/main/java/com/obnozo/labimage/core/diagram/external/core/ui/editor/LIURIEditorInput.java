/*
 * Editor input for a URI that adds a per-instance read-only flag. It reports
 * LIURIEditorInputFactory's ID so the workbench can rebuild it from a memento through create, and
 * shows an empty tooltip. Both constructors also flip shared static flags.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import com.obnozo.labimage.core.diagram.editor.LIURIEditorInputFactory;

import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IMemento;

public class LIURIEditorInput extends URIEditorInput {

	/**
	 * Starts false for every new input; only setReadOnly changes it.
	 */
	private boolean readOnly = false;
	
	private static boolean restoreInverted = false;
	
	public LIURIEditorInput(URI uri, String name) {
		super(uri, name);
		boolean inv = LIAbstractLabImageParameterValues.inverted;
		
		// Each construction while inverted is true flips invertedEditorFlag, so two such inputs
		// leave it as it was.
		if(inv) LIEditorUtil.invertedEditorFlag = !LIEditorUtil.invertedEditorFlag;
	}
	
	public LIURIEditorInput(IMemento memento) {
		super(memento);
		
		boolean inv = LIAbstractLabImageParameterValues.inverted;
		
		// Restoring from a memento inverts the shared inverted value once while invertedEditorFlag
		// is set, not once per restored editor.
		if(LIEditorUtil.invertedEditorFlag && !restoreInverted) LIAbstractLabImageParameterValues.inverted = !inv;
		// Once invertedEditorFlag is seen false here, restoreInverted resets, so a later restore
		// with the flag set flips inverted again.
		restoreInverted = LIEditorUtil.invertedEditorFlag;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public String getFactoryId() {
		return LIURIEditorInputFactory.FACTORY_ID;
	}
	
	@Override
	public String getToolTipText() {
		return "";
	}
	
	public static LIURIEditorInput create(IMemento memento) {
		return new LIURIEditorInput(memento);
	}
}
