/* Stand-in for the codeaffine FlatScrollBar (com.codeaffine.eclipse.swt.widget.scrollbar), which no registry serves: only what the project calls. */
package com.codeaffine.eclipse.swt.widget.scrollbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A flat scroll bar drawn on a composite: a track with a thumb that is dragged, or moved by a page with a click on
 * the track. Each move sends an SWT.Selection event, as a native scroll bar does.
 */
public class FlatScrollBar extends Composite {

	private final boolean horizontal;

	/**
	 * The minimum has no setter here and stays 0; the codeaffine bar, like a native ScrollBar,
	 * lets it be changed with setMinimum.
	 */
	private int minimum, maximum = 100, selection, thumb = 10, increment = 1, pageIncrement = 10;

	private int dragOffset = -1;

	public FlatScrollBar(Composite parent, int style) {
		super(parent, SWT.DOUBLE_BUFFERED);
		horizontal = (style & SWT.HORIZONTAL) != 0;
		addListener(SWT.Paint, e -> {
			Rectangle area = getClientArea();
			e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			e.gc.fillRectangle(area);
			e.gc.setBackground(getDisplay().getSystemColor(getEnabled() ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
			int[] span = thumbSpan();
			if (horizontal)
				e.gc.fillRectangle(span[0], 0, span[1], area.height);
			else
				e.gc.fillRectangle(0, span[0], area.width, span[1]);
		});
		addListener(SWT.MouseDown, e -> {
			int at = horizontal ? e.x : e.y;
			int[] span = thumbSpan();
			if (at < span[0])
				move(selection - pageIncrement, SWT.PAGE_UP);
			else if (at >= span[0] + span[1])
				move(selection + pageIncrement, SWT.PAGE_DOWN);
			else
				dragOffset = at - span[0];
		});
		addListener(SWT.MouseMove, e -> {
			if (dragOffset >= 0) {
				int length = length(), span = thumbSpan()[1];
				if (length > span)
					move(minimum + ((horizontal ? e.x : e.y) - dragOffset) * (maximum - minimum - thumb) / (length - span), SWT.DRAG);
			}
		});
		addListener(SWT.MouseUp, e -> dragOffset = -1);
		addListener(SWT.MouseVerticalWheel, e -> move(selection - e.count * increment, e.count > 0 ? SWT.ARROW_UP : SWT.ARROW_DOWN));
	}

	private int length() {
		Rectangle area = getClientArea();
		return horizontal ? area.width : area.height;
	}

	/** Start and length of the thumb in pixels. */
	private int[] thumbSpan() {
		int length = length(), range = Math.max(1, maximum - minimum);
		int span = Math.max(Math.min(length, 8), length * thumb / range);
		int start = maximum - minimum - thumb <= 0 ? 0 : (length - span) * (selection - minimum) / (maximum - minimum - thumb);
		return new int[] { start, span };
	}

	private void move(int value, int detail) {
		int old = selection;
		setSelection(value);
		if (selection != old) {
			Event event = new Event();
			event.detail = detail;
			notifyListeners(SWT.Selection, event);
		}
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = Math.max(minimum, Math.min(selection, maximum - thumb));
		redraw();
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		if (maximum > minimum) {
			this.maximum = maximum;
			setThumb(thumb);
		}
	}

	public int getThumb() {
		return thumb;
	}

	public void setThumb(int thumb) {
		this.thumb = Math.max(1, Math.min(thumb, maximum - minimum));
		setSelection(selection);
	}

	public int getIncrement() {
		return increment;
	}

	public void setIncrement(int increment) {
		if (increment > 0)
			this.increment = increment;
	}

	public int getPageIncrement() {
		return pageIncrement;
	}

	public void setPageIncrement(int pageIncrement) {
		if (pageIncrement > 0)
			this.pageIncrement = pageIncrement;
	}
}
