package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

/**
 * Class SetCavityCommand.
 * 
 */
public class SetCavityCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetCavityCommand.class);

	/** The cavity. */
	private final String cavity;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the cavity command.
	 * 
	 * @param cavity the cavity
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetCavityCommand(String cavity, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.cavity = cavity;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the cavity command.
	 * 
	 * @param cavity the cavity
	 * @param strip the strip
	 */
	public SetCavityCommand(String cavity, AreaBtStrip strip)
	{
		// Defaults to logging the change.
		this(cavity, strip, false);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// The editor type is checked again at execution. A null cavity is ignored, so this command
		// cannot clear the value.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && cavity != null && strip != null)
		{
			// A null current cavity counts as a change; an equal string does nothing and writes no
			// log entry.
			if (strip.getCavity() == null || !strip.getCavity().equals(cavity))
			{
				String previousCavity = strip.getCavity();
				strip.setCavity(cavity);

				// Silent only suppresses the GLP entry; the cavity is still set.
				if (!silent)
				{
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 12, previousCavity, cavity));
				}
			}
		}
	}

}
