package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelbt.AreaBtStrip;

/**
 * Class SetRfOneMarkerCommand.
 * 
 */
public class SetRfOneMarkerCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetRfOneMarkerCommand.class);

	/** The rf one marker. */
	private final Area rfOneMarker;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the rf one marker command.
	 * 
	 * @param rfOneMarker the rf one marker
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetRfOneMarkerCommand(Area rfOneMarker, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.rfOneMarker = rfOneMarker;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the rf one marker command.
	 * 
	 * @param area the area
	 * @param strip the strip
	 */
	public SetRfOneMarkerCommand(Area area, AreaBtStrip strip)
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
		// A null marker is ignored, so an existing marker cannot be removed with this command.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && rfOneMarker != null && strip != null)
		{
			// Compared by identity: a different Area instance replaces the marker even if it
			// describes the same region.
			if (strip.getRfOneMarker() != rfOneMarker )
			{
				strip.setRfOneMarker(rfOneMarker);

				if (!silent)
				{
					// Empty strings are passed, so the entry records only that the marker changed.
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 7, new String(), new String()));
				}
			}
		}
	}
}
