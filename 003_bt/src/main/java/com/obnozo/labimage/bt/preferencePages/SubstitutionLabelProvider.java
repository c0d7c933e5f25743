/*
 * Supplies the text of the substitution table's cells, as term in column 0 and substitute in
 * column 1. The shared LimsImportPreferencePage.controlFlag switches what column 0 shows.
 */
package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Lets you populate the table in LimsImportPreferencePage
 *
 */

	public class SubstitutionLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		
		 public String getColumnText(Object element, int index) {
		        String str1;
		        
		        // Starts as an empty string, so null fields, unknown indexes and foreign elements
		        // all render as blank cells.
		        str1 = new String();
		        
		        if(element instanceof LimsEntryTextSubstitution){
		            switch (index){
		            case 0 :
		                if(((LimsEntryTextSubstitution) element).getTerm() != null){
		                	str1 = ((LimsEntryTextSubstitution) element).getTerm();
		                	// Column 0 shows the substitute in place of the term only when the
		                	// flag is nonzero and a substitute exists. A null term leaves the cell
		                	// blank even when a substitute is set.
		                	if (LimsImportPreferencePage.controlFlag != 0
		                			&& ((LimsEntryTextSubstitution) element).getSubstitute() != null) {
		                		str1 = ((LimsEntryTextSubstitution) element).getSubstitute();
		                	}
		                }
		                break;
		            case 1 :
		                if(((LimsEntryTextSubstitution) element).getSubstitute() != null){
		                	str1 = ((LimsEntryTextSubstitution) element).getSubstitute();
		                }
		                break;
		               
		            }
		        }
		        return str1;
		    }

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Returning null means the table draws no icons.
			return null;
		}
	}
