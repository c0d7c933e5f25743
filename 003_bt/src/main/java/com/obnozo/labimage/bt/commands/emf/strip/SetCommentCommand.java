package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

/**
 * Class SetCommentCommand.
 * 
 */
public class SetCommentCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetCommentCommand.class);

	/** The comment. */
	private final String comment;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the comment command.
	 * 
	 * @param comment the comment
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetCommentCommand(String comment, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.comment = comment;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the comment command.
	 * 
	 * @param s the s
	 * @param strip the strip
	 */
	public SetCommentCommand(String s, AreaBtStrip strip)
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
		// Editor type is checked again when run. A null comment is ignored, so an existing comment
		// cannot be removed with this command.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && comment != null && strip != null)
		{
			// A null current comment counts as a change; equal text writes nothing.
			if (strip.getComment() == null || !strip.getComment().equals(comment))
			{
				String previousComment = strip.getComment();
				strip.setComment(comment);

				// Silent suppresses the GLP entry only.
				if (!silent)
				{
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 1, previousComment, comment));
				}
			}
		}
	}

}
