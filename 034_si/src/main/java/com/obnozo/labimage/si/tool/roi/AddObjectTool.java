/*
 * Adds an object to the ROI under the cursor. A press stores its location in diagram-relative
 * coordinates, and a left-button release over an AreaRoiEditPart runs the add-object command for
 * that point on the diagram command stack. The static suppressed flag, shared by all instances,
 * blocks that command and shows the no-entry cursor. The cursor is recomputed on every move.
 */
package com.obnozo.labimage.si.tool.roi;

import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.swt.graphics.Cursor;

public class AddObjectTool extends LIAbstractWorkflowSelectionTool {
	private Point pressPoint;
	/**
	 * The flag is static, so setSuppressed affects every instance of the tool at once.
	 */
	private static boolean suppressed = false;
	
	static private final String key = decode(""); //$NON-NLS-1$
	
	public AddObjectTool() {
		setDefaultCursor(Cursors.CROSS);
		setDisabledCursor(Cursors.NO);
	}
	
	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 96; break;
			case 1: mask = 98; break;
			case 2: mask = 107; break;
			case 3: mask = 86; break;
			default: mask = 96; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.WorkflowToolSiAddObject_0;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	protected boolean handleButtonDown(int button) {		
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		if (editor == null) {
			return false;
		}
		// The location is copied before translateToRelative, which changes its argument, so the
		// tool's own location stays untouched.
		pressPoint = getLocation().getCopy();
		editor.getDiagramEditPart().getFigure().translateToRelative(pressPoint);
		return false;
	}
	
	@Override
	protected boolean handleMove() {
		// Refreshing on every move lets the cursor switch between cross and no-entry as the
		// pointer passes over ROI parts.
		refreshCursor();
		return super.handleMove();
	}
	
	@Override
	protected Cursor calculateCursor() {
		if (!(getTargetEditPart() instanceof AreaRoiEditPart) || isSuppressed()) {
			return getDisabledCursor();
		}
		return getDefaultCursor();
	}
	
	public static void setSuppressed(boolean suppressed) {
		AddObjectTool.suppressed = suppressed;
	}
	
	private static boolean isSuppressed() {
		return suppressed;
	}

	@Override
	protected boolean handleButtonUp(int button) {
		boolean b = AbstractSiPolygonTool.targetAllowed;
		ImageDiagramEditor editor = HelperSi.getActiveEditor();
		// Other buttons, a missing editor or a target that is not a ROI part add nothing, but the
		// tool still ends below.
		if (button == 1 && editor != null && getTargetEditPart() instanceof AreaRoiEditPart) {
			AreaRoiEditPart targetRoiEditPart = (AreaRoiEditPart)getTargetEditPart();
			editor.clearSelection();
            if (targetRoiEditPart != null && !isSuppressed()) {
            	editor.getDiagramEditDomain().getDiagramCommandStack().execute(
            			new ICommandProxy(HelperCommands.getInstance().createAddObjectCommand(targetRoiEditPart, pressPoint)));
            }
		}
		// Cleared so that the next release cannot reuse an old press location.
		pressPoint = null;
		handleFinished();
		if (HelperSi.debugFlag != 0) {
			AbstractSiPolygonTool.targetAllowed = !b;
		}
		return false;
	}
}
