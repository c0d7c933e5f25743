/*
 * Runs a search in two steps, loading the results and then grouping similar patients, and reports
 * one of the two declared work units after each step.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs the user search simultaneously to a progress bar.
 */
class SearchRunnable implements IRunnableWithProgress {

  final SearchListener searchListener;

  SearchRunnable(final SearchListener searchListener) {
    this.searchListener = searchListener;
  }

  @Override
  public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    monitor.beginTask(Messages.DialogBtDbSearch_4, 2);

    // executes the search (db query, table refresh)
    searchListener.dialog.refreshResults();
    monitor.worked(1);

    // Grouping runs after refreshResults has given the new rows to the table, so it works on the
    // current results.
    searchListener.dialog.resultTable.getPatientModel().groupSimilarPatients();
    monitor.worked(1);
  }

}
