package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;

/**
 * Class SetLimsHeaderCommand.
 * 
 */
public class SetLimsHeaderCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetLimsHeaderCommand.class);

	/** The lims header. */
	private final String limsHeader;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the lims header command.
	 * 
	 * @param limsHeader the lims header
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetLimsHeaderCommand(String limsHeader, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is taken from the last editor when the command is built.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.limsHeader = limsHeader;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the lims header command.
	 * 
	 * @param s the s
	 * @param strip the strip
	 */
	public SetLimsHeaderCommand(String s, AreaBtStrip strip)
	{
		// The two-argument form is silent, so by default no GLP entry is written.
		this(s, strip, true);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// The header is stored only on patient strips. Other strip types, a null strip or a null
		// header make this a no-op.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && limsHeader != null && strip instanceof AreaBtStripPatient)
		{
			// A null current header counts as a change; an equal header writes nothing.
			if (((AreaBtStripPatient) strip).getLimsHeader() == null || !((AreaBtStripPatient) strip).getLimsHeader().equals(limsHeader))
			{
				String previousLimsHeader = ((AreaBtStripPatient) strip).getLimsHeader();
				((AreaBtStripPatient) strip).setLimsHeader(limsHeader);

				// Silent skips the GLP entry but not the update.
				if (!silent)
				{
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 10, previousLimsHeader, limsHeader));

				}
			}
		}
	}
}
