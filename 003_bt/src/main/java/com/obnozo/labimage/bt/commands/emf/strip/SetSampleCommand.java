package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStripPatient;

/**
 * Class SetSampleCommand.
 * 
 */
public class SetSampleCommand extends EmfCommandFlags 
{	
	/** The sample to be set. */
	protected String sample;
	
	/** The strip to set the sample. */
	protected AreaBtStripPatient strip;
	
	/** The log. */
	private static LILog log = new LILog(SetSampleCommand.class);

	/**
	 * Instantiates a new sets the sample command.
	 * 
	 * @param sample the sample
	 * @param strip the strip
	 */
	public SetSampleCommand(String sample, AreaBtStripPatient strip)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.sample = sample;
		this.strip = strip;
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// The strip is typed as a patient strip, so no cast is needed. A null sample is ignored
		// and cannot clear the value.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && sample != null && strip != null)
		{
			// A null current sample counts as a change; equal text is a no-op.
			if (strip.getSample() == null || !strip.getSample().equals(sample) )
			{
				String previousSample = strip.getSample(); 
				strip.setSample(sample);
				// Always logged with old and new sample; this command has no silent flag.
				log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 2, previousSample, sample));
			}
		}
	}

}
