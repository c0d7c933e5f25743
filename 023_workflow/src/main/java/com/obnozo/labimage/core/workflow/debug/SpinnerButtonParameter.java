package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.HashSet;
import java.util.TreeMap;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Class showing a spinner and a button in the workflow view. Abstract since the method {@see #performButtonAction()} has
 * to be implemented by the user.
 */
public abstract class SpinnerButtonParameter extends SpinnerParameter {

   private String text;
   private String imagePath;
   private TreeMap<Long, Button> buttons = new TreeMap<Long, Button>();
   private Button button;
   private String bundleId;
   private Composite composite;
   private String tooltip;
   private int imagePadding = 18;
   /**
    * Static and read by SliderParameter; while nonzero, each SliderParameter build flips
    * SpinnerParameter.toggleState.
    */
   public static int toggleMode;

   /**
    * The button was pressed.
    *
    * @param e The {@link SelectionEvent} which triggered the action.
    */
   protected abstract void performButtonAction(SelectionEvent e);

   @Override
   public void disposeObjects(long currentProjectId) {
      // Drops the button entry after the label and spinner entries; none of them is disposed.
      super.disposeObjects(currentProjectId);
      buttons.remove(currentProjectId);
   }

   @Override
   public Composite createWidgetComposite(Composite parent, IParameter parameter, long currentProjectId, HashSet<Image> imagesToDispose) {
      // Create default layout of a composite with two children horizontally aligned.
      GridLayout gl = new GridLayout(2, false);
      // Zero left and horizontal margins, so the row adds no extra space around the spinner and
      // button.
      gl.marginLeft = 0;
      gl.marginWidth = 0;

      // Create parent composite with default layout.
      composite = new Composite(parent, SWT.NONE);
      composite.setLayout(gl);

      // Spinner.
      super.createWidgetComposite(composite, parameter, currentProjectId, imagesToDispose);

      // Create or get button and adjust style.
      boolean newButton = false;
      if (!buttons.containsKey(currentProjectId) || buttons.get(currentProjectId).isDisposed()) {
         newButton = true;
         // The button is created after the spinner composite, so it lands in the second column of
         // the two-column grid.
         buttons.put(currentProjectId, new Button(composite, SWT.PUSH));
      }
      button = buttons.get(currentProjectId);

      // Text.
      if (this.text != null) {
         button.setText(text);
      }

      // Tooltip.
      if (this.tooltip != null) {
         button.setToolTipText(tooltip);
      }

      // Image.
      if (this.imagePath != null) {
         // Create image descriptor from resource.
         ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(
            Platform.getBundle(bundleId).getResource(imagePath));

         // Create image from image descriptor and set it with default alignment.
         Image image = imageDescriptor.createImage();
         // The descriptor above needs setPlugin to have named a bundle that contains imagePath;
         // Platform.getBundle returns null for an unknown ID.
         button.setImage(image);
         // The caller disposes the image through imagesToDispose; the button does not own it.
         imagesToDispose.add(image);

         // Special settings for Mac -> Not default.
         if (image != null && LIHelperPlatform.isOperatingSystemMac()) {
            // The padding is added to each dimension, e.g. a 16 x 16 image gives a 34 x 34 size
            // hint.
            button.setLayoutData(new GridData(image.getBounds().width + imagePadding, image.getBounds().height
               + imagePadding));
         }
      }

      // Set listener to handle button events.
      if (newButton) {
         button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
               // User implementation of button action.
               performButtonAction(e);
            }
         });
      }
      // Returns the outer composite, not the one built by the superclass.
      return composite;
   }

   /**
    * Set the initial attributes of the button.
    *
    * @param bundleId The ID of the bundle the icon to be shown is located in.
    */
   public void setPlugin(String bundleId) {
      this.bundleId = bundleId;
   }

   /**
    * Set the text of the button.
    *
    * @param text
    */
   public void setButtonText(String text) {
      this.text = text;
   }

   /**
    * Set the tooltip of the button.
    *
    * @param tooltip
    */
   public void setButtonTooltip(String tooltip) {
      this.tooltip = tooltip;
   }

   /**
    * Set the image of the button.
    *
    * @param imagePath
    */
   public void setButtonImage(String imagePath) {
      this.imagePath = imagePath;
   }

   /**
    * Return the composite of the button used in the work flow view.
    *
    * @return The composite of the button.
    */
   public Composite getComposite() {
      return composite;
   }

   /**
    * Return the button user in the work flow view.
    *
    * @return The button.
    */
   public TreeMap<Long, Button> getWorkflowButtons() {
      return buttons;
   }

   @Override
   public void setEnabled(boolean enabled) {
      // Only the button is updated here.
      if (buttons.get(getCurrentProjectId()) != null && !buttons.get(getCurrentProjectId()).isDisposed()) {
         buttons.get(getCurrentProjectId()).setEnabled(enabled);
      }
   }

   @Override
   protected double getCurrentValue() {
      return super.getCurrentValue();
   }

   @Override
   protected double getCurrentValueToStore(String value) {
      return super.getCurrentValueToStore(value);
   }

}
