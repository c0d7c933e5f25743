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
 * Shows a name label and a bordered spinner per project ID; the widgets are kept in maps and
 * reused until they are disposed.
 */
public abstract class SpinnerParameter extends LIAbstractLabImageParameterValues {

   // Variables.
   private Spinner spinner;
   private final TreeMap<Long, Spinner> spinners = new TreeMap<Long, Spinner>();
   private final TreeMap<Long, Label> labels = new TreeMap<Long, Label>();
   private int minimum = 0;
   private final int maximum = 100;
   /**
    * Static, so one value is shared by all instances and all projects.
    */
   public static boolean toggleState=false;

   /**
    * Only forgets the widgets of that project; it does not dispose them.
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
      boolean spinnerCreated = false;
      if (!spinners.containsKey(currentProjectId) || spinners.get(currentProjectId).isDisposed()) {
         spinners.put(currentProjectId, new Spinner(workflowsSpinnerComposite, SWT.BORDER));
         spinnerCreated = true;
      }
      spinner = spinners.get(currentProjectId);
      GridData spinnerGridData = new GridData();
      spinnerGridData.widthHint = 50;
      spinner.setLayoutData(spinnerGridData);
      // The minimum comes from the field, so a value from setMin survives a rebuild; the maximum
      // is always the constant 100 here.
      spinner.setMinimum(minimum);
      spinner.setMaximum(maximum);
      if (spinnerCreated) {
         spinner.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
               fireSpinnerSelectionChanged(e);
            }
         });
      }

      // Runs after both widgets are in the maps and their bounds are set.
      init();
      return workflowsSpinnerComposite;
   }

   protected void fireSpinnerSelectionChanged(SelectionEvent e) {}

   public void setLabelText(String text) {
      if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
         labels.get(getCurrentProjectId()).setText(text);
      }
   }

   public void setLabelWidth(int width) {
      if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
         // Relies on the label's layout data being the GridData set in createWidgetComposite; the
         // new width shows after the next layout.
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
    * @param selection A double between minimum and maximum (defined by {@see #setMin(int)} and {@see #setMax(int)},
    * divided by 10 ^ {@see #setDigits(int)}. For example min = 0, max = 1, digits = 2 and selection = 0.44 means, that
    * a spinner will be shown with 1 significant bit, a decimal point, 2 significant bits after the decimal point, and a
    * selection of 0.44 (plus optional prefix and suffix).
    */
   public void setSelection(Object selection) {
      // A string that does not parse stays a String and is not a Double below, so the value
      // becomes -1.
      if (selection instanceof String) {
         try {
            selection = Double.parseDouble((String)selection);
         } catch (Exception e) {
            // Default selection is -1. See below.
         }
      }

      double value = -1.0;
      if (selection instanceof Double)
         value = ((Double)selection).doubleValue();

      // A null selection leaves the spinner untouched. Otherwise the value is scaled by 10^digits
      // and cast to int, e.g. 0.44 with 2 digits gives 44, and an unparseable string with 2 digits
      // gives -100.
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
      // Kept so that createWidgetComposite applies it again to a newly created spinner.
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
   public void setDigits(int digits) {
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
   protected double getCurrentValue() {
      // Text that does not parse as a number throws NumberFormatException.
      if (getWorkflowSpinners().get(getCurrentProjectId()) != null) {
         // Replace a comma decimal separator with a decimal point.
         return Double.parseDouble(getWorkflowSpinners().get(getCurrentProjectId()).getText().replace(",", "."));
      } else {
         // Default is a double.
         return (Double)getDefault();
      }
   }

   /**
    * Return the current value entered in the spinner if value is <code>null</code> or empty.
    *
    * @param value The value of the spinner, to be stored on value change.
    *
    * @return The (new) value of the spinner.
    */
   protected double getCurrentValueToStore(String value) {
      if (value != null && !value.isEmpty()) {
         // Replace a comma decimal separator with a decimal point.
         return Double.parseDouble(value.replace(",", "."));
      } else {
         return getCurrentValue();
      }
   }

}
