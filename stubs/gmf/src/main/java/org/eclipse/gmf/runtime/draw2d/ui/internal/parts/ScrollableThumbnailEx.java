// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.draw2d.ui.internal.parts.ScrollableThumbnailEx): a thumbnail of a
// viewport's contents; a click in it scrolls the viewport there.
package org.eclipse.gmf.runtime.draw2d.ui.internal.parts;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;

public class ScrollableThumbnailEx extends ThumbnailEx {

	private final Viewport viewport;

	public ScrollableThumbnailEx(Viewport viewport) {
		this.viewport = viewport;
		// This stub only recentres the viewport on a press; GMF's version also draws a draggable
		// rectangle for the visible area.
		addMouseListener(new MouseListener.Stub() {
			@Override
			public void mousePressed(MouseEvent me) {
				Dimension size = getClientArea().getSize();
				if (size.width <= 0 || size.height <= 0)
					return;
				Dimension view = ScrollableThumbnailEx.this.viewport.getContents().getSize();
				Dimension extent = ScrollableThumbnailEx.this.viewport.getClientArea().getSize();
				int x = (me.x - getClientArea().x) * view.width / size.width - extent.width / 2;
				int y = (me.y - getClientArea().y) * view.height / size.height - extent.height / 2;
				ScrollableThumbnailEx.this.viewport.setViewLocation(x, y);
			}
		});
	}
}
