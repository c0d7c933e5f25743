/*
 * Lets the user pick the colors used for diagram elements (ROIs, lanes, bands, band peak crosses,
 * markers, Rf lines, bend points, grimace line) plus a saturated-pixel checkbox, all stored in the
 * plug-in's preference store. When OK is pressed, the field editors first write their values, then
 * LabImageResources.registerColors() runs, and every open OutlineDiagramEditor that is already
 * instantiated gets its image and whole edit-part tree refreshed. This lets the new colors appear
 * without reopening the editor.
 */
package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.LabImageResources;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page of plug-in for TLC measurements that allows configuration of
 * colors of various elements
 */
public class ColorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
  
  /**
   * Create the preference page for color info
   */
  public ColorPreferencePage() {
    // GRID lays out each field editor's label and control in aligned columns.
    super(GRID);
    // Retrieve the preference store for the preference page from the activator
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
    
    setDescription(Messages.ColorPreferences_pageDescription);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
   */
  protected void createFieldEditors() {
    // Each editor is bound to a PreferenceConstants key, and the page loads and stores these keys
    // itself. The order of the addField calls is the order shown on screen.
    addField(new CheckBoxFieldEditor(PreferenceConstants.PREF_COLOR_SATURATED_PIXELS, Messages.ColorPreferences_0, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_ROI, Messages.ElementTypeGlp_roi, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_ROI_SEL, Messages.ColorPreferences_selectedRoi, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_LANE, Messages.ElementType_lane, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_LANE_SEL, Messages.ColorPreferences_selectedLane, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_BAND, Messages.Peak, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_BAND_SEL, Messages.ColorPreferences_selectedBand, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_BAND_PEAK_CROSS, Messages.ColorPreferences_bandPeak, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_BAND_PEAK_CROSS_SEL, Messages.ColorPreferences_bandPeakSel, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_QUANTHANDLE, Messages.ColorPreferences_quantMarker, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_NORMHANDLE, Messages.ColorPreferences_normMarker, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_RFLINE, Messages.ElementType_rfLine, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_RFLINE_SEL, Messages.ColorPreferences_rfLine_selected, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_BENDPOINTS, Messages.ColorPreferences_BendPoints, getFieldEditorParent()));
    addField(new ColorFieldEditor(PreferenceConstants.PREF_COLOR_GRIMACELINE, Messages.ColorPreferences_grimaceLine, getFieldEditorParent()));
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
   */
  public void init(IWorkbench workbench) {}
  
  /**
   * Evaluated once when the class is initialized, by running decode over the literal.
   */
  public static final String TEXT = decode(""); //$NON-NLS-1$
  
  /**
   * Reverses the character-wise XOR encoding of a stored string
   */
  private static String decode(String encoded) {
    // toCharArray gives a fresh array, so the XOR below changes only this copy. An empty input
    // skips the loop and yields an empty string.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles with period five over the character index; for example, index 7 uses the
      // case 2 key because 7 % 5 = 2. XOR with the same key twice restores a character, so this
      // routine also reverses itself.
      switch (i % 5) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 88;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // intern returns the canonical instance, so equal results share one String object.
    return new String(chars).intern();
  }
  
  /**
   * @see org.eclipse.jface.preference.IPreferencePage#performOk()
   */
  @Override
  public boolean performOk() {
    // The refresh is only worthwhile once the field editors have saved their values. A false
    // result is passed through so the dialog reacts as the superclass intends.
    if(!super.performOk())
      return false;
    // Runs before the editor refresh, so whatever it registers is in place when the figures
    // repaint.
    LabImageResources.registerColors();
    try {
      IWorkbench wb = PlatformUI.getWorkbench();

      // References from every window and page are gathered first and then handled in a separate
      // loop.
      final List<IEditorReference> editors2refresh = new ArrayList<IEditorReference>();
      for (IWorkbenchWindow window : wb.getWorkbenchWindows()) {
        for (IWorkbenchPage page : window.getPages()) {
          for (IEditorReference editorRef : page.getEditorReferences()) {
            editors2refresh.add(editorRef);
          }
        }
      }
      for (IEditorReference editorRef : editors2refresh) {
        // getPart(false) does not restore editors that have not been instantiated yet. For those
        // it returns null, which fails the instanceof test, so they are skipped.
        IWorkbenchPart part = editorRef.getPart(false);
        if(part instanceof OutlineDiagramEditor) {
          refreshEditor((OutlineDiagramEditor) part);
        }
      }
    } 
    catch(final Exception e) {
      // The preferences are already stored at this point, so a refresh failure is only printed and
      // OK still succeeds.
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Refresh the image and all edit parts of an open diagram editor
   * @param editor
   */
  private void refreshEditor(OutlineDiagramEditor editor) {
    // Expects the editor's diagram edit part to be an ImageDiagramEditPart. Any ClassCastException
    // ends up in performOk's catch.
    ImageDiagramEditPart imageDiagramPart = (ImageDiagramEditPart) editor.getDiagramEditPart();
    imageDiagramPart.refreshImage();    
    // The background image is refreshed before the children, so figures repaint over the updated
    // image.
    refreshChildren(editor.getDiagramEditPart().getChildren());
  }

  /**
   * Recursively walk full diagram and refresh EditParts
   * 
   * @param children
   */
  private void refreshChildren(List<?> children) {
    // Depth-first, preorder: each part is refreshed before its own children, and an empty child
    // list ends the recursion.
    for(Object child : children) {
      EditPart childEditPart = (org.eclipse.gef.EditPart) child;
      childEditPart.refresh();
      refreshChildren(childEditPart.getChildren());
    }
  }
}
