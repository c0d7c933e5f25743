/*
 * Binds row resizing to mouse input in two grid regions. For each of the two region labels,
 * configureUiBindings registers a mouse-move binding that shows the resize cursor and a drag mode
 * that performs the resize. When DetailedColumnUtils.flag is set, each call also inverts the
 * shared static EmfCommandFlags.flag. Two calls with the flag set therefore leave it as it was.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;

import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.resize.action.RowResizeCursorAction;
import org.eclipse.nebula.widgets.nattable.resize.event.RowResizeEventMatcher;
import org.eclipse.nebula.widgets.nattable.resize.mode.RowResizeDragMode;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;

public class RowResizeConfiguration extends AbstractUiBindingConfiguration {

	private static final String[] lookupStrings;

	// Decodes the XOR-masked region labels.
	static {
		final String[] encoded = { "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] cs = encoded[index].toCharArray();
			int l = 0;
			while (l < cs.length) {
				final int key;
				switch (l % 5) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 104;
						break;
					case 2:
						key = 2;
						break;
					case 3:
						key = 102;
						break;
					default:
						key = 27;
						break;
				}
				cs[l] = (char) (cs[l] ^ key);
				l++;
			}
			decoded[index] = new String(cs).intern();
		}
		lookupStrings = decoded;
	}

	@Override
	public void configureUiBindings(final UiBindingRegistry uiBindingRegistry) {
		boolean b = DetailedColumnUtils.flag;
		// The matcher takes a modifier mask, a region label and a mouse button. A mask of 0 means
		// no modifier keys. Button 0 on moves means no button is pressed, and button 1 on drags
		// means the first mouse button.
		uiBindingRegistry.registerFirstMouseMoveBinding(
				new RowResizeEventMatcher(0, lookupStrings[0], 0), new RowResizeCursorAction());
		uiBindingRegistry.registerFirstMouseDragMode(new RowResizeEventMatcher(0, lookupStrings[0],
				1),
				new RowResizeDragMode());
		uiBindingRegistry.registerFirstMouseMoveBinding(new RowResizeEventMatcher(0,
				lookupStrings[1], 0),
				new RowResizeCursorAction());
		uiBindingRegistry.registerFirstMouseDragMode(new RowResizeEventMatcher(0, lookupStrings[1],
				1),
				new RowResizeDragMode());
		if (b) {
			EmfCommandFlags.flag = !EmfCommandFlags.flag;
		}
	}
}
