/*
 * Presents every ChannelCC literal in a combo, and the parameter value is the selected index. The
 * combo is enabled only when the project's second image uses a ColorProcessor. The default comes
 * from the project's saved parameter. Without one, a non-color image gets the fixed index 6 and a
 * color image gets the preference value. getInstance creates a selector on first use, and each
 * construction replaces the shared instance.
 */
package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;

import datamodelCc.ChannelCC;
import datamodelCc.ProjectCc;

import ij.process.ColorProcessor;

import java.util.HashSet;
import java.util.Iterator;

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

/**
 * Allows to choose one of the channels
 */
public class ModeSelector extends LIAbstractComboValues{
    
    /** The instance */
    static private ModeSelector instance;

    /** Keys to access parameter and preferences values */
    static private final String[] keys = decode("", "");

    /**
     * Reverses the XOR masking of the encoded strings
     */
    static private String[] decode(String... encoded) {
        // Each character is XORed with mask[j % 5], so position 5 reuses mask[0]. The strings are
        // interned.
        final char[] mask = {20, 120, 1, 85, 124};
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
    public ModeSelector(){
        instance = this;
        setComboValues(getChannelNames());
    }
    
    /**
     * @return The instance
     */
    static public ModeSelector getInstance() {
        // Creates a selector lazily on first use. The constructor also assigns instance, so a
        // selector built elsewhere is returned instead.
        if (instance == null) {
            instance = new ModeSelector();
        }
        return instance;
    }

    @Override
    public Composite createWidgetComposite(Composite parent, IParameter parameter,
            long workflowId, HashSet<Image> imgs) {
        Composite ret = super.createWidgetComposite(parent, parameter, workflowId,
                imgs);
        // disable if only one channel
        setEnabled(CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ColorProcessor);
        return ret;
    }

    /**
     * Returns the values combo for the channel selector
     * 
     * @return The names of all channels
     */
    public String[] getChannelNames(){
        // The order of ChannelCC.values() fixes the index of each entry, and
        // getCurrentParameterValue reports that index.
        final ChannelCC[] channels = ChannelCC.values();
        String[] ret = new String[channels.length];
        for (int i = 0; i < channels.length; i++) {
            ret[i] = channels[i].getLiteral();
        }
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
    
    public Integer getStoredValue() {
        // get stored value from project
        String selectedMode = CcHelper.getCommandParameterValue((ProjectCc) getProject(),
                ModeSelector.keys[1], ModeSelector.keys[0]);
        if (selectedMode!=null)
            return Integer.parseInt(selectedMode);
        // is the image greyscale
        if (!(CcHelper.getSecondImagePlus(getProject()).getProcessor() instanceof ColorProcessor)) {
            return 6;
        }
        return getModuleStore().getInt(ModeSelector.keys[0]);
    }

    @Override
    protected IPreferenceStore getModuleStore() {
        return Activator.getDefault().getPreferenceStore();
    }

    @Override
    protected Object getDefaultFromModel(EObject eObject) {
        for (Iterator<?> it = ((Command)eObject).getParameters()
                .iterator(); it.hasNext();) {
            final CommandParameter param = ((CommandParameter) it
                    .next());
            // The first matching parameter's value is parsed as an int, and a non-numeric string
            // makes parseInt throw.
            if (param.getId().equals(ModeSelector.keys[0])) {
                return Integer.parseInt(param.getValue());
            }
        }
        // When the command has no matching parameter, the result is the same index 6 used for
        // non-color images.
        return 6;
    }

    @Override
    protected void comboSelectionChanged(Combo sourceCombo) {
    }

    @Override
    protected int getVisibleItemCount() {
        // The visible item count equals the number of channel entries, so every entry can be shown
        // at once.
        return getComboValues().length;
    }

    @Override
    public Object getCurrentParameterValue() {
        // the current required value is simply the index
        return super.getCurrentSelectionIndex();
    }

    @Override
    public Object getDefault() {
        return getStoredValue();
    }

}
