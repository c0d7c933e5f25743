/*
 * Callback that adds an error message for a property change event into a given SWT parent
 * composite.
 */
package com.obnozo.labimage.tlc.project.comparison.external;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

public interface IProjectComparisonError
{
	public void addErrorMessage(PropertyChangeEvent event,final Composite parent);
}
