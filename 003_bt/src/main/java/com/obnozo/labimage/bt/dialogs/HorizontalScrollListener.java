/*
 * Sends selections on the image canvas's horizontal scroll bar to ImageCanvas.scrollHorizontally,
 * passing the bar so the canvas can read its new position.
 */
package com.obnozo.labimage.bt.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;

class HorizontalScrollListener extends SelectionAdapter {
  final ImageCanvas canvas;

  HorizontalScrollListener(ImageCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    canvas.scrollHorizontally((ScrollBar) e.widget);
  }
}
