/*
 * Shows an image as a centered label with a hand cursor inside its own grid-layout composite, so
 * it works as a clickable header; mouse listeners added to the composite also reach the label.
 */
package com.obnozo.labimage.core.diagram.wizard;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite showing an image label with an optional tooltip and a hand cursor.
 */
public class ImageHeaderComposite extends Composite {

    private Label label;
    
    public ImageHeaderComposite(Composite parent, Image image, String message) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout());
        // The composite takes the parent's background, and the label takes the composite's, so the
        // header blends into its container.
        setBackground(parent.getBackground());
            
        final GridData gd = new GridData();
        gd.horizontalAlignment = GridData.CENTER;

        label = new Label(this, SWT.NONE);
        label.setBackground(getBackground());
        label.setImage(image);
        
        if (message != null) {
            label.setToolTipText(message);
        }
        
        label.setLayoutData(gd);
        label.setCursor(LIHelperPlatform.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        
        if (LIEditorUtil.flag) {
			LabImageProjectWizardPage.flag++;
		}
    }
    
    @Override
	public void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        
        // Forwarding to the label is needed because clicks on the image go to the label, not the
        // composite; the check skips a missing or disposed label.
        if (label != null && !label.isDisposed()) {
        label.addMouseListener(listener);
        }
    }
    
    @Override
	public void dispose() {
        // The composite owns the passed image and disposes it here, so callers must not dispose or
        // reuse it afterwards.
        if (label.getImage() != null) {
            label.getImage().dispose();
        }
        super.dispose();
    }
}
