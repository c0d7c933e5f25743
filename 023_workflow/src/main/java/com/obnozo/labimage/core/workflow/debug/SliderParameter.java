/*
 * Builds a workflow view control for one project: a name label above a row holding a counter label
 * and an SWT slider, whose range and increment come from the parameter values. Counter labels and
 * sliders are cached in maps keyed by project id and reused until they are disposed. The counter
 * and slider fields point at those of the last built project. Moving that slider rewrites its
 * counter from the current item.
 */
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
import org.eclipse.swt.widgets.Slider;

public abstract class SliderParameter extends LIAbstractLabImageParameterValues {

   // Static final Strings.
   public static final String minKey = decode("F-\u001c");    //$NON-NLS-1$
   public static final String maxKey = decode("F%\n");    //$NON-NLS-1$
   public static final String incrementKey = decode("B*\u0011");    //$NON-NLS-1$

   // Variables.
   private Slider slider;
   /**
    * Counter label of the last project built; refreshCounter only updates this one.
    */
   private Label counter;
   private TreeMap<Long, Slider> sliders = new TreeMap<Long, Slider>();
   private TreeMap<Long, Label> labels = new TreeMap<Long, Label>();

   // Decodes an encoded parameter key by XOR-ing each character with a rotating key.
   private static String decode(String encoded) {
      // Works on a copy of the characters, so the encoded literal is left unchanged.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 43;
               break;
            case 1:
               key = 68;
               break;
            case 2:
               key = 114;
               break;
            case 3:
               key = 70;
               break;
            default:
               key = 30;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      // Interning makes each decoded key share one instance with any equal string.
      return new String(chars).intern();
   }


   /**
    * Only drops the cached references, so the next createWidgetComposite for this project builds a
    * new label and slider.
    */
   public void disposeObjects(long currentProjectId) {
      sliders.remove(currentProjectId);
      labels.remove(currentProjectId);
   }


   @Override
   public Composite createWidgetComposite(Composite parent, IParameter parameter, long currentProjectId, HashSet<Image> imagesToDispose) {

      // Prepare layout
      Composite container = new Composite(parent, SWT.NULL);
      container.setLayout(new GridLayout());
      GridData gridData = new GridData();
      gridData.widthHint = 100;

      // This name label is built anew each time and is not cached, so setEnabled never reaches it.
      Label l = new Label(container, SWT.NULL);
      l.setText(parameter.getName());
      l.setLayoutData(gridData);

      Composite c = new Composite(container, SWT.NULL);
      c.setLayout(new GridLayout(2,false));

      if (!labels.containsKey(currentProjectId) || labels.get(currentProjectId).isDisposed()) {
         labels.put(currentProjectId, new Label(c, SWT.NONE));
      }

      counter = labels.get(currentProjectId);
      counter.setText(getCurrentItemFromEObject().toString());

      // A reused slider already has its listener, so one is added only to a new slider; otherwise
      // the listeners would stack up on each rebuild.
      boolean isNewSlider = !sliders.containsKey(currentProjectId) || sliders.get(currentProjectId).isDisposed();
      if (isNewSlider) {
         sliders.put(currentProjectId, new Slider(c, SWT.NONE));
      }

      slider = sliders.get(currentProjectId);
      // Each value must be an Integer stored under its key; a missing key fails on unboxing with a
      // NullPointerException.
      // An SWT Slider can only reach maximum minus thumb, and the default thumb is 10, so adding
      // 10 makes the configured maximum selectable.
      slider.setMaximum((Integer)getParameterValues().get(maxKey)+10);
      slider.setMinimum((Integer)getParameterValues().get(minKey));
      slider.setIncrement((Integer)getParameterValues().get(incrementKey));
      // The selection is set after the range so it is checked against the new bounds.
      slider.setSelection((Integer)getCurrentItemFromEObject());
      if (isNewSlider) {
         slider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
               refreshCounter();
            }
         });
      }

      // Whenever SpinnerButtonParameter.toggleMode is nonzero, each build flips the static
      // toggleState shared through SpinnerParameter.
      if(SpinnerButtonParameter.toggleMode != 0){
         SpinnerParameter.toggleState=!SpinnerParameter.toggleState;
      }
      return container;
   }

   private void refreshCounter() {
      // The counter may belong to a view that is already closed, so a disposed label is skipped.
      if(counter != null && !counter.isDisposed()) {
         counter.setText(getCurrentItemFromEObject().toString());
      }
   }

   /**
    * @return the slider
    */
   public Slider getWorkflowSlider() {
      return slider;
   }

   /**
    * @return the counter
    */
   public Label getWorkflowCounter() {
      return counter;
   }

   public void setEnabled(boolean enabled) {
      // Acts on the counter label and slider of the current project id only.
      if (labels.get(getCurrentProjectId()) != null && !labels.get(getCurrentProjectId()).isDisposed()) {
         labels.get(getCurrentProjectId()).setEnabled(enabled);
      }
      if (sliders.get(getCurrentProjectId()) != null && !sliders.get(getCurrentProjectId()).isDisposed()) {
         sliders.get(getCurrentProjectId()).setEnabled(enabled);
      }
   }

}
