/*
 * Adds one strip to the editor's data, either a cutoff strip or a patient strip, between a pair of
 * GLP start and stop log actions. The choice depends on the last editor's active table and on a
 * command parameter. Afterwards a multipage editor is refreshed and the helper's result is
 * returned.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import org.eclipse.core.commands.ExecutionEvent;

public class AddStripCommandHandler extends BtCommandHandler {

	private static final String parameterKey = ""; //$NON-NLS-1$
	private static LILog log = new LILog(AddStripCommandHandler.class);

	@Override
	public Object toExecute(ExecutionEvent event) {
		log.glpAction(LIHelperBtGlp.getGlpObjectAddStripStart());

		Object result = null;
		ILIEditor editor = LIEditorUtil.getLastEditor();

		/*
		 * if event was triggered from add cutoff button in cutoff table add a cutoff other wise add a strip to patient table
		 */
		if ((editor instanceof BtMultipageEditor) && (((BtMultipageEditor) editor).getActiveTable() instanceof DetailedStripTable)
		        && (event != null) && (event.getParameters() != null) && (event.getParameters().containsKey(parameterKey))
		        && (event.getParameters().get(parameterKey).equals(DetailedStripTable.COLUMN_SUBTEST))) {
			// Reached only when all six checks hold. They are evaluated left to right, so a null
			// event or parameter map short-circuits before get() is called.
			result = LIHelperBtStrips.addStripCutoff();
		}
		else {
			// Any failed check falls back to a patient strip, including a null event or an editor
			// that is not a multipage editor.
			result = LIHelperBtStrips.addStripPatient();
		}

		// The stop entry is logged before the refresh, so it brackets only the add itself.
		log.glpAction(LIHelperBtGlp.getGlpObjectAddStripStop());

		if (editor instanceof BtMultipageEditor) {
			((BtMultipageEditor) editor).refresh();
		}

		return result;
	}
}
