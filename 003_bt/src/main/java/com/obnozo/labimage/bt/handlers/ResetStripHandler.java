package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.commands.emf.ClearStripCommand;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetRfZeroMarkerCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelbt.AreaBtStrip;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.swt.widgets.Event;

/**
 * Clears a strip and evaluates it again from a new Rf zero position, inside a recording command on
 * the last editor's editing domain that cannot be undone or redone. The strip and the position
 * come from the triggering SWT Event: its data must be an AreaBtStrip and its x is the position.
 * The strip's bands and results are cleared and an Area with one coordinate around that position
 * is built. The clear, Rf zero marker and evaluate commands then run in that order, before the
 * active table is configured again and the editor is refreshed.
 */
public class ResetStripHandler extends LIAbstractCommandHandlerBt {

	@Override
	public Object toExecute(ExecutionEvent event) {
		// A last editor must exist, and later steps also cast it to BtMultipageEditor.
		final TransactionalEditingDomain editingDomain = LIEditorUtil.getLastEditor().getEditingDomain();
		
		editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain) {
			private static final String areaName = "";

			@Override
			protected void doExecute() {
				boolean __defaultValue = BtCommandHandler.bypassChecks;
				
				// If the trigger is not an SWT Event carrying a strip in data, this cast fails.
				final AreaBtStrip strip = (AreaBtStrip) (((Event) event.getTrigger()).data);
				strip.getBands().clear();
				strip.getResults().clear();

				int y = ((Event) event.getTrigger()).x;

				// Set regions:
				Area area = DatamodelProjectFactory.eINSTANCE.createArea();
				Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				// The coordinate spans the position and its two neighbours; for example, x = 120
				// gives X = 119, Y = 120 and Z = 121.
				coordinate.setX(y - 1);
				coordinate.setY(y);
				coordinate.setZ(y + 1);
				area.getCoordinates().add(coordinate);
				area.setName(areaName);

				// Execute commands to manipulate the model accordingly:
				CommandExecutor.execute2(new ClearStripCommand(strip));
				// The marker is set after the strip is cleared and before it is evaluated.
				CommandExecutor.execute2(new SetRfZeroMarkerCommand(area, strip));
				CommandExecutor.execute2(new EvaluateStripCommand(strip, true));
				
				((BtMultipageEditor) LIEditorUtil.getLastEditor()).getActiveTable().configure();

				((BtMultipageEditor) LIEditorUtil.getLastEditor()).refresh();
				
				// If bypassChecks was set at the start, EmfCommandFlags.bypassChecks is flipped.
				if (__defaultValue)
					EmfCommandFlags.bypassChecks = !EmfCommandFlags.bypassChecks;
				
			}

			@Override
			public boolean canUndo() {
				return false;
			}

			@Override
			public boolean canRedo() {
				return false;
			}
		});
		
		// OK is returned whatever the commands did.
		return CommandResult.newOKCommandResult();
	}
}
