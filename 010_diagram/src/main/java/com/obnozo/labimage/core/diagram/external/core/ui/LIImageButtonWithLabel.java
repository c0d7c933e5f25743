/*
 * Image-and-text header composite reused as a clickable button: the constructor hands parent,
 * image and text to ImageHeaderComposite, and mouse listeners are registered through the
 * superclass.
 */
package com.obnozo.labimage.core.diagram.external.core.ui;

import com.obnozo.labimage.core.diagram.wizard.ImageHeaderComposite;

import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class LIImageButtonWithLabel extends ImageHeaderComposite {

	public LIImageButtonWithLabel(final Composite parent,
			final Image image, final String text) {
		super(parent,
				image,
				text);		
	}
	
	/**
	 * Only forwards to the superclass, so no listener handling is added here.
	 */
	public void addMouseListener (final MouseListener mouseListener)
	{
		super.addMouseListener(mouseListener);
	}
}
