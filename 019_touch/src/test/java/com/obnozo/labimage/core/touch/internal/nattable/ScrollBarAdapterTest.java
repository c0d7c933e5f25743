/*
 * Checks that a click in the track of a FlatScrollBar moves the table's viewport by a page, with
 * the bar wired to the viewport through ScrollBarAdapter. It also checks that bar selection,
 * viewport origin and first visible row stay in step. The shell is built inside try and disposed
 * in finally, so a failed assertion still releases it.
 */
package com.obnozo.labimage.core.touch.internal.nattable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.codeaffine.eclipse.swt.widget.scrollbar.FlatScrollBar;
import com.obnozo.labimage.core.touch.external.LINattableTouch;

import org.eclipse.nebula.widgets.nattable.grid.data.DummyBodyDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** A touch table scrolled by a flat scroll bar that the adapter hands to its viewport (with SWT, on DISPLAY). */
class ScrollBarAdapterTest {

	@Test
	void clickOnTheFlatBarsTrackScrollsTheTableByAPage() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			shell.setLayout(new GridLayout(2, false));
			// the viewport hides the table's native bar and scrolls with the flat one in its place
			LINattableTouch table = new LINattableTouch(shell, SWT.V_SCROLL | SWT.DOUBLE_BUFFERED, false);
			table.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Three columns and 200 rows, far more than fit in a 300 pixel shell, so the bar has
			// room to scroll.
			ViewportLayer viewport = new ViewportLayer(new DataLayer(new DummyBodyDataProvider(3, 200)));
			table.setLayer(viewport);
			FlatScrollBar bar = new FlatScrollBar(shell, SWT.VERTICAL);
			bar.setLayoutData(new GridData(SWT.DEFAULT, SWT.FILL, false, true));
			viewport.setVerticalScroller(new ScrollBarAdapter(bar));
			shell.setSize(300, 300);
			shell.open();
			// Dispatches pending events until none remain, so layout and first paint are done
			// before the assertions.
			while (display.readAndDispatch()) {
			}
			assertEquals(0, viewport.getRowIndexByPosition(0));

			Event click = new Event();
			click.button = 1;
			// With the thumb at the top, the bar's bottom pixel lies below it, so the press lands
			// on the track.
			click.y = bar.getSize().y - 1; // below the thumb
			bar.notifyListeners(SWT.MouseDown, click);
			bar.notifyListeners(SWT.MouseUp, click);

			assertTrue(bar.getSelection() > 0);
			assertEquals(bar.getSelection(), viewport.getOrigin().getY());
			// All rows have the default height, so dividing the pixel offset by it gives the first
			// visible row index.
			assertEquals(bar.getSelection() / DataLayer.DEFAULT_ROW_HEIGHT, viewport.getRowIndexByPosition(0));
		} finally {
			shell.dispose();
		}
	}
}
