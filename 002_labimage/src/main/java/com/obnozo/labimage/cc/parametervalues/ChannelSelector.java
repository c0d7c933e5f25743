/*
 * Supplies the choices for a channel combo: one entry per ChannelCC literal, in enum order, so a
 * combo index equals the enum ordinal. Building an instance registers it as the shared instance
 * and fills the combo right away. When the widget is created, the combo is enabled only while the
 * threshold-method combo is on its first entry and the project's second image has a
 * ColorProcessor. The default index comes from a command parameter stored in the project if there
 * is one, otherwise 6 for non-colour images, otherwise the plugin preference store.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import datamodelCc.ChannelCC;
import datamodelCc.ProjectCc;

import ij.process.ColorProcessor;

import java.util.HashSet;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class ChannelSelector extends LIAbstractComboValues {

  /**
   * Overwritten by every constructor call, so getInstance returns the most recently built
   * selector.
   */
  private static ChannelSelector instance;

  private static final String[] keys;
  static {
    String[] k = new String[2];
    k[0] = "";

    k[1] = "";

    // XOR-decode the keys
    for (int j = 0; j < k.length; j++) {
      // Each character is XORed with a mask chosen by its position, and the result is interned
      // before it goes into keys.
      char[] keyChars = k[j].toCharArray();
      for (int i = 0; i < keyChars.length; i++) {
        keyChars[i] ^= getMask(i);
      }
      k[j] = new String(keyChars).intern();
    }
    keys = k;
  }

  /**
   * The mask repeats every five positions; for example, position 7 gives 7 % 5 = 2 and so uses
   * 0x61.
   */
  private static int getMask(int i) {
    int mask;
    switch (i % 5) {
      case 1: mask = 0x38; break;
      case 2: mask = 0x61; break;
      case 3: mask = 0x32; break;
      case 4: mask = 0x69; break;
      case 0: mask = 0x24; break;
      default: throw new AssertionError();
    }
    return mask;
  }

  public ChannelSelector() {
    super();
    instance = this;

    setComboValues(getChannelNames());
  }

  public static ChannelSelector getInstance() {
    // Builds a selector only when none exists yet; the constructor itself stores the new object in
    // instance.
    if (instance == null) {
      instance = new ChannelSelector();
    }

    return instance;
  }

  @Override
  public Composite createWidgetComposite(Composite parent, IParameter param, long buttonStyle, HashSet<Image> ensureDisposedInstances) {
    Composite wrapped = super.createWidgetComposite(parent, param, buttonStyle, ensureDisposedInstances);

    // The threshold combo's index is read at widget creation time, so this enabled state reflects
    // that moment only.
    setEnabled(ThresholdMethodComboValues.getInstance().getCurrentSelectionIndex() == 0 &&
               CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ColorProcessor);

    return wrapped;
  }

  public String[] getChannelNames() {
    ChannelCC channels[] = ChannelCC.values();
    final String[] result = new String[channels.length];
    for (int i = 0; i < channels.length; i++) {
      result[i] = channels[i].getLiteral();
    }
    return result;
  }

  public Class<? extends EObject> getAffectedEObject() {
    return Command.class;
  }

  public Integer getDefaultIndex() {
    // keys[0] and keys[1] are the ids for the parameter looked up in the project's commands; null
    // means no value has been stored.
    String currentValue = CcHelper.getCommandParameterValue((ProjectCc)getProject(), keys[0], keys[1]);
    if (currentValue != null) {
      // The stored text must be a decimal integer, or parseInt throws NumberFormatException.
      return Integer.parseInt(currentValue);
    } else {
      // Non-colour images fall back to index 6 instead of the preference value.
      if (!(CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ColorProcessor)) {
        return 6;
      }
      return getModuleStore().getInt(keys[1]);
    }
  }

  @Override
  protected Object getDefaultFromModel(EObject model) {
    // The first parameter whose id equals keys[1] wins; if none matches, the fallback is again 6.
    for (CommandParameter param : ((Command)model).getParameters()) {
      if (param.getId().equals(keys[1])) {
        return Integer.parseInt(param.getValue());
      }
    }
    return 6;
  }

  public Object getCurrentParameterValue() {
    // Hands back the selected index, not the channel literal.
    return super.getCurrentSelectionIndex();
  }


  @Override
  protected void comboSelectionChanged(Combo combo) {
  }

  @Override
  protected int getVisibleItemCount() {
    // Asks for as many visible rows as there are entries, so the list does not scroll.
    return getComboValues().length;
  }

  @Override
  public void store(String newValue) {
    // NOOP
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    // NOOP
  }

  @Override
  protected IPreferenceStore getModuleStore() {
    return Activator.getDefault().getPreferenceStore();
  }

  public Object getDefault() {
    return getDefaultIndex();
  }
}
