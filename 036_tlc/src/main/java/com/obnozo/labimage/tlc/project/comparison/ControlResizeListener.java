package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import ij.ImagePlus;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A control listener, that listens to resize events of the canvas.
 * This listener will make sure, that a single image occupies the canvas
 * or that all images are distributed over as many rows as needed.
 */
class ControlResizeListener 
	extends ControlAdapter {

	private final ProjectComparisonTab tab;
	private final Composite composite;
	
	/**
	 * Listens to resize events of the given composite.
	 * @param aProjectComparisonTab the tab holding the original images
	 * @param imageComposite the composite to listen to
	 */
	ControlResizeListener(final ProjectComparisonTab aProjectComparisonTab, Composite imageComposite) {
		tab = aProjectComparisonTab;
		composite = imageComposite;
	}

	@Override
	public void controlResized(ControlEvent e) {
		boolean controlFlag = com.obnozo.labimage.tlc.project.comparison.ProjectComparisonAnalysisTab.controlFlag;
		// column and aspect ratio
		Control[] children = composite.getChildren();
		int i = 0;
		if(controlFlag || i < children.length) {
			do {
				Control child = children[i];
				if(child instanceof Composite){
					boolean singleChild = composite.getChildren().length < 2;
					if (singleChild){
						//just the composite
						int margin = (((RowLayout) composite.getLayout()).marginTop + ((RowLayout) composite.getLayout()).marginBottom);
						double scale = Math.min(((double)composite.getBounds().width) / tab.originalImages.values().toArray(new ImagePlus[] {})[0].getWidth(), ((double)composite.getBounds().height) / tab.originalImages.values().toArray(new ImagePlus[] {})[0].getHeight());
						int width = (int)(tab.originalImages.values().toArray(new ImagePlus[] {})[0].getWidth()*scale) - margin;
						int height = (int)(tab.originalImages.values().toArray(new ImagePlus[] {})[0].getHeight()*scale) - margin;
						((Composite)child).setLayoutData(new RowData(width, height));
					}
					if (!singleChild || controlFlag){
						int rows = 1;
						for (;;){//zoom not possible, add row
							//compute rows and columns
							int columns = (int)Math.ceil((double)LIDialogProjectComparison.getInstance().getRegistry().getProjects().size()/(double)rows);
							int margin = rows*((RowLayout) composite.getLayout()).marginTop + ((RowLayout) composite.getLayout()).marginBottom;
							int height = (composite.getBounds().height-margin-10)/rows;
							int width = (int)((double)tab.originalImages.values().toArray(new ImagePlus[] {})[0].getWidth()*height/tab.originalImages.values().toArray(new ImagePlus[] {})[0].getHeight());
							if (width*columns > composite.getBounds().width){
								rows++;
								if (!controlFlag)
									continue;
							}
							((Composite)child).setLayoutData(new RowData(width, height));
							break;
						}
					}
				}
				i++;
			} while (i < children.length);
		}
	}
}
