/*
 * When the search button is pressed, it drops the session's cached entities and runs
 * SearchRunnable inside a progress dialog, so each search reads the current database state.
 */
package com.obnozo.labimage.bt.dialogs;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * query database for user search.
 */
class SearchListener extends SelectionAdapter {

  final DatabaseSearchDialog dialog;

  SearchListener(final DatabaseSearchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {

    // clear cached data from memory
    if (dialog.session != null) {
      // Clearing drops entities loaded by earlier searches, so they are read again and not served
      // from the cache.
      dialog.session.clear();
    }

    // display progressbar
    ProgressMonitorDialog pmDialog = new ProgressMonitorDialog(null);
    try {
      // Running with fork false keeps the work on the UI thread, which the runnable needs because
      // it reads and updates SWT widgets; it cannot be cancelled.
      pmDialog.run(false, false, new SearchRunnable(this));
    }
    catch (InvocationTargetException e1) {
      e1.printStackTrace();
    }
    catch (InterruptedException e2) {
      e2.printStackTrace();
    }

  }
}
