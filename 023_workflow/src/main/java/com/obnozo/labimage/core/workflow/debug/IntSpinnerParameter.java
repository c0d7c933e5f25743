package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Integer variant of SpinnerParameter: the same per-project label and spinner, but values are
 * parsed and returned as int.
 */
public abstract class IntSpinnerParameter extends LIAbstractLabImageParameterValues {

   // Variables.
   private Spinner spinner;
   private final TreeMap<Long, Spinner> spinners = new TreeMap<Long, Spinner>();
   private final TreeMap<Long, Label> labels = new TreeMap<Long, Label>();
   private int minimum = 0;
   private final int maximum = 100;

   /**
    * Only forgets the project's widgets; they are not disposed.
    */
   public void disposeObjects(long currentProjectId) {
      labels.remove(currentProjectId);
      spinners.remove(currentProjectId);
   }

   @Override
   public Composite createWidgetComposite(final Composite parent, IParameter parameter, long currentProjectId,
                                          HashSet<Image> imagesToDispose) {

      // Prepare layout
      Composite workflowsSpinnerComposite = new Composite(parent, SWT.NONE);
      workflowsSpinnerComposite.setLayout(new GridLayout(2, false));

      // Create or get label and adjust style (-> layout) according to parent.
      if (!labels.containsKey(currentProjectId) || labels.get(currentProjectId).isDisposed()) {
         labels.put(currentProjectId, new Label(workflowsSpinnerComposite, SWT.NONE));
      }
      GridData labelGridData = new GridData();
      labelGridData.widthHint = 100;
      // A fresh GridData replaces any width set earlier by setLabelWidth.
      labels.get(currentProjectId).setLayoutData(labelGridData);

      // Put parameter name on label.
      labels.get(currentProjectId).setText(parameter.getName());

      // Create or get spinner and adjust style (-> layout) according to parent.
      if (!spinners.containsKey(currentProjectId) || spinners.get(currentProjectId).isDisposed()) {
         spinners.put(currentProjectId, new Spinner(workflowsSpinnerComposite, SWT.BORDER));
      }
      spinner = spinners.get(currentProjectId);
      GridData spinnerGridData = new GridData();
      spinnerGridData.widthHint = 50;
      spinner.setLayoutData(spinnerGridData);
      // A value from setMin is remembered in the field and reapplied here; the maximum is always
      // 100 on a rebuild.
      spinner.setMinimum(minimum);
      spinner.setMaximum(maximum);
      spinner.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
         }
      });

      // Runs after both widgets exist in the maps with their bounds set.
      init();
      return workflowsSpinnerComposite;
   }

   public void setLabelText(String text) {
      if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
         labels.get(getCurrentProjectId()).setText(text);
      }
   }

   public void setLabelWidth(int width) {
      if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
         GridData gd = (GridData)labels.get(getCurrentProjectId()).getLayoutData();
         gd.widthHint = width;
      }
   }

   public void setEnabled(boolean enabled) {
      if (spinners.get(getCurrentProjectId()) != null && !spinners.get(getCurrentProjectId()).isDisposed()) {
         spinners.get(getCurrentProjectId()).setEnabled(enabled);
      }

      if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
         labels.get(getCurrentProjectId()).setEnabled(enabled);
      }
   }

   /**
    * Set new selection in spinner. Don't forget to call {@see #setMin(int)} and {@see #setMax(int)} first.
    *
    * @param selection An integer (or its string form) between minimum and maximum (defined by {@see #setMin(int)}
    * and {@see #setMax(int)}), scaled by 10 ^ the spinner's digits.
    */
   public void setSelection(Object selection) {
      if (selection instanceof String) {
         try {
            // Only an integer string converts; "1.5" or other text stays a String and yields -1
            // below.
            selection = Integer.parseInt((String)selection);
         } catch (Exception e) {
            // Default selection is -1. See below.
         }
      }

      double value = -1.0;
      // A Double or any other non-Integer selection also yields -1.
      if (selection instanceof Integer)
         value = ((Integer)selection).intValue();

      // Null leaves the spinner unchanged. Otherwise the value is scaled by 10^digits, e.g. 12
      // with 1 digit becomes 120, and -1 with 1 digit becomes -10.
      if (spinners.get(getCurrentProjectId()) != null && !spinners.get(getCurrentProjectId()).isDisposed() && selection != null) {
         value = value * Math.pow(10.0, spinners.get(getCurrentProjectId()).getDigits());
         spinners.get(getCurrentProjectId()).setSelection((int)value);
      }
   }

   /**
    * @param minimum
    *
    * @see org.eclipse.swt.widgets.Spinner#setMinimum(int)
    */
   public void setMin(int minimum) {
      // Kept so createWidgetComposite reapplies it to a newly created spinner.
      this.minimum = minimum;
      if (spinners.get(getCurrentProjectId()) != null && !spinners.get(getCurrentProjectId()).isDisposed()) {
         spinners.get(getCurrentProjectId()).setMinimum(minimum);
      }
   }

   /**
    * @param maximum
    *
    * @see org.eclipse.swt.widgets.Spinner#setMaximum(int)
    */
   public void setMax(int maximum) {
      if (spinners.get(getCurrentProjectId()) != null && !spinners.get(getCurrentProjectId()).isDisposed()) {
         spinners.get(getCurrentProjectId()).setMaximum(maximum);
      }
   }

   /**
    * @param increment
    *
    * @see org.eclipse.swt.widgets.Spinner#setIncrement(int)
    */
   public void setIncrement(int increment) {
      if (spinners.get(getCurrentProjectId()) != null && !spinners.get(getCurrentProjectId()).isDisposed()) {
         spinners.get(getCurrentProjectId()).setIncrement(increment);
      }
   }

   /**
    * @param digits
    *
    * @see org.eclipse.swt.widgets.Spinner#setDigits(int)
    */
   public void setDigits2(int digits) {
      if (spinners.get(getCurrentProjectId()) != null && !spinners.get(getCurrentProjectId()).isDisposed()) {
         spinners.get(getCurrentProjectId()).setDigits(digits);
      }
   }

   /**
    * @return the spinners
    */
   public TreeMap<Long, Spinner> getWorkflowSpinners() {
      return spinners;
   }

   /**
    * @return the labels
    */
   public TreeMap<Long, Label> getWorkflowLabels() {
      return labels;
   }

   /**
    * Return the current value entered in the spinner.
    *
    * @return The value.
    */
   protected int getCurrentValue() {

      // The spinner text must be a plain integer; with digits above 0 it holds a decimal separator
      // and Integer.parseInt throws NumberFormatException. Without a spinner for the current
      // project this throws NullPointerException.
      return Integer.parseInt(getWorkflowSpinners().get(getCurrentProjectId()).getText());
   }

   /**
    * Return the current value entered in the spinner if value is <code>null</code> or empty.
    *
    * @param value The value of the spinner, to be stored on value change.
    *
    * @return The (new) value of the spinner.
    */
   protected int getCurrentValueToStore(String value) {
      if (value != null && !value.isEmpty()) {
         // A non-integer string throws NumberFormatException; null or empty falls back to the
         // spinner's text.
         return Integer.parseInt(value);
      } else {
         return getCurrentValue();
      }
   }

}
