/*
 * Toggles a boolean preference and maximizes or restores the chart view to match. The command is
 * enabled only while at least one of three workflow steps is active. HandlerUtil returns the old
 * toggle state, so !show is both stored under strings[0] and passed to setMaximized. It also flips
 * Activator.loadEnabled when LaneSelectionHandler.switchCount is non-zero, which ties this toggle
 * to the counter raised by lane navigation.
 */
package com.obnozo.labimage.tlc.lanenav;

import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.ChartView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ToggleLaneViewHandler extends AbstractHandler {
	private static final String[] strings;

	// decodes the string constants
	static {
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 66;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 95;
						break;
					case 3:
						key = 104;
						break;
					default:
						key = 12;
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
		// Enabled when any of strings[2], strings[3] or strings[4] is an activated workflow step.
		if (LIWorkflowSelectionState.getInstance().isActivated(strings[3]) || LIWorkflowSelectionState.getInstance().isActivated(strings[2])
				|| LIWorkflowSelectionState.getInstance().isActivated(strings[4]))
			return true;
		return false;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		int counter = LaneSelectionHandler.switchCount;

		final boolean show = HandlerUtil.toggleCommandState(event.getCommand());

		Activator.getDefault().getPreferenceStore().setValue(strings[0], !show);

		// Without an active page, or without an open view under strings[1], only the preference
		// and loadEnabled change.
		IWorkbenchPage activeWorkbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (activeWorkbenchPage != null) {
			// The cast requires the view registered under strings[1] to be a ChartView.
			ChartView chartView = (ChartView) activeWorkbenchPage.findView(strings[1]);
			if (chartView != null) {
				chartView.setMaximized(!show);
			}
		}

		// loadEnabled is flipped only after at least one counted lane switch; while the counter is
		// 0 it keeps its value.
		if (counter != 0)
			Activator.loadEnabled = !Activator.loadEnabled;

		return null;
	}

}
