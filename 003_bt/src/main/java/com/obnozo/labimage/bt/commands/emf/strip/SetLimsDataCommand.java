package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;

/**
 * Class SetLimsDataCommand.
 * 
 */
public class SetLimsDataCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetLimsDataCommand.class);

	/** The lims data. */
	private final String limsData;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the lims data command.
	 * 
	 * @param limsData the lims data
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetLimsDataCommand(String limsData, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.limsData = limsData;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the lims data command.
	 * 
	 * @param s the s
	 * @param strip the strip
	 */
	public SetLimsDataCommand(String s, AreaBtStrip strip)
	{
		// Unlike most strip setters, the two-argument form is silent, so no GLP entry is written
		// by default.
		this(s, strip, true);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// LIMS data exists only on patient strips. Any other strip type, or null, makes this a
		// no-op, and null data is ignored.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && limsData != null && strip instanceof AreaBtStripPatient)
		{
			// A null current value counts as a change; equal text does nothing.
			if (((AreaBtStripPatient) strip).getLimsData() == null || !((AreaBtStripPatient) strip).getLimsData().equals(limsData))
			{
				String previousLimsData = ((AreaBtStripPatient) strip).getLimsData();
				((AreaBtStripPatient) strip).setLimsData(limsData);

				// Silent suppresses only the GLP entry; the data is still stored.
				if (!silent)
				{
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 9, previousLimsData, limsData));

				}
			}
		}
	}
}
