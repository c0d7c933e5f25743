/*
 * Sends selections on the image canvas's vertical scroll bar to ImageCanvas.scrollVertically,
 * passing the bar so the canvas can read its new position.
 */
package com.obnozo.labimage.bt.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;

class VerticalScrollListener extends SelectionAdapter {
  final ImageCanvas canvas;

  VerticalScrollListener(ImageCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    canvas.scrollVertically((ScrollBar) e.widget);
  }
}
