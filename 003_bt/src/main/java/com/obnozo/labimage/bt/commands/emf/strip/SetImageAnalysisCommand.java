package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

/**
 * Class SetImageAnalysisCommand.
 * 
 */
public class SetImageAnalysisCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetImageAnalysisCommand.class);

	/** The image analysis. */
	private final byte[] imageAnalysis;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the image analysis command.
	 * 
	 * @param imageAnalysis the image analysis
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetImageAnalysisCommand(byte[] imageAnalysis, AreaBtStrip strip, boolean silent)
	{
		// The editing domain comes from the last editor when the command is created.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.imageAnalysis = imageAnalysis;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the image analysis command.
	 * 
	 * @param bs the bs
	 * @param strip the strip
	 */
	public SetImageAnalysisCommand(byte[] bs, AreaBtStrip strip)
	{
		// Defaults to logging the change.
		this(bs, strip, false);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// A null array is ignored, so the analysis image cannot be removed with this command.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && imageAnalysis != null && strip != null)
		{
			// Reference comparison: a different array with the same content still replaces the
			// current one and is logged.
			if (strip.getImageAnalysis() != imageAnalysis )
			{
				strip.setImageAnalysis(imageAnalysis);

				if (!silent)
				{
					// Empty strings are passed, so no image content reaches the log.
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 5, new String(), new String()));
				}
			}
		}
	}
}
