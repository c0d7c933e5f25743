package com.obnozo.labimage.core.touch.filetable;

import com.obnozo.labimage.core.touch.external.ILITouchProcess;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.widgets.Composite;

/**
 * A NatTable that keeps its state (column sizes, order, sorting) in a preference store
 * under its preference id: loaded by loadProperties, saved when it is disposed.
 */
public class PersistentNatTable extends NatTable {

	private ILITouchProcess process;
	private String preferenceId;
	private IPreferenceStore preferenceStore;

	public PersistentNatTable(Composite parent, int style, boolean autoconfigure) {
		super(parent, style, autoconfigure);
	}

	public void setProcess(ILITouchProcess process) {
		this.process = process;
	}

	public ILITouchProcess getProcess() {
		return process;
	}

	public void setPreferenceId(String preferenceId) {
		this.preferenceId = preferenceId;
	}

	protected String getPreferenceId() {
		return preferenceId;
	}

	public void setPreferenceStore(IPreferenceStore store) {
		this.preferenceStore = store;
	}

	protected IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	public void loadProperties() {
		if (preferenceStore == null || preferenceId == null) {
			return;
		}
		String stored = preferenceStore.getString(preferenceId);
		if (stored.isEmpty()) {
			return;
		}
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(stored));
			loadState(preferenceId, properties);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		if (!isDisposed() && preferenceStore != null && preferenceId != null) {
			Properties properties = new Properties();
			saveState(preferenceId, properties);
			StringWriter writer = new StringWriter();
			try {
				properties.store(writer, null);
				preferenceStore.setValue(preferenceId, writer.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.dispose();
	}
}
