/*
 * Offers an integer spinner for a threshold value, with a button that opens the project's
 * threshold dialog. The range and step follow the processor type of the project's second image.
 * The default comes from the project's saved parameter, else from the plugin preferences, scaled
 * for 16-bit and float images. The spinner is enabled only while the threshold method combo has
 * index 0 selected.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.commands.DetectionDialogs;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractSpinnerButtonValuesInt;

import datamodelCc.ProjectCc;

import ij.process.FloatProcessor;
import ij.process.ShortProcessor;

import java.util.HashSet;
import java.util.Iterator;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class MaxThresholdSlider extends LIAbstractSpinnerButtonValuesInt {
    /** The instance */
    static private MaxThresholdSlider instance;
    /** Strings used as keys and for the button */
    static private final String[] keys = decode("", "", "", "");

    /**
     * Reverses the XOR masking of the encoded strings
     */
    static private String[] decode(String... encoded) {
        // Each character is XORed with mask[j % 5], so the mask repeats every five characters. The
        // strings are interned.
        final char[] mask = {62, 11, 81, 107, 45};
        String[] ret = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ mask[j % 5]);
            }
            ret[i] = new String(chars).intern();
        }
        return ret;
    }

    /**
     * Constructor
     */
    public MaxThresholdSlider() {
        instance = this;
        // The plugin id and the button image come from the key table, while the tooltip text comes
        // from Messages.
        setPlugin(keys[2]);
        setButtonImage(keys[1]);
        setButtonTooltip(Messages.SpinnerValuesThreshold_0);
    }

    /**
     * @return The instance
     */
    static public MaxThresholdSlider getInstance() {
        return instance;
    }


    @Override
    protected void performButtonAction(SelectionEvent e) {
        // open the threshold dialog
        DetectionDialogs.getInstance().openThresholdDialog(getProject());
       
    };
    
    @Override
    public Composite createWidgetComposite(Composite parent, IParameter parameter,
            long workflowId, HashSet<Image> imgs) {
        Composite ret = super.createWidgetComposite(parent, parameter, workflowId,
                imgs);
        // For example, a ShortProcessor image gets the range 1 to 65535 with step 256. When
        // ToggleState.toggled is set, it drops back to the 1 to 255 range with step 1 that 8-bit
        // and color images use.
        if (CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ShortProcessor
                || CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof FloatProcessor) {
            setMax(65535);
            setMin(1);
            setIncrement(256);
            if (ToggleState.toggled) {
                setMax(255);
                setMin(1);
                setIncrement(1);
            }
        } else {
            setMax(255);
            setMin(1);
            setIncrement(1);
        }
        // The initial selection is taken from getDefault, which may read both the project and the
        // preferences.
        setSelection(getDefault());
        // enable only if the first method is selected
        final Integer currentDetectionMethod = ThresholdMethodComboValues
                .getInstance().getCurrentSelectionIndex();
        // The threshold method combo is read through its static instance, so it must already exist
        // when this widget is built.
        super.setEnabled(currentDetectionMethod == 0);
        return ret;
    }

    @Override
    public Class<? extends EObject> getAffectedEObject() {
        return Command.class;
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
    }

    @Override
    public void store(String value) {
    }

    @Override
    public Object getDefault() {
        String selectedValue = CcHelper.getCommandParameterValue((ProjectCc) getProject(),
                keys[3], keys[0]);
        // A value saved in the project is returned as is, without scaling.
        if (selectedValue!=null)
            return Integer.parseInt(selectedValue);
        // 16 bit and float images use a larger range
        if (CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ShortProcessor
                || CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof FloatProcessor) {
            // Preferences hold the 8-bit scale, so a stored 128 becomes 32768 for a 16-bit or
            // float image.
            return getModuleStore().getInt(keys[0]) * 256;
        }
        return getModuleStore().getInt(keys[0]);
    }

    @Override
    protected IPreferenceStore getModuleStore() {
        return Activator.getDefault().getPreferenceStore();
    }

    @Override
    protected Object getDefaultFromModel(EObject eObject) {
        // The first parameter whose id matches keys[0] is returned as its raw value, without
        // parsing. The integer 0 is returned when no parameter matches.
        for (Iterator<?> it = ((Command) eObject).getParameters()
                .iterator(); it.hasNext();) {
            final CommandParameter param = ((CommandParameter) it
                    .next());
            if (param.getId().equals(keys[0])) {
                return param.getValue();
            }
        }
        return 0;
    }

    @Override
    public Object getCurrentParameterValue() {
        return super.getCurrentValue();
    }

}
