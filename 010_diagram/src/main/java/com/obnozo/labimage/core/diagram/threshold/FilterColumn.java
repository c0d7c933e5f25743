/*
 * Defines one column of a filterable tree. A subclass supplies the name, id, default width,
 * sorting, cell text and database query parts, while this base builds the SWT TreeColumn, persists
 * its width and owns an optional search field. getColumn must run first, because it stores the
 * preference store and the column that width saving reads. createSearchWidget creates the text
 * field that isDatabaseQueryValid and getControl depend on. Key releases in that field are passed
 * on to the registered listeners as fresh update events.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIEventUpdateCompositeManageProjects;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

public abstract class FilterColumn {
	protected final static String widthKeyPrefix="";
	
	protected TreeColumn column;
	private Text searchText;
	protected IPreferenceStore preferenceStore;
	/**
	 * Listeners are kept in registration order, and duplicates are allowed, so a listener added
	 * twice is notified twice.
	 */
	private List<Listener> listeners = new ArrayList<Listener>();

	public FilterColumn() {
		
	}

	public boolean addListerner(Listener listener){
	    return this.listeners.add(listener);
	}

	public boolean removeListener(Listener listener){
	    return this.listeners.remove(listener);
	}
	
	/**
	 * Builds a new event object for each listener rather than sharing one.
	 */
	public void notifyListeners(){
		for (Listener listener : listeners) {
			listener.handleEvent(new LIEventUpdateCompositeManageProjects());
		}
	}
	
	/**
	 * Stores the preference store so later resizes can save the width. A null store keeps the
	 * default width and skips saving.
	 */
	public TreeColumn getColumn(final TreeViewer viewer, IPreferenceStore preferenceStore) {
		this.preferenceStore= preferenceStore;
		
		column = new TreeColumn(viewer.getTree(), SWT.NONE);
		column.setWidth(loadColumnWidth());
		column.setText(getName());
		// Every resize, including the user dragging the column edge, writes the current width back
		// to the store.
		column.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				saveColumnWidth();
				super.controlResized(e);
			}
		});
		
		return column;
	}

	public abstract int compare(Object o1, Object o2);

	public abstract String getColumnText(Object element);

	public abstract String getName();
	
	public abstract String getId();

	protected abstract int getDefaultWidth();

	public abstract int getIndex();

	public Image getColumnImage(Object element) {
		return null;
	};

	public abstract List<Object> getDatabaseSubstitutions();
	
	public abstract List<String> getDatabaseVariables();
	
	public abstract List<String> getDatabaseQueries();
	
	public boolean isValid() {
		return true;
	}

	public abstract boolean isVisible();
	
	public void createSearchWidget(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth=0;
		c.setLayout(layout);
		
		Label l = new Label(c, SWT.NONE);
		l.setText(getName());
		searchText = new Text(c, SWT.BORDER);
		searchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Fires only when no modifier was held at release, or when the typed character is
				// uppercase, as with Shift+A. Chords such as Ctrl+C are ignored.
				if(e.stateMask==SWT.NONE || Character.isUpperCase(e.character))
					notifyListeners();
			}
		});
		
		GridData gridData = new GridData();
	    gridData.widthHint= 88;
		searchText.setLayoutData(gridData);
	}
	
	private void saveColumnWidth() {
		if(preferenceStore != null)
			preferenceStore.setValue(widthKeyPrefix+getId(), column.getWidth());
	}

	private int loadColumnWidth() {
		if(preferenceStore != null) {
			// A missing key reads as 0 from a JFace preference store, so any stored width of 0 or
			// less falls back to getDefaultWidth.
			if(preferenceStore.getInt(widthKeyPrefix+getId()) > 0)
				return preferenceStore.getInt(widthKeyPrefix+getId());
		} 
		return getDefaultWidth();
	}
	
	public boolean isDatabaseQueryValid() {
		// False until createSearchWidget has run, after the field is disposed, or while it is
		// empty.
		if(searchText == null || searchText.isDisposed() || searchText.getText().isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	public Control getControl() {
		return searchText;
	}
}
