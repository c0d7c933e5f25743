/*
 * A GEF selection tool that, while active, shows an icon and a formatted hint in the shared tool
 * status line, and clears both when it is deactivated. The hint's modifier-key names depend on the
 * operating system. Its template depends on which of two workflow selection states is activated.
 * The class also holds a public static flag that other tools in this package read.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;

/**
 * Selection tool that shows a status line message for the active selection mode.
 */
public class BendPointSelectionTool extends SelectionTool {

	/**
	 * Index 0 is the image registry key for the status icon, index 3 is matched against the OS
	 * name, and indices 1 and 2 are workflow state keys checked in buildStatusMessage.
	 */
	private static final String[] lookupKeys = new String[] { decode(""),
			decode(""),
			decode(""),
			decode("") };

	/**
	 * Mutable global flag read by RemoveQuantMarkerTool and SetRfReferenceTool; nothing in this
	 * class writes it.
	 */
	public static boolean bendPointMode = false;

	private final String iconKey = lookupKeys[0];

	/**
	 * Reverses the XOR encoding of a stored string.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// running the same routine twice restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 72;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void activate() {
		super.activate();
		// The message is rebuilt on every activation, so it reflects the workflow state at that
		// moment.
		LIToolStatuslineContributionItem.getInstance().setMessage(
				JFaceResources.getImageRegistry().get(iconKey), buildStatusMessage());
	}

	private String buildStatusMessage() {
		String mod1 = Messages.MySelectionTool_windowsMOD1;
		// The Windows modifier label is the default and is replaced by the Mac label when the OS
		// string contains lookupKeys[3].
		if (Platform.getOS().contains(lookupKeys[3])) {
			mod1 = Messages.MySelectionTool_macMOD1;
		}
		String mod2 = Messages.MySelectionTool_mod2;
		String msg = NLS.bind(Messages.MySelectionTool_toolStatuslineMessage, mod1, mod2);
		if (LIWorkflowSelectionState.getInstance().isActivated(lookupKeys[1])) {
			msg = NLS.bind(Messages.MySelectionTool_addBendPointMessageAddition, mod1, mod2);
		}
		// This check comes after the previous one, so if both states are activated this template
		// wins.
		if (LIWorkflowSelectionState.getInstance().isActivated(lookupKeys[2])) {
			msg = NLS.bind(Messages.MySelectionTool_RfAddBendPointStatusbarMessage, mod1, mod2);
		}
		return msg;
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Icon and text are both cleared so the hint does not outlast the tool.
		LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
	}

}
