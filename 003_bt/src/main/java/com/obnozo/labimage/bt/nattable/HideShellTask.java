/*
 * Timer callback that hides a tip once its hide delay ends. The null event makes hideShell skip
 * its value check and its close step, and a shell that is already disposed is ignored.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.swt.widgets.Shell;

class HideShellTask implements Runnable {
    final HoverToolTip owner;
    private final Shell shell;

    HideShellTask(HoverToolTip owner, Shell shell) {
      this.owner = owner; this.shell = shell;
    }
    public void run() {
      this.owner.hideShell(this.shell, null);
    }
  }
