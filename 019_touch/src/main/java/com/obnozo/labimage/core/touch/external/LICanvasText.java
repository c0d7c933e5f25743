/*
 * Text label for process code whose font size can be scaled by a factor; both members delegate to
 * TextLabel.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.TextLabel;

import org.eclipse.swt.widgets.Composite;

public class LICanvasText extends TextLabel{

	public LICanvasText(Composite parent, String text) {
		super(parent, text);
	}

	@Override
	public void setFontSizeFactor(float fontSizeFactor) {
		super.setFontSizeFactor(fontSizeFactor);
	}
}
