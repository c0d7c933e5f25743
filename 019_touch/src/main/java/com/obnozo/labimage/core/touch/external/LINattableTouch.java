/*
 * NatTable that keeps its properties in a preference store under a preference id and is tied to a
 * process. Every override only delegates to PersistentNatTable. The setters and loadProperties are
 * public, while reading the id and the store stays protected for subclasses.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.filetable.PersistentNatTable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

public class LINattableTouch extends PersistentNatTable {

	/**
	 * Style and the grid-line flag go to PersistentNatTable unchanged.
	 */
	public LINattableTouch(Composite parent, int style, boolean writeGridLines) {
		super(parent, style, writeGridLines);
	}

	@Override
	public void setProcess(ILITouchProcess process) {
		super.setProcess(process);
	}

	@Override
	public void setPreferenceId(String preferenceId) {
		super.setPreferenceId(preferenceId);
	}

	/**
	 * Protected, so only subclasses read the id that setPreferenceId sets publicly.
	 */
	@Override
	protected String getPreferenceId() {
		return super.getPreferenceId();
	}

	@Override
	public void loadProperties() {
		super.loadProperties();
	}

	/**
	 * Protected counterpart of the public setPreferenceStore.
	 */
	@Override
	protected IPreferenceStore getPreferenceStore() {
		return super.getPreferenceStore();
	}

	@Override
	public void setPreferenceStore(IPreferenceStore store) {
		super.setPreferenceStore(store);
	}

	@Override
	public ILITouchProcess getProcess() {
		return super.getProcess();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
