package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripCutoff;

/**
 * Class SetCutoffCommand.
 * 
 */
public class SetCutoffCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetCutoffCommand.class);

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/** The cutoff. */
	private final AreaBtStripCutoff cutoff;

	/**
	 * Instantiates a new sets the cutoff command.
	 * 
	 * @param strip the strip
	 * @param cutoff the cutoff
	 * @param silent the silent
	 */
	public SetCutoffCommand(AreaBtStrip strip, AreaBtStripCutoff cutoff, boolean silent)
	{
		// The editing domain is taken from the last editor when the command is built.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
		this.cutoff = cutoff;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the cutoff command.
	 * 
	 * @param strip the strip
	 * @param cutoff the cutoff
	 */
	public SetCutoffCommand(AreaBtStrip strip, AreaBtStripCutoff cutoff)
	{
		// Defaults to logging the change.
		this(strip, cutoff, false);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// Only analysis strips carry a cutoff. Any other strip type, or null, makes this a no-op.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && (strip instanceof AreaBtStripAnalysis))
		{
			// Compared by identity with no null check on cutoff, so a null cutoff clears an
			// existing one.
			if (((AreaBtStripAnalysis) strip).getCutoff() != cutoff )
			{
				((AreaBtStripAnalysis) strip).setCutoff(cutoff);
				if (!silent)
				{
					// No old or new value is passed; the entry records only that the cutoff
					// changed.
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 8, new String(), new String()));
					
				}
			}
		}
	}
}
