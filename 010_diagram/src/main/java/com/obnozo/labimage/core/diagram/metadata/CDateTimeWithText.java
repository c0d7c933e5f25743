/*
 * Subclass of the Nebula CDateTime widget whose only addition is returning its inner text field's
 * control, cast to an SWT Text.
 */
package com.obnozo.labimage.core.diagram.metadata;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

class CDateTimeWithText extends CDateTime {
	public CDateTimeWithText(Composite parent, int style) {
		super(parent, style);
	}
	
	public Text getTextControl() {
		return (Text)this.text.getControl();
	}
}
