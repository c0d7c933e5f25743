/*
 * Toggles a boolean preference in the plug-in store and then refreshes the open chart view. The
 * command is enabled only while at least one of three workflow steps is active in
 * LIWorkflowSelectionState. execute flips the command's toggle state and stores the new value.
 */
package com.obnozo.labimage.tlc.lanenav;

import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.ChartView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ToggleLaneOverlayHandler extends AbstractHandler {

	private static final String[] strings;

	// decodes the string constants
	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 80;
						break;
					case 1:
						key = 88;
						break;
					case 2:
						key = 42;
						break;
					case 3:
						key = 102;
						break;
					default:
						key = 10;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}

	public boolean isEnabled() {
		// strings[0] to strings[2] name workflow steps, and any one being activated is enough to
		// enable the command.
		if (LIWorkflowSelectionState.getInstance().isActivated(strings[1]) || LIWorkflowSelectionState.getInstance().isActivated(strings[2])
				|| LIWorkflowSelectionState.getInstance().isActivated(strings[0]))
			return true;
		return false;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// toggleCommandState returns the state as it was before the toggle, so !show is the new
		// state that gets stored.
		final boolean show = HandlerUtil.toggleCommandState(event.getCommand());

		Activator.getDefault().getPreferenceStore().setValue(strings[3], !show);

		// The refresh runs after the preference is written, so it sees the new value.
		ChartView.refreshOpenView(true);

		return null;
	}

}
