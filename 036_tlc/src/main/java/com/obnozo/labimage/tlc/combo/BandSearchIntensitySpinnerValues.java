/*
 * Binds a workflow spinner to the band-search intensity attribute of an AreaTlcRun. The default
 * comes from the plugin preference store under the command parameter id, and the model value is
 * read from the run. store() parses the spinner text to a Double and writes it back through the
 * inherited store routine. selectionChanged refreshes the spinner from the current model object,
 * but only inside the perspective that matches a looked-up id. setEnabled keeps the widget
 * disabled for read-only projects, and the constructor records itself in a static field that
 * getInstance hands out.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerValues;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.DatamodelTlcPackage;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class BandSearchIntensitySpinnerValues extends LIAbstractSpinnerValues 
{
  /**
   * Holds the most recently constructed object; getInstance returns null until the constructor has
   * run once.
   */
  static private BandSearchIntensitySpinnerValues instance;
  
  public BandSearchIntensitySpinnerValues()
  {
    instance = this;
  }
  
  @Override
  public Composite createWidgetComposite(Composite parent, IParameter parameter,long id,HashSet <Image> listImages)
  {
    // The range and step are set after the superclass builds the widget, so they apply to the
    // spinner it created: 0 to Integer.MAX_VALUE in steps of 1.
    Composite res =  super.createWidgetComposite(parent, parameter,id,listImages);
    setMin(0);
    setMax(Integer.MAX_VALUE);
    setIncrement(1);
    return res; 
  }
  

  public Double getPreferenceValue() 
  {
    // JFace preference stores return 0.0 for a key with no stored or default value, so an
    // unconfigured parameter starts at zero.
    return  Activator.getDefault().getPreferenceStore().getDouble(getCommandParameterId());
  }




  protected Double getModelValue(EObject eObject) 
  {
    // Throws ClassCastException if given anything other than an AreaTlcRun.
    return ((AreaTlcRun)eObject).getBandSearchIntensity();
  }
  
  
  /**
   * Index 0 is the key handed to store, index 1 the perspective id checked in selectionChanged,
   * and index 2 the workflow state tested there.
   */
  private static final String[] lookupNames;
  static {
    // the names are stored XOR-encoded and decoded once when the class is loaded
    lookupNames = new String[] { decode(""), decode(""), decode("") };
  }

  /**
   * Decodes a XOR-encoded name; every character is decoded.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int pos = 0;
    // Each char is XORed with a mask chosen by its index modulo 5, so the five masks repeat every
    // five characters; index 7, for example, falls in case 2. An empty input yields an empty
    // string.
    while (pos < chars.length)
    {
      int mask;
      switch (pos % 5)
      {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 75;
          break;
        case 2:
          mask = 108;
          break;
        case 3:
          mask = 121;
          break;
        default:
          mask = 4;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ mask);
      pos++;
    }
    // Interning lets the result share identity with equal string constants.
    return new String(chars).intern();
  }





  @Override
  public void store(String value) 
  {
    // Double.valueOf throws NumberFormatException if the text returned by getCurrentValueToStore
    // is not a number.
    Double doubleValue = Double.valueOf(getCurrentValueToStore(value));
    store(getAffectedEObject(), DatamodelTlcPackage.eINSTANCE.getAreaTlcRun_BandSearchIntensity(),lookupNames[0],doubleValue);

  }



  @Override
  public void selectionChanged(IWorkbenchPart part, ISelection selection) 
  {
    
    // Outside the matching perspective the event is ignored entirely.
    String activePerspectiveId = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId();
    if (activePerspectiveId.equals(lookupNames[1]))
    {

      if( LIWorkflowSelectionState.getInstance().isActivated( lookupNames[2]) )
      {
        // While that state is active, only selections whose first element is a GEF EditPart
        // refresh the spinner; any other selection is dropped.
        if (!((selection instanceof StructuredSelection) && ((StructuredSelection)selection).getFirstElement() instanceof EditPart))
           return;
        setSelection(getCurrentItemFromEObject());
        // Unless keepSelection is set, the active-state branch stops here and the workflow-view
        // check below is skipped.
        if(!LaneWidthHintOption.keepSelection)
          return;
      }

      // Also refreshes when the workflow view itself reports an empty selection.
      if (part instanceof LIWorkflowView && selection.isEmpty())
        setSelection(getCurrentItemFromEObject());        
    }
    
  }
  
  /**
   * Gets the single instance of this class.
   * 
   * @return the instance
   */
  public static BandSearchIntensitySpinnerValues getInstance()
  {
    return instance;
  }  
  
  @Override
  public Class<? extends EObject> getAffectedEObject() 
  {
    return AreaTlcRun.class;
  }

  @Override
  protected IPreferenceStore getModuleStore() {
    return Activator.getDefault().getPreferenceStore();
  }

  @Override
  protected Object getDefaultFromModel(EObject eObject)
  {
    return getModelValue(eObject);
  }

  @Override
  public Object getDefault() {
    return getPreferenceValue();
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    // A read-only project always ends disabled. Otherwise the requested state is applied and kept,
    // except when LaneWidthHintOption.keepSelection is true: the code then falls through to the
    // last line and disables the widget.
    if(!LIRightManager.getInstance().isProjectReadOnly()) {
      super.setEnabled(enabled);
      if( !LaneWidthHintOption.keepSelection)
      {
        return;
      }
    }
    super.setEnabled(false);
  }

}
