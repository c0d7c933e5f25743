package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelbt.AreaBtStrip;

/**
 * Class SetRfZeroMarkerCommand.
 * 
 */
public class SetRfZeroMarkerCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetRfZeroMarkerCommand.class);

	/** The rf zero marker. */
	private final Area rfZeroMarker;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the rf zero marker command.
	 * 
	 * @param rfZeroMarker the rf zero marker
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetRfZeroMarkerCommand(Area rfZeroMarker, AreaBtStrip strip, boolean silent)
	{
		// The editing domain comes from the last editor when the command is created.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.rfZeroMarker = rfZeroMarker;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the rf zero marker command.
	 * 
	 * @param area the area
	 * @param strip the strip
	 */
	public SetRfZeroMarkerCommand(Area area, AreaBtStrip strip)
	{
		// Defaults to logging the change.
		this(area, strip, false);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// A null marker is ignored, so this command cannot remove the zero marker.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && rfZeroMarker != null && strip != null)
		{
			// Identity comparison: passing the same instance does nothing, while any other
			// instance replaces it.
			if (strip.getRfZeroMarker() != rfZeroMarker )
			{
				strip.setRfZeroMarker(rfZeroMarker);

				if (!silent)
				{
					// Old and new markers are not passed; only the change itself is recorded.
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 6, new String(), new String()));
				}
			}
		}
	}
}
