/*
 * Defines a check-box action for the zoom tool. The constructor stores the zoom manager and sets
 * the label, the description and an id built once at class load. Enablement depends only on a zoom
 * manager having been supplied, and run does no work of its own.
 */
package com.obnozo.labimage.core.diagram.actions;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.Action;

/**
 * An {@link Action} for setting up the zoom tool in LabImage
 */
public class ZoomToolAction extends Action {

	/** the ActionId */
	public static final String ZOOM_TOOL_ID;

	/** the ZoomManager */
	private ZoomManager zoomManager;

	// decodes the action id
	static {
		String decoded;
		// Each character is XORed with one of five keys chosen by its position modulo 5, and the
		// result is interned.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] buffer = chars;
		int mode;
		if (length == 1) {
			mode = 0;
		} else {
			mode = 1;
		}
		// The loop alternates between an end check and transforming one character, so an empty
		// input ends at the first check.
		while (true) {
			if (mode == 0) {
				char[] work = buffer;
				int workPos = pos;
				while (true) {
					char ch = work[workPos];
					int key;
					switch (pos % 5) {
					case 0:
						key = 86;
						break;
					case 1:
						key = 88;
						break;
					case 2:
						key = 87;
						break;
					case 3:
						key = 86;
						break;
					default:
						key = 77;
						break;
					}
					work[workPos] = (char) (ch ^ key);
					pos++;
					if (limit != 0) {
						break;
					}
					work = buffer;
					workPos = limit;
				}
				mode = 1;
				continue;
			}
			if (limit <= pos) {
				decoded = new String(buffer).intern();
				break;
			}
			mode = 0;
		}
		ZOOM_TOOL_ID = decoded;
	}

	/**
	 * Constructor.
	 * 
	 * @param zoomManager
	 *            the ZoomManager
	 */
	public ZoomToolAction(ZoomManager zoomManager) {
		// As a check box, the action carries a checked state rather than acting as a plain push
		// button.
		super(null, Action.AS_CHECK_BOX);
		this.zoomManager = zoomManager;
		setText(Messages.AbstractLabimagingActionBarContributor_ZoomToolText);
		setDescription(Messages.AbstractLabimagingActionBarContributor_ZoomToolText);
		setId(ZOOM_TOOL_ID);
	}

	@Override
	public boolean isEnabled() {
		// A null zoom manager keeps the action disabled.
		if (getZoomManager() != null)
			return true;
		return false;
	}

	@Override
	public void run() {
	}

	/**
	 * Gets the ZoomManager.
	 * 
	 * @return the ZoomManager
	 */
	private ZoomManager getZoomManager() {
		return zoomManager;
	}
}
