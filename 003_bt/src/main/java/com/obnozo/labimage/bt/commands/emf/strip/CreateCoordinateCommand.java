package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;

import datamodelbt.AreaBtStrip;

import java.awt.Rectangle;

/**
 * Class CreateCoordinateCommand creates an coordinate to a BT strip.
 * 
 */
public class CreateCoordinateCommand extends EmfCommandFlags {

	/** The log. */
	private static LILog log = new LILog(CreateCoordinateCommand.class);
	
	/** The strip. */
	private AreaBtStrip strip;
	
	/** The bounds. */
	private Rectangle bounds;

	/**
	 * Instantiates a new creates the coordinate command.
	 * 
	 * @param strip the strip
	 * @param bounds the bounds
	 */
	public CreateCoordinateCommand(AreaBtStrip strip, Rectangle bounds) {
		// The editing domain comes from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
		this.bounds = bounds;
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute() {
		boolean enabled = AbstractBtStripParameter.enabled;
		
		// Bounds map as X=x, Y=y, Z=width, T=height. For example, a 30x40 box at (10,20) gives
		// X=10, Y=20, Z=30, T=40.
		Coordinate coordinate = DatamodelProjectFactory.eINSTANCE.createCoordinate();
		coordinate.setX(bounds.x);
		coordinate.setY(bounds.y);
		coordinate.setZ(bounds.width);
		coordinate.setT(bounds.height);
		// Appends without looking for an equal coordinate, so running twice adds two entries.
		// Bounds must not be null.
		this.strip.getCoordinates().add(coordinate);
		
		// Logged every time; this command has no silent option.
		log.glpAction(LIHelperBtGlp.getGlpObjectStripCoordinateCreation(strip, coordinate));
		
		if (enabled) {
			EmfCommandFlags.toggled = !EmfCommandFlags.toggled;
		}
	}

}
