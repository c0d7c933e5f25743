package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStrip;

/**
 * Class SetSourceImageCommand.
 * 
 */
public class SetSourceImageCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetSourceImageCommand.class);

	/** The source image. */
	private final ExtendedImage sourceImage;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the source image command.
	 * 
	 * @param sourceImage the source image
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetSourceImageCommand(ExtendedImage sourceImage, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is taken from the last editor when the command is built.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.sourceImage = sourceImage;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the source image command.
	 * 
	 * @param image the image
	 * @param strip the strip
	 */
	public SetSourceImageCommand(ExtendedImage image, AreaBtStrip strip)
	{
		// Defaults to logging the change.
		this(image, strip, false);
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// A null source image is ignored, so the reference cannot be cleared here.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && sourceImage != null && strip != null)
		{
			// Replaced whenever a different instance is given; a null current image always counts
			// as a change.
			if (strip.getSourceImage() == null || strip.getSourceImage() != sourceImage)
			{
				strip.setSourceImage(sourceImage);

				if (!silent)
				{
					// Empty strings are passed, so the entry does not say which image was set.
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 13, new String(), new String()));
				}
			}
		}
	}

}
