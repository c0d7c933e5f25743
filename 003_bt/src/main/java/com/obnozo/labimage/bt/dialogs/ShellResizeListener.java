/*
 * On every mouse press in the result table, shrinks the shell by one pixel in each direction and
 * then restores it, which makes the shell lay out again without changing its final size.
 */
package com.obnozo.labimage.bt.dialogs;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * shrinks and restores the shell size on mouse down.
 */
class ShellResizeListener extends MouseAdapter {

  final DatabaseSearchDialog dialog;

  ShellResizeListener(final DatabaseSearchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void mouseDown(final MouseEvent e) {
    dialog.getShell().setSize(
        dialog.getShell().getSize().x - 1,
        dialog.getShell().getSize().y - 1
    );
    // The size is read again after shrinking, so adding one gives back exactly the starting size.
    dialog.getShell().setSize(
        dialog.getShell().getSize().x + 1,
        dialog.getShell().getSize().y + 1
    );
  }
}
