/*
 * Creates a grimace line inside a TLC run as a GMF element-creation command. The request's
 * container is resolved to its semantic element, and the new AreaTlcGrimaceLine is appended to
 * that run's grimace lines. Only after the append is the line named and given a reference value,
 * because the name depends on the list size. Runtime errors while naming are logged rather than
 * aborting creation.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.DatamodelTlcPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

class CreateGrimaceLineCommand extends CreateElementCommand {
   private static final String logMessage = decrypt("");

   // XOR-decodes a string literal with a repeating five-value key
   private static String decrypt(String encoded) {
      char[] chars = encoded.toCharArray();
      int i = 0;
      while (i < chars.length) {
         int key;
         // The key is picked by position modulo 5, so the sixth character reuses the first key;
         // XOR is its own inverse, so applying this twice restores the input.
         switch (i % 5) {
            case 0:
               key = 38;
               break;
            case 1:
               key = 85;
               break;
            case 2:
               key = 57;
               break;
            case 3:
               key = 92;
               break;
            default:
               key = 104;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   public CreateGrimaceLineCommand(CreateElementRequest request) {
      super(request);
   }

   protected EObject getElementToEdit() {
      // When the request targets a diagram view, the view's underlying model element is returned;
      // any other container is returned as is, and doDefaultElementCreation casts it to
      // AreaTlcRun.
      EObject container = ((CreateElementRequest)this.getRequest()).getContainer();
      if (container instanceof View) {
         container = ((View)container).getElement();
      }

      return container;
   }

   protected EClass getEClassToEdit() {
      // The command only applies to elements of this class, the run that owns the grimace lines.
      return DatamodelTlcPackage.eINSTANCE.getAreaTlcRun();
   }

   protected EObject doDefaultElementCreation() {
      AreaTlcGrimaceLine grimaceLs = DatamodelTlcFactory.eINSTANCE.createAreaTlcGrimaceLine();

      final AreaTlcRun areaRun = (AreaTlcRun)this.getElementToEdit();
      areaRun.getGrimaceLines().add(grimaceLs);

      // This must follow the add, since the name suffix is the list size afterwards: with two
      // existing lines, the new one gets the prefix plus 3.
      this.configureGrimaceLine(grimaceLs);

      return grimaceLs;
   }

   private void configureGrimaceLine(AreaTlcGrimaceLine grimaceLs) {
      try {
         grimaceLs.setName(new StringBuilder(String.valueOf(Messages.NodeEditPartLane1D_GrimaceNamePrefix)).append(((AreaTlcRun)this.getElementToEdit()).getGrimaceLines().size()).toString());
         grimaceLs.setReferenceValue(-1.0);
      } catch (RuntimeException e) {
         // On failure the line stays attached to the run without its name or reference value, and
         // it is still returned.
         LabImageDiagramEditorPlugin.getInstance().logError(logMessage, e);
      }

   }
}
