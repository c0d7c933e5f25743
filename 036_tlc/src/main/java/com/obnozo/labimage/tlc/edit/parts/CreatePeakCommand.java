/*
 * Creates a TLC peak inside an Area as a GMF element-creation command. An optional Integer request
 * parameter chooses the insertion position among the area's children; without it the peak is
 * appended. After insertion the peak is named from the band name pattern in the plug-in
 * preferences, where a placeholder is replaced by the current child count, and its Rf value is set
 * to -1.0. Runtime errors while naming are logged, and the peak is still returned.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.DatamodelTlcFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

class CreatePeakCommand extends CreateElementCommand {
   /**
    * These are decoded once at class load: the request parameter key, the log message, and the
    * regular expression replaced in the name pattern.
    */
   private static final String[] strings;

   static {
      strings = new String[] { decrypt(""), decrypt(""), decrypt("") };
   }

   // XOR-decodes a string literal with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         // Keys cycle by position modulo 5, so the sixth character uses the same key as the first.
         switch (i % 5) {
            case 0:
               key = 51;
               break;
            case 1:
               key = 29;
               break;
            case 2:
               key = 87;
               break;
            case 3:
               key = 108;
               break;
            default:
               key = 107;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   public CreatePeakCommand(CreateElementRequest request) {
      super(request);
   }

   protected EObject getElementToEdit() {
      EObject container = ((CreateElementRequest)this.getRequest()).getContainer();
      if (container instanceof View) {
         container = ((View)container).getElement();
      }

      return container;
   }

   protected EClass getEClassToEdit() {
      return DatamodelProjectPackage.eINSTANCE.getArea();
   }

   protected EObject doDefaultElementCreation() {
      AreaTlcPeak peak = DatamodelTlcFactory.eINSTANCE.createAreaTlcPeak();
      int index = -1;
      // With no parameter the index stays -1, which means append. A present value must be an
      // Integer, or the cast throws ClassCastException.
      if (this.getRequest().getParameter(strings[0]) != null) {
         index = (Integer)this.getRequest().getParameter(strings[0]);
      }

      Area elementToEdit = (Area)this.getElementToEdit();
      if (index == -1) {
         elementToEdit.getChildren().add(peak);
         if (RoiEditPart.guard != 0) {
            elementToEdit.getChildren().add(index, peak);
         }
      } else {
         // The index must lie between 0 and the current child count, or the list add throws
         // IndexOutOfBoundsException.
         elementToEdit.getChildren().add(index, peak);
      }

      this.configurePeak(peak);
      return peak;
   }

   private void configurePeak(AreaTlcPeak peak) {
      try {
         // The count is taken after insertion and includes every child of the area, not only
         // peaks.
         int size = ((Area)this.getElementToEdit()).getChildren().size();
         // replaceAll treats strings[2] as a regular expression. With three children after
         // insertion, each match in the pattern becomes 3.
         peak.setName(Activator.getDefault().getPreferenceStore().getString(PreferenceConstants.PREF_NAMEPATTERN_BAND).replaceAll(strings[2], new StringBuilder().append(size).toString()));
         peak.setRfValue(-1.0);
      } catch (RuntimeException e) {
         // The peak is already in the area when this runs, so a failure leaves it unnamed and with
         // its default Rf value.
         LabImageDiagramEditorPlugin.getInstance().logError(strings[1], e);
      }

   }
}
