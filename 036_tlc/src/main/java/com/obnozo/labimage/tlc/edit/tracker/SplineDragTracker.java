/*
 * Handles mouse-down on a region-of-interest edit part so that a MOD3-click near one of its two
 * fitted splines runs a location command at once instead of starting a drag. canStartDrag passes
 * only when none of the source area's child areas has children, the source is the primary
 * selection (GEF's SELECTED_PRIMARY is 2), MOD3 is held and the click lies near a spline.
 * canStartDrag records which spline was hit in firstSpline, and buildCommand then copies that flag
 * into every request, so the two must run in that order. In every other case the normal
 * drag-and-clone behaviour of the GMF superclass applies.
 */
package com.obnozo.labimage.tlc.edit.tracker;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.edit.figures.RoiFigure;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.SWT;

public class SplineDragTracker
	extends DragEditPartsTrackerEx
{
	/**
	 * Largest vertical gap, in the figure's relative coordinates, that still counts as a hit; the
	 * comparison is strict, so a gap of exactly 6 misses.
	 */
	private static final double tolerance = 6;

	/**
	 * Set by canStartDrag just before it returns true, and read only by buildCommand.
	 */
	private boolean firstSpline;
	public static final String extraDataKey = decode("");
	public static final String commandName = decode("");

	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

	public SplineDragTracker(EditPart sourceEditPart)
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
					key = 122;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 59;
					break;
			}
			// Each character is XORed with a key picked by its index modulo 5, so index 7 uses the
			// case 2 key; an empty input returns an empty interned string.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean handleButtonDown(int button)
	{
		// When the check passes, the command runs on button-down and true is returned, so no drag
		// begins.
		if (canStartDrag(button))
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

	private boolean canStartDrag(final int button)
	{
		// ignore if a child area has children of its own
		if (hasNestedChildren())
		{
			return false;
		}

		// only allow dragging the spline if it's already the primary selection
		if (getSourceEditPart().getSelected() != 2)
		{
			return false;
		}
		
		// only accept click with the MOD3 modifier held down
		if (!getCurrentInput().isModKeyDown(SWT.MOD3))
		{
			return false;
		}

		// check if the mouse click was near one of the splines
		RoiFigure roiFigure = (RoiFigure) ((RoiEditPart) getSourceEditPart()).getFigure();
		// A copy is translated so that the tracker's own location is not changed.
		Point relLocation = getLocation().getCopy();
		roiFigure.translateToRelative(relLocation);
		// Example: if the fitted y at the click's x is 100.0, a click at y 105 gives a gap of 5
		// and hits, while y 106 gives 6 and misses.
		double d = roiFigure.getSplineFitter(1 << 3).computeValue(relLocation.x);
		if (Math.abs(d - relLocation.y) < tolerance)
		{
			firstSpline = true;
			return true;
		}

		// Checked only when the first spline missed, so if both are in range the first one wins.
		d = roiFigure.getSplineFitter(1 << 5).computeValue(relLocation.x);
		if (Math.abs(d - relLocation.y) < tolerance)
		{
			firstSpline = false;
			return true;
		}

		// click location was not near a spline
		return false;
	}

	
	/**
	 * @return true if any child area of the source element has children of its own
	 */
	private boolean hasNestedChildren()
	{
		// Returns true at the first child that has children of its own; an area with no children
		// yields false.
		Iterator it = ((Area) ((Node) getSourceEditPart().getModel()).getElement()).getChildren().iterator();
		while (it.hasNext())
		{
			if ( ((Area) it.next()).getChildren().size() > 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getCommandName()
	{
		return commandName;
	}

	@SuppressWarnings("boxing")
	protected Command buildCommand()
	{
		Iterator it = getOperationSet().iterator();
		CompoundCommand compoundCommand = new CompoundCommand();
		compoundCommand.setDebugLabel(strings[0]);
		while (it.hasNext())
		{
			EditPart editPart = (EditPart) it.next();
			LocationRequest request = new LocationRequest(getCommandName());
			// A new map for each request carries the boxed firstSpline flag under extraDataKey.
			Map extendedData = new HashMap();
			extendedData.put(extraDataKey, firstSpline);
			request.setExtendedData(extendedData);
			request.setLocation(getLocation());
			compoundCommand.add(editPart.getCommand(request));
		}
		// GEF's unwrap returns the lone command when only one was added.
		return compoundCommand.unwrap();
	}

	@Override
	@SuppressWarnings("boxing")
	protected void addSourceCommands(boolean addShapeCommand, CompoundCommand compoundCommand)
	{
		Request request = getTargetRequest();
		if (isCloneActive() && getTargetEditPart() != null)
		{
			List operations = ToolUtilities.getSelectionWithoutDependants(getCurrentViewer());
			DuplicateRequest duplicateRequest = new DuplicateRequest();
			duplicateRequest.setEditParts(operations);
			duplicateRequest.setExtendedData(request.getExtendedData());
			if (request instanceof ChangeBoundsRequest)
			{
				// The move delta is converted in place from device to logical units before it
				// becomes the duplicate offset.
				Point offSet = ((ChangeBoundsRequest) request).getMoveDelta();
				MapModeUtil.getMapMode(((IGraphicalEditPart) getTargetEditPart()).getFigure()).DPtoLP(offSet);
				duplicateRequest.setOffset(offSet);
			}
			Command duplicateCommand = getTargetEditPart().getCommand(duplicateRequest);
			compoundCommand.add(duplicateCommand);
			request.setType(strings[1]);
			return;
		}
		// The shared target request's type is changed only while the parts are asked for commands,
		// then set back to strings[1], as the clone branch also does.
		request.setType(addShapeCommand ? strings[2] : strings[3]);
		Iterator it = getOperationSet().iterator();
		while (it.hasNext())
		{
			EditPart editPart = (EditPart) it.next();
			compoundCommand.add(editPart.getCommand(request));
		}
		request.setType(strings[1]);
	}
}
