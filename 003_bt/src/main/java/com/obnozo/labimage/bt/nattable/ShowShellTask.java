/*
 * Timer callback from openShell that shows a delayed tip with the event captured at open time.
 * showShell ignores a shell disposed before the delay ends, so a tip hidden early never appears.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

class ShowShellTask implements Runnable {
    final HoverToolTip owner;
    private final Shell shell;
    private final Event event;

    ShowShellTask(HoverToolTip owner, Shell shell, Event event) {
      this.owner = owner; this.shell = shell; this.event = event;
    }
    public void run() {
      this.owner.showShell(this.shell, this.event);
    }
  }
