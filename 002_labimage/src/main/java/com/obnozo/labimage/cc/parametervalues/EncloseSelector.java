/*
 * Supplies a two-option radio-button group for a workflow command parameter, usable only while the
 * threshold method combo has index 0 selected. Each construction registers itself as the shared
 * instance and sets the labels from Messages. The default comes from the project's saved command
 * parameter, else from the plugin preference store. When a Command model object is given, its own
 * matching parameter takes precedence over both.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractRadioButtonGroupValues;

import datamodelCc.ProjectCc;

import java.util.HashSet;
import java.util.Iterator;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class EncloseSelector extends LIAbstractRadioButtonGroupValues {

    /** The instance */
    static private EncloseSelector instance;

    /** 
     * Index of the first option
     */
    static public final int MODE_FIRST = 0;
    
    /** 
     * Index of the second option
     */
    static public final int MODE_SECOND = 1;
    
    /** Keys to access parameter and preferences values */
    static private final String[] keys = decode("", "");

    /**
     * Reverses the XOR masking of the encoded strings
     */
    static private String[] decode(String... encoded) {
        // Each character is XORed with the mask entry at its position modulo 5, so position 7 uses
        // mask[2]. Applying the same XOR again restores the input. Results are interned, so equal
        // strings share one instance.
        final char[] mask = {118, 58, 13, 82, 28};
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
    public EncloseSelector() {
        // Every construction overwrites the static instance, so getInstance returns the most
        // recently created selector, or null before any exists.
        instance = this;
        setRadioButtons(getLabels());
    }

    public String[] getLabels() {
        // Labels are placed at the MODE_FIRST and MODE_SECOND indices, so a selection index maps
        // directly to a mode.
        final String[] labels = new String[2];
        labels[MODE_FIRST] = Messages.DialogCcHistogram_4;
        labels[MODE_SECOND] = Messages.DialogCcHistogram_1;
        return labels;
    }
    

    /**
     * @return The instance
     */
    static public EncloseSelector getInstance() {
        return instance;
    }
    
    @Override
    public Composite createWidgetComposite(Composite parent, IParameter parameter,
            long workflowId, HashSet<Image> imgs) {
        Composite ret = super.createWidgetComposite(parent, parameter, workflowId,
                imgs);
        // The threshold method combo is reached through its static instance, so that combo must be
        // constructed before this widget is built.
        final Integer currentDetectionMethod = ThresholdMethodComboValues
                .getInstance().getCurrentSelectionIndex();
        setEnabled(currentDetectionMethod == 0);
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

    /**
     * The project value is parsed as an int, and a non-numeric string makes Integer.parseInt
     * throw. Only a null result falls back to the preference store, which reports 0 for an unset
     * int key.
     */
    public Integer getStoredValue() {
        // get stored value from project
        String selectedMode = CcHelper.getCommandParameterValue((ProjectCc) getProject(),
                EncloseSelector.keys[0], EncloseSelector.keys[1]);
        if (selectedMode!=null)
            return Integer.parseInt(selectedMode);
        return getModuleStore().getInt(EncloseSelector.keys[1]);
    }

    @Override
    protected IPreferenceStore getModuleStore() {
        return Activator.getDefault().getPreferenceStore();
    }

    protected Integer getModelValue(EObject eObject) {
        for (Iterator<?> it = ((Command) eObject).getParameters()
                .iterator(); it.hasNext();) {
            final CommandParameter param = ((CommandParameter) it
                    .next());
            // The first parameter whose id matches keys[1] wins. If the command has no such
            // parameter, the project or preference value from getStoredValue is used instead.
            if (param.getId().equals(EncloseSelector.keys[1])) {
                return Integer.parseInt(param.getValue());
            }
        }
        return getStoredValue();
    }

    @Override
    public Object getCurrentParameterValue() {
        return super.getCurrentSelection();
    }

    @Override
    protected Object getDefaultFromModel(EObject eObject) {
        return getModelValue(eObject);
    }
    
    @Override
    public Object getDefault() {
        return getStoredValue();
    }

}
