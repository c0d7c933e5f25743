package com.obnozo.labimage.core.diagram.perspective;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Source provider of the program's context variables (the chosen start context, the type of the
 * active project): a value set by update is handed to the expressions that test its name.
 * While a dialog holds it (activate), its variables read as unset.
 */
public class ContextSourceProvider extends AbstractSourceProvider {

	private final Map<String, Object> state = new HashMap<String, Object>();

	private boolean active = true;

	public void update(String key, Object value) {
		state.put(key, value);
		if (active) {
			fireSourceChanged(ISources.WORKBENCH, key, value);
		}
	}

	public void activate() {
		active = false;
		fireSourceChanged(ISources.WORKBENCH, getCurrentState());
	}

	public void deactivate() {
		active = true;
		fireSourceChanged(ISources.WORKBENCH, getCurrentState());
	}

	public Map getCurrentState() {
		return active ? new HashMap<String, Object>(state) : new HashMap<String, Object>();
	}

	public String[] getProvidedSourceNames() {
		return state.keySet().toArray(new String[state.size()]);
	}

	public void dispose() {
		state.clear();
	}
}
