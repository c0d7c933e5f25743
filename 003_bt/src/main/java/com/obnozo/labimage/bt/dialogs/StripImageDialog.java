/*
 * A dialog that shows a strip's stored image scaled to its width and lets the user pick one
 * sub-test of the strip's test with radio buttons. The constructor builds the SWT image and the
 * title, which configureShell and createDialogArea both use; close() disposes that image. The
 * chosen sub-test index lives in a static field, so it carries over to the next dialog, and each
 * choice is written straight to the strip.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class StripImageDialog extends BtFileListDialog {
	private final AreaBtStrip strip;

	private Image image;
	private Label imageLabel;
	/**
	 * Shared by every instance. It is 0 at first, so the first sub-test starts selected. If it is
	 * not below the sub-test count, no button starts selected and the strip's sub-test is not set
	 * when the area is built.
	 */
	private static int selectedSubTest = 0;
	
	private String title;

	public StripImageDialog(Shell parentShell, AreaBtStrip strip) {
		super(parentShell);
		this.strip = strip;
		
		// This image is owned by the dialog and must be disposed in close().
		image = LISwtAwtBridge.convertAWT_SWT(LIImageBlobConverter.convertToImagePlus(strip.getImage()));
		
		title = new String();

		// Any exception in the editor lookup leaves the title empty. If the strip is third in the
		// list, indexOf gives 2 and the title is "3". If the strip is not in the list, the title
		// is "0".
		try {
			// fall back to the 1-based position of the strip in the project
			title = strip.getCavity() != null ? strip.getCavity() : title + (((ProjectBt)LIEditorUtil.getLastEditor().getProject()).getStrips().indexOf(strip) + 1);
		} catch (Exception e) {}
		
	}
	
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		shell.setText(NLS.bind(Messages.HelperBtStrips_0, title));
	}
	

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	@Override
	public boolean close() {
		// The paint listener checks isDisposed, so a paint that arrives after this point draws
		// nothing.
		image.dispose();

		return super.close();
	}
	
	/**
	 * Only an OK button is offered, which is also the default button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
	}

	protected int getDialogWidthDefault() {
		return 600;
	}

	protected int getDialogHeightDefault() {
		return 180;
	}
	
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		{
			area.setLayout(new GridLayout());
			area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			// The drawn image size depends on the label width, so the label must repaint whenever
			// the shell is resized.
			getShell().addControlListener(new ControlAdapter() {

				@Override
				public void controlResized(ControlEvent e) {
					imageLabel.redraw();
				}
				
			});
			
			{
				Label t = new Label(area, SWT.WRAP);
				t.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
				t.setText(NLS.bind(Messages.HelperBtStrips_1, title));
				
				imageLabel = new Label(area, SWT.BORDER);
				imageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
				// scale the strip image to the label width, keeping its aspect ratio
				imageLabel.addPaintListener(new PaintListener() {
	                 public void paintControl(PaintEvent e) {
	                     if (image == null || image.isDisposed()) return; 
	                     // For example, a 1200-wide image in a 600-wide label gives a devisor of
	                     // 2.0, so a 100-high image is drawn 50 high.
	                     double devisor = (double)image.getBounds().width / (double)imageLabel.getBounds().width;
	                    
	                     e.gc.drawImage(image, 
	                    		 0, 0, 
	                    		 image.getBounds().width, image.getBounds().height, 
	                    		 0, 0, imageLabel.getBounds().width, (int)(image.getBounds().height/devisor));
	                 }
	             });
			}
			

			// This panel is added to parent, not area, so it sits below the image area.
			Composite buttonPanel = new Composite(parent, SWT.NONE);
			{
				buttonPanel.setLayout(new GridLayout(2, false));
				GridData data = new GridData();
				data.verticalAlignment = GridData.CENTER;
				buttonPanel.setLayoutData(data);
				
				Label l = new Label(buttonPanel, SWT.NONE);
				l.setFont(JFaceResources.getBannerFont());
				l.setText(Messages.HelperBtStrips_2);
				
				Composite subT = new Composite(buttonPanel, SWT.NONE);
				subT.setLayout(new FillLayout());
				
				final List<String> subTests = Arrays.asList(LIHelperBtTests.getSubTests(strip.getTest()));
				for (int i=0; i<subTests.size(); i++)
				{
					Button r = new Button(subT, SWT.RADIO);
					r.setText(subTests.get(i));
					if (i==selectedSubTest)
					{
						// A button that starts selected also pushes its sub-test to the strip, so
						// the strip always holds the shown choice.
						strip.setSubTest(r.getText());
						r.setSelection(true);
					}

					r.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							strip.setSubTest(((Button)e.widget).getText());
							// indexOf matches by text, so with duplicate names the first matching
							// index is remembered.
							selectedSubTest = subTests.indexOf(((Button)e.widget).getText());
						}
					});
				}
			}
		}
		
		// Returns parent rather than area, which holds both the image area and the button panel.
		return parent;
	};
	
	protected String getKey()
	{
		return key;
	};

	private static final String key = "";
}
