package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

/**
 * Class SetImageCommand.
 * 
 */
public class SetImageCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetImageCommand.class);

	/** The image. */
	private final byte[] image;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the image command.
	 * 
	 * @param image the image
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetImageCommand(byte[] image, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.image = image;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the image command.
	 * 
	 * @param image the image
	 * @param strip the strip
	 */
	public SetImageCommand(byte[] image, AreaBtStrip strip)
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
		// A null image is ignored, so the image cannot be cleared here.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && image != null && strip != null)
		{
			// Arrays compare by reference, so a new array with identical bytes still counts as a
			// change and is logged.
			if (strip.getImage() != image)
			{
				strip.setImage(image);

				if (!silent)
				{
					// Empty strings are passed instead of old and new bytes.
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 5, new String(), new String()));
				}
			}
		}
	}

}
