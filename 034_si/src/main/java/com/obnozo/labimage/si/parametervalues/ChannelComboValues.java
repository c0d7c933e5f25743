/*
 * Offers a combo box of the ChannelSi literals for one command parameter and reports the selected
 * position rather than the text. The combo is enabled only when the project's second image uses a
 * ColorProcessor. The default comes from the project's command parameter if present. Otherwise a
 * non-color image gets 6 and a color image gets the preference value.
 */
package com.obnozo.labimage.si.parametervalues;

import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValues;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.helper.HelperSi;

import datamodelSi.ChannelSi;
import datamodelSi.ProjectSi;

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
 * ComboValue of si. Returns position of selected entry
 */
public class ChannelComboValues extends LIAbstractComboValues{
	
	/** singleton instance */
	private static ChannelComboValues instance;	

	/**
	 * Index 0 is the parameter id, matched against CommandParameter ids and used as the preference
	 * key. Index 1 is the other key passed to HelperSi.getCommandParameterValue.
	 */
	private final static String[] strings = {decode(""), decode("")};
	
	/** Reverses the XOR obfuscation of the key strings. */
	private static String decode(String encoded) {
		// XORs each char with one of five keys picked by its index modulo 5, so index 7 uses the
		// case 2 key, 3. Running the result through again returns the input, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	public ChannelComboValues() {
		instance = this;
		// The entries are filled in at construction, before any widget exists, so the list
		// reflects ChannelSi at that time.
		setComboValues(getChannelNames());
	}

	public static ChannelComboValues getInstance(){
		// Creates an instance lazily if none exists. A later constructor call replaces the stored
		// instance.
		if(instance == null){
			instance = new ChannelComboValues();
		}
		return instance;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent,
			IParameter parameter, long id, HashSet<Image> photos) {		
		Composite composite = super.createWidgetComposite(parent, parameter, id, photos);
		
		// a channel can only be chosen for color images
		this.setEnabled(HelperSi.getSecondImagePlus(getProject()).getProcessor() instanceof ColorProcessor);

		return composite;
	}
	
	protected void comboSelectionChanged(Combo combo) {
		
	}

	public Class<? extends EObject> getAffectedEObject() {
		return Command.class;
	}

	public String[] getChannelNames(){
		// Entries follow ChannelSi declaration order, so selection index i names
		// ChannelSi.values()[i].
		String[] channelNames = new String[ChannelSi.values().length];
		for(int i = 0; i < ChannelSi.values().length; i++)
			channelNames[i] = ChannelSi.values()[i].getLiteral();	
			
		return channelNames;
	}

	protected Object getDefaultFromModel(EObject eObject) {
		Command c = (Command) eObject;
		
		for (Iterator iterator = c.getParameters().iterator(); iterator.hasNext();) {
			CommandParameter cp = (CommandParameter) iterator.next();
			// Parses the first matching parameter's value, so non-numeric text throws
			// NumberFormatException. A Command without a matching id yields 6.
			if(cp.getId().equals(strings[0]))
				return Integer.parseInt(cp.getValue());
		}

		return 6;
	}

	protected IPreferenceStore getModuleStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	protected int getVisibleItemCount() {
		// Returns the full entry count so every channel name is visible at once.
		return getComboValues().length;
	}

	public Object getCurrentParameterValue() {
		// Stores the position, not the literal, so saved values depend on the ChannelSi order
		// staying fixed.
		return super.getCurrentSelectionIndex();
	}
	public Object getDefault() {
		return getStoredValue();
	}

	public Integer getStoredValue() {
		String value = HelperSi.getCommandParameterValue((ProjectSi) getProject(), strings[1], strings[0]);
		if(value != null)
			return Integer.parseInt(value);
			
		// A non-color image ignores the preference and uses 6, the same fallback
		// getDefaultFromModel returns.
		if(!(HelperSi.getSecondImagePlus(getProject()).getProcessor() instanceof ColorProcessor)){
			return 6;
		}
		else
			return getModuleStore().getInt(strings[0]);
	}

	public void store(String value) {
		
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
		
	}
}
