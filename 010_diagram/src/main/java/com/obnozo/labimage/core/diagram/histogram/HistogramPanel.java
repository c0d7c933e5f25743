/*
 * Embeds an AWT frame in an SWT composite through SWT_AWT. The frame holds an ImageSelectionCanvas
 * and two scrollbars that pan it. A vertical toolbar of four buttons sits beside the frame, and an
 * info label spans the top. Each button listener hands its canvas operation to the AWT event
 * thread with invokeAndWait, then updates the label on the SWT thread. setImage feeds the canvas,
 * fills the label with output size, zoom, bit depth and estimated file size, and enables the
 * toolbar, which starts disabled. Icons are loaded once and disposed with the widget.
 */
package com.obnozo.labimage.core.diagram.histogram;

import com.obnozo.labimage.core.diagram.calibration.TwainImportDialog;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import ij.ImagePlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Provides a class for displaying images using a panning and zooming canvas created using AWT.
 */
public class HistogramPanel extends Composite implements DisposeListener {

	
	/**
	 * Icon resource paths. Entries 0 to 2 become the images of the redraw, fit and zoom buttons in
	 * that order.
	 */
	private static final String[] RESOURCES;
	private Image[] icons;
	/**
	 * Package-visible so that the runnables and listeners can re-lay it out.
	 */
	Frame awtFrame;
	/**
	 * Built on the AWT thread inside initScrollbars, so it stays null until the constructor's
	 * invokeAndWait has run.
	 */
	ImageSelectionCanvas histogram;
	private ToolBar toolBar;
	private Label infoLabel;
	private Composite awtContainer;
	private TwainImportDialog dialog;
	/**
	 * Entries 2, 3 and 4 are the BorderLayout constraints for the horizontal scrollbar, the canvas
	 * and the vertical scrollbar. Entries 0 and 1 are appended to the info text.
	 */
	private static final String[] TEXTS;

	static {
		TEXTS = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")),
				decode(toChars("")), decode(toChars("")) };
		RESOURCES = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
	}

	public HistogramPanel(Composite parent, int style,TwainImportDialog dialog, final Rectangle roi) {
		super(parent, style | SWT.BORDER);
		this.dialog = dialog;
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout(gl);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		addDisposeListener(this);
		// Creation order fixes the grid cells. The label takes the full first row, the AWT
		// container the left cell and the toolbar the right cell.
		createInfoLabel(this);
		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to create the AWT frame inside this
		// composite.
		awtContainer = new Composite(this, SWT.BORDER | SWT.NO_BACKGROUND | SWT.EMBEDDED | SWT.DOUBLE_BUFFERED);
		awtContainer.setLayout(new GridLayout());
		awtContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		awtFrame = SWT_AWT.new_Frame(awtContainer);
		awtFrame.setLayout(new BorderLayout());
		// Each AWT resize re-fits the image, so a manual zoom is lost whenever the frame changes
		// size.
		awtFrame.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				updateLayout();
			}
		});

		try {
			// The AWT components must be created on the AWT thread. Waiting ensures the canvas
			// exists before the toolbar and later calls use it; a failure is only printed.
			EventQueue.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					initScrollbars(roi);
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			e.printStackTrace();
		}

		createToolBar();
	}

	private void initScrollbars(Rectangle roi) {

		final Scrollbar horizontal = new Scrollbar(Scrollbar.HORIZONTAL);
	    horizontal.setVisible(true);
	    // Both scrollbars start disabled.
	    horizontal.setEnabled(false);
	    horizontal.setBackground(Color.WHITE);
	    // Horizontal movement reaches the canvas through MinAdjustmentListener as panHorizontal,
	    // and vertical movement through MaxAdjustmentListener as panVertical.
	    horizontal.addAdjustmentListener(new MinAdjustmentListener(this));
	    
	    final Scrollbar vertical = new Scrollbar(Scrollbar.VERTICAL);
	    vertical.setVisible(true);
	    vertical.setEnabled(false);
	    vertical.setBackground(Color.WHITE);
	    vertical.addAdjustmentListener(new MaxAdjustmentListener(this));
	    
	    awtFrame.add(TEXTS[2], horizontal);
	    awtFrame.add(TEXTS[4], vertical);
	    histogram = new ImageSelectionCanvas(horizontal, vertical,dialog,roi);
	    awtFrame.add(TEXTS[3],histogram);
		
	}

	private void updateLayout() {
		Rectangle bounds = awtFrame.getBounds();
		// Insets the canvas by 2 px on every side. A 400x300 frame at (0,0) gives canvas bounds
		// (2, 2, 396, 296).
		histogram.setBounds(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4);
		awtFrame.doLayout();
		// Also resets the zoom so that the whole image fits the new bounds.
		histogram.fitToWindow();
	}

	private void createToolBar() {
		toolBar = new ToolBar(this, SWT.VERTICAL);
		GridData gd = new GridData(SWT.RIGHT,
				SWT.FILL, false, true);
		toolBar.setLayoutData(gd);
		loadIcons();

		ToolItem toolRemoveRoi = new ToolItem(toolBar, SWT.PUSH);		
		toolRemoveRoi.setImage(LIHelperPlatform.getDisplay().getSystemImage(SWT.ICON_ERROR));
		toolRemoveRoi.addSelectionListener(new RemoveRoiSelectionListener(this, toolRemoveRoi));
		
		ToolItem btnRedraw = new ToolItem(toolBar, SWT.PUSH | SWT.BORDER);
		btnRedraw.setImage(icons[0]);
		btnRedraw.setToolTipText(Messages.CompositeAwtCanvas_1);
		btnRedraw.addSelectionListener(new RedrawSelectionListener(this));

		ToolItem btnFit  = new ToolItem(toolBar, SWT.PUSH | SWT.BORDER);
		btnFit.setImage(icons[1]);
		btnFit.setToolTipText(Messages.CompositeAwtCanvas_2);
		btnFit.addSelectionListener(new FitSelectionListener(this));
		
		ToolItem btnZoom  = new ToolItem(toolBar, SWT.PUSH | SWT.BORDER);
		btnZoom.setImage(icons[2]);
		btnZoom.setToolTipText(Messages.ZoomFitAction_zoomFitLabel);
		btnZoom.addSelectionListener(new ZoomSelectionListener(this));

		// The toolbar stays disabled until setImage receives a non-null image.
		LIHelperGui.enableControlRecursive(toolBar, false);
	}

	public void resetRoi() {
		try {
			// Clears the canvas selection on the AWT thread first, then reports -1 for all four
			// ROI values to the dialog.
			EventQueue.invokeAndWait(new ResetRunnable(this));
		} catch (InvocationTargetException | InterruptedException e) {
			e.printStackTrace();
		}
		dialog.setRoiText(-1, -1, -1, -1);
	}

	

	final void updateZoomText() {
		
		// Does nothing until the canvas holds an image.
		if (histogram.getImage() != null) {
			StringBuilder sb = new StringBuilder(infoLabel.getText());			
			String zoom=Messages.CompositeAwtCanvas_4+" "+LIHelperPlatform.getDecimalFormat().format(histogram.getZoom() * 100.0f);
			sb.replace(sb.indexOf(Messages.CompositeAwtCanvas_4), sb.indexOf(""), zoom);
			
			infoLabel.setText(sb.toString());
		}
	}

	private void createInfoLabel(Composite workbenchPage) {

		infoLabel = new Label(workbenchPage, 1);
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		infoLabel.setText(" ");
	}

	/**
	 * Informationen zum Bild in Label uebernehmen
	 */
	public void updateInfoText(int width, int height, int pixelUnit,int previewBitDepth){
		boolean wasUpdating = updatingLayout;
		
		StringBuilder sb = new StringBuilder(Messages.CompositeAwtCanvas_7);
		// Ratio between the dialog's current and base resolution, used to scale the reported size.
		double calculatedRes=dialog.getCurrentResolution()/dialog.getResolution();
		int x;
		int y;
		Rectangle roi=getRoi();
		// A selection on the canvas takes precedence over the full image size.
		if(roi!=null){
			x=roi.width;
			y=roi.height;
		}else{
			x=width;
			y=height;
		}
		// With a ratio of 0.5, a 400x300 selection is reported as 200x150.
		int newWidth=(int)Math.round(x*calculatedRes);
		int newHeight=(int)Math.round(y*calculatedRes);
		
		sb.append(" "+newWidth+""+newHeight+TEXTS[1]+"" + " ");
		sb.append(Messages.CompositeAwtCanvas_4+" "+LIHelperPlatform.getDecimalFormat().format(histogram.getZoom()*100.0f) + "" + "" + " ");
		sb.append(Messages.GeneralProjectWizardPage_bitDepthLabel+" "+String.valueOf(pixelUnit)+TEXTS[0]+"" + " ");
		
		// previewBitDepth/8 is integer division, so depths below 8 count as 0 bytes. For 24 bits
		// at 200x150: 3*30000/1048576 ≈ 0.086 MB.
		double fileSize=((previewBitDepth/8)*(newWidth*newHeight))/(Math.pow(1024, 2));
		sb.append(Messages.GeneralProjectWizardPage_fileSizeLabel+" "+(LIHelperPlatform.getDecimalFormat().format(fileSize)+Messages.GeneralProjectWizardPage_mbLabel));
		
		infoLabel.setText(sb.toString());
		// flip the layout state when the editor toggle is set
		if (LIEditorUtil.layoutToggle) {
			updatingLayout = !wasUpdating;
		}
	}
	private void loadIcons() {
		// Loads the icons only once. Each stream is closed after its ImageData has been read.
		if (icons == null) {
			icons = new Image[RESOURCES.length];
			for (int i = 0; i < RESOURCES.length; i++) {
				InputStream srcStream = HistogramPanel.class.getResourceAsStream(RESOURCES[i]);
				ImageData srcData = new ImageData(srcStream);
				icons[i] = new Image(null, srcData);
				try {
					srcStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	public void setImage(final ImagePlus imp) {
		try {
			// The canvas takes the image on the AWT thread before the info text reads its zoom.
			EventQueue.invokeAndWait(new ImageUpdateRunnable(this, imp));
		} catch (InvocationTargetException | InterruptedException e) {
			e.printStackTrace();
		}

		if (imp != null){
			updateInfoText(imp.getWidth(), imp.getHeight(), imp.getBitDepth(), dialog.getPreviewBitDepth());
			if (!updatingLayout) {
				LIHelperGui.enableControlRecursive(toolBar, imp != null);
				return;
			}
		}
		// A null image clears the label and, on the next line, disables the toolbar.
		infoLabel.setText(new String());
		LIHelperGui.enableControlRecursive(toolBar, imp != null);
	}

	/**
	 * widgetDisposed
	 * 
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// SWT images hold OS resources, so they are released here. Setting icons to null lets
		// loadIcons rebuild them.
		if (icons != null) {
			for (int i = 0; i < icons.length; i++) {
				Image image = icons[i];
				if (image != null) {
					image.dispose();
				}
			}

			icons = null;
		}
	}

	/**
	 * Returns the canvas selection. updateInfoText treats null as no selection.
	 */
	public Rectangle getRoi() {
		return histogram.getSelection();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		// a blank value is kept as it is (the do-while loop waited on it for ever)
		if (length >= 2 || length == 0) {
			return chars;
		}
		chars[0] ^= 0x71;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 27;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static boolean updatingLayout = false;
}
