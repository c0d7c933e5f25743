/*
 * Deletes strips from the project of the last active BT editor within a single recording command
 * on that editor's command stack, then refreshes the editor. The command takes the active table's
 * selected rows, or the table's last strip when no row is selected, and passes each one to
 * removeStrip. removeStrip acts only on AreaBtStrip objects that StripEditableRule allows and that
 * the user confirms in a warning dialog. Removing a cutoff strip first unlinks it from every
 * analysis strip that points to it and clears those strips.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.commands.emf.ClearStripCommand;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.dialogs.WarningDialog;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.nattable.StripEditableRule;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.ProjectBt;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;

/**
 * EMF command handler to delete the selected rows, or the last row if none is selected
 */
public class DeleteStripHandler extends BtCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		// For any other editor type nothing is changed and null is returned.
		if (editor instanceof BtMultipageEditor) {
			// The model is changed inside a RecordingCommand, so the edits run in a transaction of
			// the editor's editing domain.
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {

				@Override
				protected void doExecute() {
					boolean __defaultValue = bypassChecks;
					
					// Row indexes are used directly as positions in getStrips(); for example,
					// selected rows {0, 2} pass the strips at positions 0 and 2.
					int rows[] = (((BtMultipageEditor) editor).getActiveTable().getSelectedRows());
					if (rows.length > 0) {
						for (int i = 0; i < rows.length; i++) {
							removeStrip(((BtMultipageEditor) editor).getActiveTable().getStrips().get(rows[i]));
						}
						
						// With bypassChecks false, returning here stops the last strip from also
						// being passed to removeStrip. With it true, the last strip follows the
						// selected ones.
						if (!__defaultValue)
							return;
					}
					// With no selection this picks position size() - 1; on an empty strip list
					// get(-1) throws IndexOutOfBoundsException.
					removeStrip(
							((BtMultipageEditor) editor).getActiveTable().getStrips()
									.get(((BtMultipageEditor) editor).getActiveTable().getStrips().size() - 1));
				}

				/**
				 * Removes strips or cutoff-strip (and also marks the associated AreaBtStripAnalyis to have a empty cutoff)
				 * 
				 * @param object to be deleted
				 */
				private void removeStrip(Object object) {
					if (object instanceof AreaBtStrip) {
						
						if (StripEditableRule.isStripEditable((AreaBtStrip) object)){
							// The dialog opens once per editable strip, so deleting three strips
							// asks three times, and declining keeps only that strip.
							if ((new WarningDialog(editor.getSite().getShell()).confirm())) {
								if (object instanceof AreaBtStripCutoff) {
									// The scan covers all strips of the project, not just those
									// shown in the table.
									for (Iterator iterator = ((ProjectBt) editor.getProject()).getStrips().iterator(); iterator.hasNext();) {
										AreaBtStrip strip = (AreaBtStrip) iterator.next();
					
										// The identity check (==) matches only analysis strips
										// that hold this exact cutoff object.
										if (strip instanceof AreaBtStripAnalysis && ((AreaBtStripAnalysis) strip).getCutoff() == object) {
											((AreaBtStripAnalysis) strip).setCutoff(null);
											
											CommandExecutor.execute2(new ClearStripCommand(strip));
										}
									}
								}
								((ProjectBt) editor.getProject()).getStrips().remove(object);
							}
						}
					}
				}

				// Undo and redo are both disabled, so a deletion cannot be reversed through the
				// command stack.
				@Override
				public boolean canUndo() {
					return false;
				}

				@Override
				public boolean canRedo() {
					return false;
				}
			});

			((BtMultipageEditor) editor).refresh();
		}

		return null;
	}

}
