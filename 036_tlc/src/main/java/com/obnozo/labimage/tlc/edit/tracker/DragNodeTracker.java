package com.obnozo.labimage.tlc.edit.tracker;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.swt.SWT;

/**
 * Drag tracker that immediately runs a location command when the primary selected element is
 * clicked with the MOD3 modifier held down.
 * 
 */
public class DragNodeTracker
	extends DragEditPartsTrackerEx
{

	/**
	 * The command name
	 */
	public static final String	commandName	= decode("");

	private static final String[]	strings	= { decode(""), decode(""), decode(""), decode("") };

	/**
	 * Constructor
	 * 
	 * @param sourceEditPart
	 *            the source edit part
	 */
	public DragNodeTracker(final EditPart sourceEditPart)
	{
		super(sourceEditPart);
	}

	/**
	 * Reverses the XOR obfuscation applied to the string constants.
	 * 
	 * @param encoded
	 *            the encoded string
	 * @return the decoded string
	 */
	private static String decode(final String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Section method overridden to set the current command depending on the current state.
	 * 
	 * @param button
	 *            button
	 * @return true if successful, false otherwise
	 */
	@SuppressWarnings("restriction")
	@Override
	protected boolean handleButtonDown(final int button)
	{
		// should the drag of the diagram element be started instead?
		if (canStartCommand(button))
		{
			// run the command immediately and set it to be the current
			// command so that the tracker can work its magic
			setCurrentCommand(buildCommand());
			executeCurrentCommand();
			return true;
		} 
		else
		{
			return super.handleButtonDown(button);
		}
	}

	/**
	 * Determines whether the command should be built and executed.
	 * 
	 * @param button
	 *            button
	 * @return true if command can be started, false otherwise
	 */
	@SuppressWarnings("restriction")
	private boolean canStartCommand(final int button)
	{
		// make sure the element is already the primary selection
		int selected = getSourceEditPart().getSelected();
		boolean selected1 = false;
		if (selected == EditPart.SELECTED_PRIMARY)
		{
			selected1 = true;

		}

		// is the MOD3 modifier held down?
		if (getCurrentInput().isModKeyDown(SWT.MOD3) && selected1)
		{
			return true;
		} 
		else
		{
			return false;
		}
	}

	/**
	 * Returns the name of the command.
	 * 
	 * @return command name
	 */
	@Override
	protected String getCommandName()
	{
		return commandName;
	}

	/**
	 * Builds a command that sends a location request at the current location to every edit part
	 * of the operation set.
	 * 
	 * @return the command
	 */
	@SuppressWarnings("boxing")
	protected Command buildCommand()
	{
		Iterator editIter = getOperationSet().iterator();
		CompoundCommand compoundCmd = new CompoundCommand();
		compoundCmd.setDebugLabel(strings[0]);
		while (editIter.hasNext())
		{
			Object next = editIter.next();
			EditPart tempEditPart = (EditPart) next;

			LocationRequest request = new LocationRequest(getCommandName());
			request.setLocation(getLocation());

			Command newCmd = tempEditPart.getCommand(request);
			compoundCmd.add(newCmd);
		}
		return compoundCmd.unwrap();
	}

	/**
	 * Adds a duplicate command when cloning, otherwise the commands of the operation set.
	 * 
	 * @param moveCmd
	 *            the command
	 */
	@Override
	@SuppressWarnings(
	{ "boxing" })
	protected void addSourceCommands(boolean isShiftKeyDown, CompoundCommand moveCmd)
	{
		Request targetRequest = getTargetRequest();
		if (isCloneActive() && getTargetEditPart() != null)
		{

			List operations = ToolUtilities.getSelectionWithoutDependants(getCurrentViewer());
			DuplicateRequest duplicateRequest = new DuplicateRequest();
			duplicateRequest.setEditParts(operations);
			duplicateRequest.setExtendedData(targetRequest.getExtendedData());
			if (targetRequest instanceof ChangeBoundsRequest)
			{
				Point offSet = ((ChangeBoundsRequest) targetRequest).getMoveDelta();
				MapModeUtil.getMapMode(( (IGraphicalEditPart) getTargetEditPart()).getFigure()).DPtoLP(offSet);
				duplicateRequest.setOffset(offSet);
			}
			Command duplicateCommand = getTargetEditPart().getCommand(duplicateRequest);
			moveCmd.add(duplicateCommand);

			targetRequest.setType(strings[2]);
			return;
		}
		targetRequest.setType(isShiftKeyDown ? strings[3] : strings[1]);
		Iterator editIter = getOperationSet().iterator();
		while (editIter.hasNext())
		{
			EditPart tempEditPart = (EditPart) editIter.next();
			Command moveItemCmd = tempEditPart.getCommand(targetRequest);
			moveCmd.add(moveItemCmd);
		}
		targetRequest.setType(strings[2]);
	}
}
