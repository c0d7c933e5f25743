/*
 * Shows a local-threshold preview in which the user picks a method with radio buttons and sets
 * radius, two numeric parameters and an invert flag with spinners and a checkbox. Every control
 * listener writes its value into the shared fields and then calls onAdditionalsChanged.
 * doAdditionals reruns applyThreshold under a progress dialog. applyThreshold passes the current
 * field values to LILocalThreshold.exec and stores the resulting binary image in binaryProcessor.
 * Choosing another method first resets the two parameters to that method's defaults and reformats
 * the spinners. The preview canvas lives in an AWT frame embedded in SWT, and that frame is
 * disposed when the dialog closes.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.histogram.ParticleOverlayCanvas;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.math.external.segmentation.LILocalThreshold;

import ij.process.BinaryProcessor;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EventObject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public abstract class LocalThresholdPreviewDialog extends ThresholdPreviewDialog {

  /**
   * Six method identifiers, indexed by the method field and passed to LILocalThreshold.exec. The
   * radio buttons take their text from methodLabels instead, so index i of both arrays must refer
   * to the same method.
   */
  protected static String[] methodNames = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
  private int spinnerWidth3 = 60;

  /**
   * Radio buttons in methodLabels order; a button's list index is the method number written into
   * the method field.
   */
  ArrayList<Button> methodButtons;
  /**
   * Current settings, written by the control listeners and read by applyThreshold on the progress
   * dialog's worker thread.
   */
  int method, radius;
  double first, second;
  boolean invert;
  
  private Spinner firstSpinner, secondSpinner;
  private String[] methodLabels;

  /**
   * Created in createCanvasAwtChannelExtractedImage and disposed in close; it stays null if no
   * canvas was ever built.
   */
  private Frame awtFrame;

  // decodes the XOR-masked string constants
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 119;
          break;
        case 2:
          mask = 120;
          break;
        case 3:
          mask = 6;
          break;
        default:
          mask = 9;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * applyThreshold runs here, before any widget exists, so binaryProcessor already holds a result
   * computed from the passed-in settings when the dialog opens.
   */
  public LocalThresholdPreviewDialog(Shell parentShell,
      final ImageProcessor threshImage, String[] methodLabels, int radius, double first,
      double second, int currSliceNr, int method, boolean invert,
      double histoMinScale, double histoMaxScale, double rangeMin, double rangeMax,
      boolean autoFitToHistogram, int slicesMetaInfoSize) {
    super(parentShell, threshImage, currSliceNr, 0, histoMinScale, histoMaxScale, rangeMin,
        rangeMax, autoFitToHistogram, slicesMetaInfoSize);
    this.methodLabels = methodLabels;
    this.radius = radius;
    this.first = first;
    this.second = second;
    this.method = method;
    this.invert = invert;
    applyThreshold();
  }

  public void applyThreshold() {
    // The work is done on a duplicate, so previewImage keeps its original depth and pixels across
    // repeated recomputations.
    ImageProcessor ip = previewImage.duplicate();
    // 16 bit and float images are converted to 8 bit before thresholding
    if (ip instanceof ShortProcessor || ip instanceof FloatProcessor) {
      // With the true argument the conversion scales the value range into 0–255 instead of
      // clipping it.
      ip = ip.convertToByte(true);
    }

    //calculate
    Object[] result =
        LILocalThreshold.exec(ip, methodNames[method], radius, first, second, invert);

    // If exec returns no elements, or a first element that is not a ByteProcessor, binaryProcessor
    // keeps its previous image.
    if (result.length > 0 && result[0] instanceof ByteProcessor) {
      this.binaryProcessor = new BinaryProcessor(((ByteProcessor) result[0]));
    }
  }
  
  protected void okPressed() {
    super.okPressed();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.window.Window#close()
   */
  public boolean close() {
	  // AWT components belong to the AWT event thread, so disposal is queued there; the null check
	  // runs only when the task executes, not when close is called.
	  EventQueue.invokeLater(new Runnable() {
		    public void run() {
		    	if(awtFrame != null)
		    		awtFrame.dispose();
		    }
		  });
	  return super.close();
  }

  /*
   * (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.threshold.ThresholdPreviewDialog#doAdditionals(java.util.EventObject)
   */
  protected void doAdditionals(EventObject e) {
    // recompute the threshold while a progress dialog is shown
    ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform
        .getDisplay().getActiveShell());
    try {
      // The first argument forks applyThreshold onto a non-UI thread, and the second makes the
      // task non-cancelable. If it fails, the stack trace is printed and the previous binary image
      // stays in place.
      progressDialog.run(true, false, new IRunnableWithProgress() {
        public void run(IProgressMonitor monitor) {
          monitor.beginTask(Messages.CanvasAwtImageExtractedChannelThresholdLocal_0, -1);
          applyThreshold();
          monitor.done();
        }
      });
    } catch (InvocationTargetException error) {
      error.printStackTrace();
    } catch (InterruptedException error) {
      error.printStackTrace();
    }
    if (e instanceof SelectionEvent && e.getSource() instanceof Spinner) {
      // cut and paste the spinner's text again
      ((Spinner) e.getSource()).cut();
      ((Spinner) e.getSource()).paste();
    }
  }

  /**
   * Lays out two columns: the method radio group on the left and the parameter spinner group on
   * the right.
   */
  public void createParameterComposite(Composite parent) {
    Group methodGroup = new Group(parent, SWT.NONE);
    methodGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    methodGroup.setLayout(new GridLayout(2, false));
    methodGroup.setText(Messages.AbstractDialogPreviewThresholdLocal_0);
    // create method-buttons
    createMethodButtons(methodGroup);
    // create spinner group
    createSpinnerGroup(methodGroup);
  }

  private void createSpinnerGroup(Group parent) {
    // spinner group
    Group spinnerGroup = new Group(parent, SWT.NONE);
    spinnerGroup.setLayout(new GridLayout(2, true));
    GridData gridDataV = new GridData(GridData.FILL_VERTICAL);
    spinnerGroup.setLayoutData(gridDataV);
    spinnerGroup.setText(Messages.AbstractDialogPreviewThresholdLocal_1);
    // spinner grid data
    GridData gridDataSpinner = new GridData(GridData.FILL_HORIZONTAL);
    gridDataSpinner.grabExcessHorizontalSpace = true;
    // spinner radius
    Label label = new Label(spinnerGroup, SWT.NONE);
    label.setText(Messages.AbstractDialogPreviewThresholdLocal_2);
    final Spinner radiusSpinner = new Spinner(spinnerGroup, SWT.NONE);
    radiusSpinner.setMinimum(0);
    radiusSpinner.setMaximum(Integer.MAX_VALUE);
    radiusSpinner.setIncrement(1);
    radiusSpinner.setSelection(radius);
    radiusSpinner.setLayoutData(gridDataSpinner);
    // listener
    radiusSpinner.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The radius spinner never gets digits, so its text is a plain integer; text that is not
        // numeric makes parseInt throw out of the listener.
        radius = Integer.parseInt(((Spinner) e.getSource()).getText());
        onAdditionalsChanged(e);
      }
    });
    // spinner first
    label = new Label(spinnerGroup, SWT.NONE);
    label.setText(Messages.AbstractDialogPreviewThresholdLocal_3);
    firstSpinner = new Spinner(spinnerGroup, SWT.NONE);
    firstSpinner.setMinimum(0);
    firstSpinner.setMaximum(Integer.MAX_VALUE);
    firstSpinner.setLayoutData(gridDataSpinner);
    // listener
    firstSpinner.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The comma is swapped for a dot so that a locale-formatted value parses, e.g. "0,5"
        // becomes 0.5. This matters when updateSpinners gives this spinner one digit.
        String textValue = ((Spinner) e.getSource()).getText().replace(",", ".");
        first = Double.parseDouble(textValue);
        onAdditionalsChanged(e);
      }
    });
    // spinner second
    label = new Label(spinnerGroup, SWT.NONE);
    label.setText(Messages.AbstractDialogPreviewThresholdLocal_4);
    secondSpinner = new Spinner(spinnerGroup, SWT.NONE);
    secondSpinner.setMinimum(0);
    secondSpinner.setMaximum(Integer.MAX_VALUE);
    secondSpinner.setLayoutData(gridDataSpinner);
    // listener
    secondSpinner.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // No comma replacement is needed here because updateSpinners never sets digits on this
        // spinner, so its text is always a whole number.
        second = Double.parseDouble(((Spinner) e.getSource()).getText());
        onAdditionalsChanged(e);
      }
    });
    // update spinner values;
    updateSpinners();

    // checkbox invert
    GridData gridDataInvert = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
    GridData gridDataLabels = new GridData();
    gridDataLabels.widthHint = spinnerWidth3;
    gridDataInvert.horizontalSpan = 3;
    final Button invertCheckbox = new Button(spinnerGroup, SWT.CHECK);
    invertCheckbox.setLayoutData(gridDataInvert);
    invertCheckbox.setText(Messages.AbstractDialogPreviewThresholdLocal_5);
    invertCheckbox.setSelection(invert);
    // listener
    invertCheckbox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        invert = invertCheckbox.getSelection();
        onAdditionalsChanged(e);
      }
    });
  }

  /**
   * Left empty, so no histogram composite is created for this dialog.
   */
  protected void createCompositeHistogram(Composite parent) {
    // override to avoid histogram display in local threshold
  }

  private void createMethodButtons(final Group parent) {
    // method group
    Group methodGroup = new Group(parent, SWT.NONE);
    methodGroup.setLayout(new GridLayout());
    GridData gridDataV = new GridData();
    methodGroup.setLayoutData(gridDataV);
    methodGroup.setText(Messages.AbstractDialogPreviewThresholdLocal_6);
    // radio buttons
    methodButtons = new ArrayList<Button>();
    for (int i = 0; i < methodLabels.length; i++) {
      Button methodButton = new Button(methodGroup, SWT.RADIO);
      methodButton.setText(methodLabels[i]);
      methodButtons.add(methodButton);
      if (i == method) methodButton.setSelection(true);
      // listener
      methodButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          // Events from the button that already matches the current method are ignored, so
          // clicking the selected method again triggers no recomputation.
          int newMethod = methodButtons.indexOf(e.getSource());
          //set correct radio buttons
          if (newMethod != method) {
            for (int i = 0; i < methodButtons.size(); i++) {
              if (!methodButtons.get(i).equals(e.getSource())) {
                methodButtons.get(i).setSelection(false);
              } else {
                methodButtons.get(i).setSelection(true);
                //remember selection
                method = i;
              }
            }
            // The defaults must be set before updateSpinners, which displays first and second, and
            // before onAdditionalsChanged recomputes with them.
            applyMethodDefaults();
            updateSpinners();
            onAdditionalsChanged(e);
          }
        }
      });
    }
    // initial calculation
    onAdditionalsChanged(null);
  }

  /**
   * applys a method's default settings to the dialog's settings.
   */
  final void applyMethodDefaults() {
    // first enable secondSpinner if any method's secondSpinner is enabled.
    secondSpinner.setEnabled(method > 3);
    // check any case that is incompatible with the default set below.
    switch (method) {
      // Only methods 4 and 5 enable the second spinner. For example, switching to method 5 sets
      // first=0.5 and second=128.0, and any method other than 0, 4 and 5 resets both to 0.0.
      case 5:
        first = 0.5;
        second = 128.0;
        break;
      case 0:
        first = 15.0;
        second = 0.0;
        break;
      case 4:
        first = 0.2;
        second = 0.0;
        break;
      //default
      default:
        first = 0.0;
        second = 0.0;
        break;
    }
  }

  /**
   * updates the spinners depending on the choosen method. Also sets the amount of digits.
   */
  final void updateSpinners() {
    // first enable secondSpinner if any method's secondSpinner is enabled.
    secondSpinner.setEnabled(method > 3);
    // check any case that is incompatible with the default set below.
    switch (method) {
      // With one digit, an SWT spinner stores its value as an integer scaled by 10. So first=0.5
      // becomes selection 5 and shows "0.5". The cast truncates, so 0.25 would become 2 (0.2).
      case 5:
        firstSpinner.setDigits(1);
        firstSpinner
           .setSelection((int) (first * Math.pow(10, 1)));
        secondSpinner.setSelection((int) Math.round(second));
        break;
      case 4:
        firstSpinner.setDigits(1);
        firstSpinner
           .setSelection((int) (first * Math.pow(10, 1)));
        secondSpinner.setSelection((int) Math.round(second));
        break;
      // Methods using zero digits round first to the nearest integer, e.g. 15.4 becomes 15. second
      // is rounded in every case.
      case 0:
        firstSpinner.setDigits(0);
        firstSpinner.setSelection((int) Math.round(first));
        secondSpinner.setSelection((int) Math.round(second));
        break;
      // default
      default:
        firstSpinner.setDigits(0);
        firstSpinner.setSelection((int) Math.round(first));
        secondSpinner.setSelection((int) Math.round(second));
        break;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.obnozo.labimage.core.diagram.threshold.ThresholdPreviewDialog#createCanvasAwtChannelExtractedImage(org.eclipse.swt.widgets.Composite)
   */
  protected void createCanvasAwtChannelExtractedImage(Composite composite) {
    // SWT_AWT.new_Frame embeds an AWT frame inside the SWT composite; the canvas is added to it
    // and the frame is kept so close can dispose it.
    awtFrame = SWT_AWT.new_Frame(composite);
    imageCanvas = new ParticleOverlayCanvas(this);
    awtFrame.add(imageCanvas);
  }

  /**
   * Index into methodNames and methodLabels of the method currently selected.
   */
  protected int getMethod() {
    return method;
  }

  public int getRadius() {
    return radius;
  }

  public double getFirst() {
    return first;
  }

  public double getSecond() {
    return second;
  }

  public boolean isInvert() {
    return invert;
  }
}
