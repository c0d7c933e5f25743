/*
 * Specialises LineCreationTool. Every override delegates unchanged to the superclass, so cursor
 * choice, target feedback, command creation and creation on a mouse button behave as in
 * LineCreationTool.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.commands.parametervalues.tools;

import com.obnozo.labimage.core.preprocessing.commands.drawing.LineCreationTool;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Cursor;

/**
 * This class provides a simple line creation tool for the rotation-command.
 * 
 */
public class LISelectRotationAngleTool extends LineCreationTool
{
	/**
	 * Static, so one flag is shared by all instances. It starts false, and nothing in this class
	 * reads or writes it.
	 */
	public static boolean enabled = false;
	
	
	@Override
	protected Cursor calculateCursor()
	{
		return super.calculateCursor();
	}

	@Override
	protected void eraseTargetFeedback()
	{
		super.eraseTargetFeedback();
	}
	
	@Override
	protected Command getCommand()
	{
		return super.getCommand();
	}
	
	@Override
	protected void performCreation(int button)
	{				
		super.performCreation(button);
	}
	
	@Override
	protected void showTargetFeedback()
	{
		super.showTargetFeedback();
	}
}
