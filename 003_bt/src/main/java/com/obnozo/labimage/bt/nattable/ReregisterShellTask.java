/*
 * UI-thread task from HoverToolTip.setEnabled that adds or removes the MouseDown handler on the
 * open tip and its children. activeShell is read again when the task runs, so a tip closed in the
 * meantime is skipped.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.swt.SWT;

class ReregisterShellTask implements Runnable {
    final HoverToolTip owner;
    private final boolean hideOnMouseDown;

    ReregisterShellTask(HoverToolTip owner, boolean hideOnMouseDown) {
      this.owner = owner; this.hideOnMouseDown = hideOnMouseDown;
    }
    public void run() {
      if ((HoverToolTip.activeShell != null) && (!HoverToolTip.activeShell.isDisposed())) {
        this.owner.registerListener(HoverToolTip.activeShell, this.hideOnMouseDown, SWT.MouseDown);
      }
    }
  }
