/*
 * Supplies the sharpen-specific part of an AbstractFilterDialog. Three radio buttons choose fine,
 * medium or coarse sharpening, a preview button runs applyFilter under a busy cursor, getFilter
 * turns the choice into a 3 by 3 ConvolutionFilter, and writeGlpLog records the chosen level. The
 * only state is the sharpness field, written by the radio listeners and read by getFilter and
 * writeGlpLog. It starts at MEDIUM, matching the radio button preselected in createFilterContent.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filters.ConvolutionFilter;
import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;
import com.obnozo.labimage.core.preprocessing.commands.image.canvas.KernelType;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class SharpenDialog extends AbstractFilterDialog {

  /**
   * Shared by all instances; used only by writeGlpLog.
   */
  private static LILog log = new LILog(SharpenDialog.class);

  /** Sharpening levels constants. */
  public static final int FINE = 0;

  /**
   * Levels are consecutive ints from 0, used as the switch cases in getFilter and writeGlpLog.
   */
  public static final int MEDIUM = FINE + 1;

  public static final int COARSE = MEDIUM + 1;

  /**
   * Current level; any value other than the three constants makes getFilter return null and leaves
   * the log text without a level suffix.
   */
  private int sharpness = MEDIUM;

  /** Buttons for selecting the sharpening intensity. */
  private Button fineButton;

  private Button mediumButton;

  private Button coarseButton;


  /**
   * Constructor.
   */
  public SharpenDialog(final Shell parentShell, final Img sourceImagePlus,
      final String sourceImageName) {
    super(parentShell, sourceImagePlus, sourceImageName);
  }


  @Override
  public void createFilterContent(final Composite container) {
    Composite composite = new Composite(container, SWT.NONE);
    composite.setLayout(new GridLayout());

    // LABEL 'Sharpness level:'
    final Label sharpenLabel = new Label(composite, SWT.NONE);
    final GridData gd_labelSpinner = new GridData(GridData.FILL_HORIZONTAL);
    sharpenLabel.setLayoutData(gd_labelSpinner);
    sharpenLabel.setText(Messages.SharpenDialog_sharpnessLevelLabel);

    // GROUP (RADIO BUTTONS)
    final Composite buttonsComposite = new Composite(composite, SWT.NONE);
    final GridData buttonsGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    buttonsGridData.heightHint = 21;
    buttonsComposite.setLayoutData(buttonsGridData);
    final GridLayout buttonsLayout = new GridLayout();
    // Equal-width columns give each of the three radio buttons the same share of the row.
    buttonsLayout.makeColumnsEqualWidth = true;
    buttonsLayout.numColumns = 3;
    buttonsComposite.setLayout(buttonsLayout);

    // BUTTON "Fine"
    fineButton = new Button(buttonsComposite, SWT.RADIO);
    fineButton.setText(Messages.SharpenDialog_fineButtonLabel);
    // Each radio listener only stores its level; nothing is filtered until Preview is pressed.
    fineButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        sharpness = FINE;
      }
    });

    // BUTTON "Medium"
    mediumButton = new Button(buttonsComposite, SWT.RADIO);
    mediumButton.setText(Messages.SharpenDialog_mediumButtonLabel);
    // Preselected so the shown choice agrees with the initial MEDIUM value of sharpness.
    mediumButton.setSelection(true);
    mediumButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        sharpness = MEDIUM;
      }
    });

    // BUTTON "Coarse"
    coarseButton = new Button(buttonsComposite, SWT.RADIO);
    coarseButton.setText(Messages.SharpenDialog_coarseButtonLabel);
    coarseButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        sharpness = COARSE;
      }
    });


    // BUTTON 'Preview'
    final Composite previewComposite = new Composite(composite, SWT.NONE);
    previewComposite
        .setLayoutData(new GridData(SWT.DEFAULT, 31));
    previewComposite.setLayout(new GridLayout());
    final Button previewButton = new Button(previewComposite, SWT.NONE);
    previewButton.setText(Messages.AbstractFilterDialog_previewLabel);
    previewButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        // applyFilter runs synchronously on the UI thread, and BusyIndicator shows a wait cursor
        // until it returns.
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
          public void run() {
            applyFilter();
          }
        });
      }
    });

  }


  @Override
  protected String getDialogTitle() {
    return Messages.SharpenDialog_dialogTitle;
  }


  @Override
  protected Filter getFilter() {
    // Each level maps to its own sharpen kernel, always with a 3 by 3 size.
    switch (sharpness) {
      case FINE:
        return new ConvolutionFilter(KernelType.SHARPEN_FINE, 3, 3);
      case MEDIUM:
        return new ConvolutionFilter(KernelType.SHARPEN_MEDIUM, 3, 3);
      case COARSE:
        return new ConvolutionFilter(KernelType.SHARPEN_COARSE, 3, 3);
      default:
        return null;
    }
  }


  @Override
  protected void writeGlpLog() {
    // The log text starts with the sharpen label and gets one level suffix appended, e.g. MEDIUM
    // adds the medium text.
    String args = Messages.SharpenDialog_GLP_sharpen;
    switch (sharpness) {
      case FINE:
        args += Messages.SharpenDialog_GLP_fine;
        break;
      case MEDIUM:
        args += Messages.SharpenDialog_GLP_medium;
        break;
      case COARSE:
        args += Messages.SharpenDialog_GLP_coarse;
        break;

    }
    // Logged under the sharpen dialog title, with the assembled text as the single parameter.
    log.glpAction(19, Messages.RotateImageCommandHandler_0, getName(), Messages.SharpenDialog_dialogTitle, new String[] {args });
  }

}
