/*
 * Supplies the median-specific part of an AbstractFilterDialog: a spinner for the number of runs,
 * a preview button that calls applyFilter, a MedianFilter built from the spinner value, and a GLP
 * log entry recording that value. createFilterContent must run before getFilter or writeGlpLog,
 * since both read the spinner it creates.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;
import com.obnozo.labimage.core.preprocessing.commands.filters.MedianFilter;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Dialog for median filter.
 */
public class MedianDialog extends AbstractFilterDialog {

  /**
   * Shared by all instances; writeGlpLog sends the action record through it.
   */
  private static LILog log = new LILog(MedianDialog.class);

  /** The spinner for the number of runs. */
  private Spinner spinner;

  /**
   * Constructor.
   */
  public MedianDialog(Shell parentShell, Img sourceImage,
      String sourceImageName) {
    super(parentShell, sourceImage, sourceImageName);
  }


  @Override
  public void createFilterContent(final Composite container) {
    Composite composite = new Composite(container, SWT.NONE);
    composite.setLayout(new GridLayout());

    final Label labelSpinner = new Label(composite, SWT.NONE);
    labelSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    labelSpinner.setText(Messages.MedianDialog_numberOfRunsLabel);

    Composite compositeSpinner = new Composite(composite, SWT.NONE);
    GridData gd_compositeSpinner = new GridData(GridData.FILL_HORIZONTAL);
    gd_compositeSpinner.heightHint = 113;
    compositeSpinner.setLayoutData(gd_compositeSpinner);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    compositeSpinner.setLayout(layout);

    spinner = new Spinner(compositeSpinner, SWT.BORDER);
    GridData gd_spinner = new GridData(GridData.VERTICAL_ALIGN_FILL);
    spinner.setLayoutData(gd_spinner);
    // Runs range from 0 to 10 with 1 preselected; the selection is passed unchanged to
    // MedianFilter.
    spinner.setMinimum(0);
    spinner.setMaximum(10);
    spinner.setSelection(1);

    final Button button = new Button(compositeSpinner, SWT.NONE);
    GridData gd_button = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
    gd_button.widthHint = 100;
    button.setLayoutData(gd_button);
    button.setText(Messages.AbstractFilterDialog_previewLabel);
    // Preview reacts to a mouse press rather than a selection event. Any exception from
    // applyFilter is caught and its stack trace printed, so it does not escape the listener.
    button.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        try {
          applyFilter();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

  }


  @Override
  protected String getDialogTitle() {
    return Messages.MedianDialog_dialogTitle;
  }


  @Override
  protected Filter getFilter() {
    // A new filter is built on each call from the current spinner value, so changing the spinner
    // after a preview affects the next one.
    return new MedianFilter(spinner.getSelection());
  }


  @Override
  protected void writeGlpLog() {
    // The parameter entry is the label text followed by the run count, e.g. a selection of 3
    // appends 3.
    log.glpAction(
        19,
        Messages.RotateImageCommandHandler_0,
        getName(),
        Messages.MedianDialog_dialogTitle,
        new String[] { Messages.MedianDialog_6 + spinner.getSelection() });
  }

}
