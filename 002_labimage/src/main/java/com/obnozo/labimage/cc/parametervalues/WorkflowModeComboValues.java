/*
 * Fills a workflow-mode combo from extension contributions: for each element under the extension
 * point keys[2], its keys[3] attribute becomes one entry, in registry order. A selected index is
 * passed on to three other controllers in a fixed order: command spinner, image view, then
 * calibration check. A change made directly in the combo passes executeCommand false. Activating
 * an AnalysisDiagramEditor re-applies the current index with executeCommand true. The default is a
 * project command parameter if one is stored, otherwise 0.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import datamodelCc.ProjectCc;

import java.util.ArrayList;

import macro.Command;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class WorkflowModeComboValues extends LIAbstractComboValues {
  /**
   * Set only by the constructor; the other controllers reach this combo through getInstance, which
   * is null before construction.
   */
  private static WorkflowModeComboValues instance;

  private static final String[] keys;
  static {
    String[] k = new String[4];
    k[0] = "";

    k[1] = "";

    k[2] = "";

    k[3] = "";

    // XOR-decode the keys
    for (int j = 0; j < k.length; j++) {
      // Each character is XORed with a mask that repeats every five positions, as chosen by
      // getMask.
      char[] keyChars = k[j].toCharArray();
      for (int i = 0; i < keyChars.length; i++) {
        keyChars[i] ^= getMask(i);
      }
      k[j] = new String(keyChars).intern();
    }
    keys = k;
  }

  /**
   * Positions 2 and 4 share mask 0x4c; for example, index 7 gives 7 % 5 = 2.
   */
  private static int getMask(int i) {
    int mask;
    switch (i % 5) {
      case 1: mask = 0x08; break;
      case 2: mask = 0x4c; break;
      case 3: mask = 0x66; break;
      case 4: mask = 0x4c; break;
      case 0: mask = 0x04; break;
      default: throw new AssertionError();
    }
    return mask;
  }

  public WorkflowModeComboValues() {
    super();
    instance = this;

    setComboValues(getExtensionValues());
  }

  public static WorkflowModeComboValues getInstance() {
    return instance;
  }

  private String[] getExtensionValues() {
    ArrayList<String> valueList = new ArrayList<String>();
    IExtensionRegistry registry = Platform.getExtensionRegistry();
    // Read once at construction, so later contributions do not show up in the combo.
    IConfigurationElement[] extensions = registry.getConfigurationElementsFor(keys[2]);
    for(IConfigurationElement extension : extensions) {
      // An element without this attribute adds a null entry.
      valueList.add(extension.getAttribute(keys[3]));
    }

    return valueList.toArray(new String[0]) ;
  }


  @Override
  protected void comboSelectionChanged(Combo combo) {
    // The combo's own change passes false, so the dependent controllers update without executing a
    // command.
    applySelection(combo.getSelectionIndex(), false);
  }


  @Override
  protected int getVisibleItemCount() {
    return getComboValues().length;
  }

  @Override
  public void store(String newValue) {
    // NOOP
  }

  public Class<? extends EObject> getAffectedEObject() {
    return Command.class;
  }

  public Object getDefault() {
    // keys[1] and keys[0] are the ids for the parameter looked up in the project's commands; the
    // stored text must parse as an integer.
    String currentValue = CcHelper.getCommandParameterValue((ProjectCc)getProject(), keys[1], keys[0]);
    if (currentValue != null) {
      return Integer.parseInt(currentValue);
    }
    return 0;
  }

  @Override
  protected Object getDefaultFromModel(EObject model) {
    return null;
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    if (part instanceof AnalysisDiagramEditor) {
      // the combo may not exist yet or may already be disposed
      if (getWorkflowCombo()!=null && !getWorkflowCombo().isDisposed()) {
        // Re-applies the current mode and executes commands whenever the analysis editor becomes
        // the active selection source.
        applySelection(getCurrentSelectionIndex(), true);
      }
    }
  }

  private void applySelection(int selectedIndex, boolean executeCommand) {
    // The order matters to any dependents: the spinner updates first and the calibration check
    // last, each given the same index.
    CommandSpinnerValues.getInstance().updateSpinner(selectedIndex, executeCommand);
    ImageViewController.getInstance().updateWorkflowMode(selectedIndex, executeCommand);
    CalibrationCheckValues.getInstance().updateFromAttribute(selectedIndex);
  }

  public Object getCurrentParameterValue() {
    return getCurrentSelectionIndex();
  }

  @Override
  protected IPreferenceStore getModuleStore() {
    return Activator.getDefault().getPreferenceStore();
  }

}
