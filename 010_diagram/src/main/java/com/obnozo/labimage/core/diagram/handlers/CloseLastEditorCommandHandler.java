/*
 * Closes the most recent editor that LIEditorUtil.getLastEditor returns, saving its unsaved
 * changes first with no prompt, and reports an OK result whether or not an editor was there to
 * close.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class CloseLastEditorCommandHandler extends LIAbstractCommandHandlerRM	implements ILIMacroCommandHandler {

	/**
	 * Set by the static initializer below, so it is filled in before any handler instance can run.
	 */
	public static final String lookupKey;

	static {
		lookupKey = decode("");
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		// Preferences come from the diagram editor plugin's shared store, the same store
		// NewProjectCommandHandler returns.
		return LabImageDiagramEditorPlugin.getInstance().
				   getPreferenceStore();	
	}

	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			// close(false) below gives no prompt, so unsaved changes would be lost without this
			// save; the false passed to saveEditor saves without asking.
			if(editor.isDirty()) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().saveEditor(editor.getEditorPart(), false);		
			}
			editor.close(false);
		}
		// The same OK result comes back when no editor exists, so callers cannot tell the two
		// cases apart.
		return CommandResult.newOKCommandResult();
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler#getMacroFeatureID()
	 */
	@Override
	public int getMacroFeatureID() {
		return -1;
	}

	/**
	 * Decodes a string by XOR-ing each character with a rotating five-value mask.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// index % 5 picks the mask; for example, position 7 gives 7 % 5 = 2, so that character
			// is XORed with 95.
			switch (index % 5) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 51;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 11;
				break;
			default:
				mask = 57;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// intern() returns the pooled instance, so equal decoded strings are also the same object.
		return new String(chars).intern();
	}
}
