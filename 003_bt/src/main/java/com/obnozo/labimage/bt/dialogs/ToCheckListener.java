/*
 * Enables the to date and time pickers only while the to check box is ticked; queryPatients
 * ignores the pickers whenever it is unticked.
 */
package com.obnozo.labimage.bt.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToCheckListener extends SelectionAdapter {

  final DatabaseSearchDialog dialog;

  ToCheckListener(final DatabaseSearchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    dialog.toDate.setEnabled(dialog.toCheck.getSelection());
    dialog.toTime.setEnabled(dialog.toCheck.getSelection());
  }
}
