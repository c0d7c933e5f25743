/*
 * Supports in-place text editing of a two-column substitution table, where column 0 is an entry's
 * term and column 1 its substitute. getValue gives the TextCellEditor its starting text, and
 * setValue writes the edited text back into the LimsEntryTextSubstitution and refreshes the viewer
 * so the row is redrawn.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Lets you edit the entries in the table
 *
 */
public class SubstitutionEditingSupport extends EditingSupport {
	/**
	 * The column index is fixed for each instance. Only 0 and 1 are handled, so any other index
	 * reads as an empty string and ignores edits.
	 */
	private final int column;
	
	public SubstitutionEditingSupport(ColumnViewer viewer, final int column) {
		super(viewer);
		this.column = column;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		// Assumes the viewer is a TableViewer; any other ColumnViewer fails this cast with a
		// ClassCastException.
		return new TextCellEditor( ((TableViewer) getViewer()).getTable());
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		if(element instanceof LimsEntryTextSubstitution){
            switch (column){
            case 0 :
                // If both term and substitute are null, the fall-through ends at the break and the
                // empty string below is returned.
                if(((LimsEntryTextSubstitution) element).getTerm() != null){
                	return ((LimsEntryTextSubstitution) element).getTerm();
                }
                // without a term the substitute is used
            case 1 :
                if(((LimsEntryTextSubstitution) element).getSubstitute() != null){
                	return ((LimsEntryTextSubstitution) element).getSubstitute();
                }
    
                break;
               
            }
        }
        // Elements that are not substitutions, and unknown columns, get an empty string, so the
        // editor never receives null.
        return new String();
	}

	@Override
	protected void setValue(Object element, Object value) {
		if(element instanceof LimsEntryTextSubstitution && value instanceof String){
            switch (column){
            case 0 :
            	((LimsEntryTextSubstitution) element).setTerm(value.toString());
            	// While controlFlag is nonzero, an edit in column 0 also overwrites the substitute
            	// with the same text, keeping both fields equal.
            	if(LimsImportPreferencePage.controlFlag != 0) {
            		((LimsEntryTextSubstitution) element).setSubstitute(value.toString());
	    		}
                break;
            case 1 :
            	((LimsEntryTextSubstitution) element).setSubstitute(value.toString());

                break;
               
            }
            // Runs only after a String value was stored; any other value type leaves both the
            // element and the viewer untouched.
            this.getViewer().refresh();
           }

	}

}
