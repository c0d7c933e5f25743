/*
 * Applies a batch of parameter changes to one strip as a single command on the editing domain.
 * Each change is handled in array order, and its kind number picks the strip property to set. Most
 * kinds hand off to their own sub-command through CommandExecutor and pass on the change's silent
 * flag. Id, name and coordinates are written straight onto the strip. A change is skipped when its
 * value has the wrong type, and so are kinds with no case.
 */
package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.SetVariableCommand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 	Command that applies changes to Strip.
 * </p>
 */
public class ApplyStripChangesCommand extends EmfCommandFlags {

	/** The strip to change. */
	private final AreaBtStrip strip;
	/** List of changes to be added. */
	private final AbstractBtStripParameter[] changes;
	
	
	/**
	 * Constructor.
	 * @param strip the strip to change
	 * @param changes the changes to apply
	 */
	public ApplyStripChangesCommand(final AreaBtStrip strip, final AbstractBtStripParameter... changes) {
		// The editing domain comes from the last editor at construction time, not when the command
		// runs.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
		this.changes = changes;
	}
	
	@Override
	protected void doExecute() {
		// Add each parameter to the strip.
		for (AbstractBtStripParameter change : changes) {
			// Changes run in the order given, so two changes of the same kind leave the later
			// value in place.
			switch (change.getKind()) {
			case 0:
				// String kinds skip empty strings, so an empty value leaves the existing property
				// unchanged rather than clearing it.
				if(change.getValue() instanceof String && !change.getValue().toString().isEmpty())
					CommandExecutor.execute(new SetChargeCommand(change.getValue().toString(), strip, change.isSilent()));
				break;
			case 1:
				if(change.getValue() instanceof String && !change.getValue().toString().isEmpty())
					CommandExecutor.execute(new SetCommentCommand(change.getValue().toString(), strip, change.isSilent()));
				break;
			case 3:
				if(change.getValue() instanceof String && !change.getValue().toString().isEmpty())
					CommandExecutor.execute(new SetSubTestCommand(change.getValue().toString(), strip, change.isSilent()));
				break;
			case 4:
				if(change.getValue() instanceof Test)
					CommandExecutor.execute(new ChangeStripTestCommand((Test)change.getValue(), strip, change.isSilent()));
				break;
			case 5:
				if(change.getValue() instanceof byte[])
					CommandExecutor.execute(new SetImageCommand((byte[])change.getValue(), strip, change.isSilent()));
				break;
			case 6:
				if(change.getValue() instanceof String && !change.getValue().toString().isEmpty())
					strip.setId(change.getValue().toString());
				break;
			case 7:
				if(change.getValue() instanceof String && !change.getValue().toString().isEmpty())
					strip.setName(change.getValue().toString());
				break;
			case 8:
				if(change.getValue() instanceof List<?>) {
					// The list is cleared first, so the given coordinates replace the old ones
					// instead of being merged. An empty list leaves the strip with no coordinates.
					strip.getCoordinates().clear();
					for (Coordinate itCoordinate : ((List<Coordinate>)change.getValue())) {
						// Each coordinate is rebuilt from its x, y, z and t values, so the strip
						// gets new objects rather than the caller's instances.
						Coordinate copyCurrentCoordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
						copyCurrentCoordinate.setX(itCoordinate.getX());
						copyCurrentCoordinate.setY(itCoordinate.getY());
						copyCurrentCoordinate.setZ(itCoordinate.getZ());
						copyCurrentCoordinate.setT(itCoordinate.getT());
						strip.getCoordinates().add(copyCurrentCoordinate);
					}
				}
				break;
			case 2:
				// Kind 2 only applies to patient strips. SetSampleCommand gets no silent flag.
				if (change.getValue() instanceof String && strip instanceof AreaBtStripPatient && !change.getValue().toString().isEmpty())
					CommandExecutor.execute(new SetSampleCommand(change.getValue().toString(), (AreaBtStripPatient)strip));
				break;
			case 10:
				if(change.getValue() instanceof Area)
					CommandExecutor.execute(new SetRfZeroMarkerCommand((Area)change.getValue(), strip, change.isSilent()));
				break;
			case 9:
				if(change.getValue() instanceof Area)
					CommandExecutor.execute(new SetRfOneMarkerCommand((Area)change.getValue(), strip, change.isSilent()));
				break;
			case 14:
				if(change.getValue() instanceof byte[])
					CommandExecutor.execute(new SetImageAnalysisCommand((byte[])change.getValue(), strip, change.isSilent()));
				break;
			case 15:
				// Unlike the other string kinds, an empty string is passed through here.
				if(change.getValue() instanceof String)
					CommandExecutor.execute(new SetCavityCommand(change.getValue().toString() , strip, change.isSilent()));
				break;
			case 16:
				if(change.getValue() instanceof ExtendedImage)
					CommandExecutor.execute(new SetSourceImageCommand((ExtendedImage)change.getValue(), strip, change.isSilent()));
				break;
			case 13:
				// Each map entry becomes its own SetVariableCommand, looked up by key. The silent
				// flag is not passed on.
				if(change.getValue() instanceof Map<?, ?>)
					for (String key : ((Map<String, String>)change.getValue()).keySet()) {
						String value = ((Map<String, String>)change.getValue()).get(key);
						CommandExecutor.execute(new SetVariableCommand(key, value, strip));
					}
				break;
			}
		}
	}
}
