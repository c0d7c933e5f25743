/*
 * Enables the from date and time pickers only while the from check box is ticked; queryPatients
 * ignores the pickers whenever it is unticked.
 */
package com.obnozo.labimage.bt.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FromCheckListener extends SelectionAdapter {

  final DatabaseSearchDialog dialog;

  FromCheckListener(final DatabaseSearchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    dialog.fromDate.setEnabled(dialog.fromCheck.getSelection());
    dialog.fromTime.setEnabled(dialog.fromCheck.getSelection());
  }
}
