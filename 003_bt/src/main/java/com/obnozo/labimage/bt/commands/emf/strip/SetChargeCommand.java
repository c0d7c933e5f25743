package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

/**
 * Class SetChargeCommand.
 * 
 */
public class SetChargeCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetChargeCommand.class);

	/** The charge. */
	private final String charge;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the charge command.
	 * 
	 * @param charge the charge
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetChargeCommand(String charge, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is taken from the last editor when the command is created.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.charge = charge;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the charge command.
	 * 
	 * @param s the s
	 * @param strip the strip
	 */
	public SetChargeCommand(String s, AreaBtStrip strip)
	{
		// Defaults to logging the change.
		this(s, strip, false);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// The editor must still be a BtMultipageEditor at execution. A null charge is ignored, so
		// the charge cannot be cleared here.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && charge != null && strip != null)
		{
			// A null current charge counts as a change; an equal string is a no-op.
			if (strip.getCharge() == null || !strip.getCharge().equals(charge))
			{
				String previousCharge = strip.getCharge();
				strip.setCharge(charge);

				// Silent skips only the GLP entry, never the update.
				if (!silent)
				{
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 0, previousCharge, charge));
				}
			}
		}
	}

}
