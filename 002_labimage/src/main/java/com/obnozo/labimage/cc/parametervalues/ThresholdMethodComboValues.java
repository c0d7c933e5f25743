/*
 * Lists the AutoThresholdMethod literals in enum order as combo choices. Changing the selection
 * tells DetectionDialogs to enable its controls only when the first entry is chosen, and
 * ChannelSelector reads this instance's index for the same test. The default is a project command
 * parameter if one is stored, otherwise an int from the plugin preference store. getInstance
 * returns only what a constructor has registered and is null before that.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.DetectionDialogs;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import datamodelCc.AutoThresholdMethod;
import datamodelCc.ProjectCc;

import macro.Command;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchPart;

public class ThresholdMethodComboValues extends LIAbstractComboValues {
  private static ThresholdMethodComboValues instance;

  private static final String[] keys;
  static {
    String[] k = new String[2];
    k[0] = "";

    k[1] = "";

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
   * For example, index 9 gives 9 % 5 = 4 and so uses mask 0x67.
   */
  private static int getMask(int i) {
    int mask;
    switch (i % 5) {
      case 1: mask = 0x56; break;
      case 2: mask = 0x0b; break;
      case 3: mask = 0x71; break;
      case 4: mask = 0x67; break;
      case 0: mask = 0x73; break;
      default: throw new AssertionError();
    }
    return mask;
  }

  public ThresholdMethodComboValues() {
    super();
    instance = this;

    setComboValues(getThresholdMethodNames());
  }

  public static ThresholdMethodComboValues getInstance() {
    return instance;
  }


  public Class<? extends EObject> getAffectedEObject() {
    return Command.class;
  }

  public Object getDefault() {
    String currentValue = CcHelper.getCommandParameterValue((ProjectCc)getProject(), keys[0], keys[1]);
    if (currentValue!=null) {
      return Integer.parseInt(currentValue);
    }
    // IPreferenceStore.getInt yields 0 when the key has no value and no default.
    return getModuleStore().getInt(keys[1]);
  }

  private String[] getThresholdMethodNames() {
    AutoThresholdMethod[] values = AutoThresholdMethod.values();
    String[] result = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      result[i] = values[i].getLiteral();
    }
    return result;
  }


  @Override
  protected void comboSelectionChanged(Combo combo) {
    // Index 0 is the only selection that turns the detection controls on; any other index turns
    // them off.
    DetectionDialogs.getInstance().setControlsEnabled(combo.getSelectionIndex()==0,getProject());
  }


  @Override
  protected int getVisibleItemCount() {
    return getComboValues().length;
  }

  @Override
  protected Object getDefaultFromModel(EObject model) {
    // Gives no model-based default, unlike ChannelSelector.
    return null;
  }

  @Override
  public void store(String newValue) {
    // NOOP
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    // NOOP
  }

  public Object getCurrentParameterValue() {
    // The index, not the literal, is the parameter value.
    return super.getCurrentSelectionIndex();
  }

  @Override
  protected IPreferenceStore getModuleStore() {
    return Activator.getDefault().getPreferenceStore();
  }
}
