package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStrip;

/**
 * Class SetSubTestCommand.
 * 
 */
public class SetSubTestCommand extends EmfCommandFlags
{

	/** The log. */
	private static LILog log = new LILog(SetSubTestCommand.class);

	/** The sub test. */
	private final String subTest;

	/** The strip. */
	private final AreaBtStrip strip;

	/** The silent. */
	private final boolean silent;

	/**
	 * Instantiates a new sets the sub test command.
	 * 
	 * @param subTest the sub test
	 * @param strip the strip
	 * @param silent the silent
	 */
	public SetSubTestCommand(String subTest, AreaBtStrip strip, boolean silent)
	{
		// The editing domain is fixed from the last editor at construction time.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.subTest = subTest;
		this.strip = strip;
		this.silent = silent;
	}

	/**
	 * Instantiates a new sets the sub test command.
	 * 
	 * @param s the s
	 * @param strip the strip
	 */
	public SetSubTestCommand(String s, AreaBtStrip strip)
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
		// The editor type is checked again at execution. A null sub test is ignored and cannot
		// clear the value.
		if ((LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) && subTest != null && strip != null)
		{
			// A null current sub test counts as a change; an equal string writes nothing.
			if (strip.getSubTest() == null || !strip.getSubTest().equals(subTest))
			{
				String previusSubTest= strip.getSubTest();
				strip.setSubTest(subTest);
				
				// Silent suppresses only the GLP entry; the sub test is still set.
				if (!silent)
				{
					log.glpAction(LIHelperBtGlp.getGlpObjectStripValues(strip, 3, previusSubTest, subTest));
				}
			}
		}
	}

}
