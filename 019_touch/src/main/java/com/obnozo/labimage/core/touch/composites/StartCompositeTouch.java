/*
 * Builds a start screen of tappable image tiles, one for each contributed extension element that
 * has two required attributes, with a label under each tile. Tapping a tile creates that element's
 * executable extension. If the result is an LICompositeTouch, a source provider is updated and the
 * new composite becomes the main composite. The layout override sizes tiles from the workbench
 * shell bounds. The images are tracked in resources, and both dispose() and each canvas's dispose
 * listener release them.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.rcp.LISourceProviderLIP;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage.core.touch.external.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.services.ISourceProviderService;

public class StartCompositeTouch extends LICompositeTouch {
	
	/**
	 * Used only as the divisor in the row estimate in resizeItems; for example, 7 child composites
	 * give 1 + 7/3 = 3 rows.
	 */
	private int itemsPerRow = 3;
	
	private List<Canvas> canvases = new ArrayList<Canvas>();
	private List<Label> labels = new ArrayList<Label>();
	private List<Resource> resources = new ArrayList<Resource>();

	/**
	 * Shell height divided by 1000, with a floor of 1, and added to each tile's width hint.
	 */
	private int sizeOffset;
	
	/**
	 * Passes null to the superclass, then builds all tiles at once, so the tiles exist as soon as
	 * construction returns.
	 */
	public StartCompositeTouch(Composite parent) {
		super(parent, null);
		loadExtensions();
	}
	
	@Override
	public void enableButtons() {
		super.enableButtons();
		// The preferences button is enabled only when the current user holds the admin right.
		LIStartViewTouch.buttonTouchPreferences
				.setEnabled(LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_ADMIN));
	}
	
	@Override
	public void dispose() {
		// Images are released here before super.dispose() disposes the canvases; the isDisposed
		// check in widgetDisposed then skips them.
		for (Iterator<Resource> iterator = resources.iterator(); iterator.hasNext();) {
			Resource resource = iterator.next();
			if (resource != null && !resource.isDisposed()) {
				resource.dispose();
			}
		}
		super.dispose();
	}
	
	@Override
	public String getHeaderText() {
		return Messages.CompositeTouchStart_0;
	}
	
	private void loadExtensions() {
		setLayout(new GridLayout());

		for (final IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(strings[3], strings[4]) )
		{
			// Elements missing the image-path attribute or the second attribute get no tile.
			if (element.getAttribute(strings[0]) == null
				|| element.getAttribute(strings[1]) == null) {
				continue;
			}

			Composite composite = new Composite(this, SWT.NONE);
			composite.setLayout(new GridLayout());
			composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			
			// The image is loaded from the contributing plugin's own namespace.
			Image image = AbstractUIPlugin.imageDescriptorFromPlugin(element.getNamespaceIdentifier(),
					element.getAttribute(strings[0])).createImage();
			resources.add(image);

			// draw image with another Canvas for accurate control of size
			Canvas canvas = new ImageCanvas(composite, image);
			canvas.setLayout(new GridLayout());
			canvas.addMouseListener(new MouseAdapter() {
				
				public void mouseUp(MouseEvent event) {
					try {
						// A fresh extension object is created on every mouse-up; it is never
						// cached.
						Object object = element.createExecutableExtension(listenerStrings[0]);
						if (object instanceof LICompositeTouch) {
							((LISourceProviderLIP) ((ISourceProviderService) PlatformUI.getWorkbench().getService(
									ISourceProviderService.class)).getSourceProvider(listenerStrings[2])).update(
									listenerStrings[2], element.getAttribute(listenerStrings[1]));
							LIStartViewTouch.updateMainComposite((LICompositeTouch) object);
						}
					} catch (CoreException e) {
						// On failure the trace is printed and the screen stays as it is.
						e.printStackTrace();
					}
				}
			});
			canvases.add(canvas);

			Label label = new Label(composite, SWT.NONE);
			label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
			label.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
			label.setText(element.getAttribute(strings[2]));
			labels.add(label);
		}
	}
	
	/*
	 * Manual resizing of the items
	 */
	@Override
	public void layout(boolean changed, boolean all) {
		// Does not call the superclass layout; it only recomputes size hints and fonts.
		resizeItems();
	}
	
	private void resizeItems() {
		// Example: a shell 1800 high gives 1, and one 2400 high gives 2.
		sizeOffset = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height / 1000;
		sizeOffset = sizeOffset < 1 ? 1 : sizeOffset;
		// Tiles are capped at 300. With the default single-column GridLayout, a 1200x2400 shell
		// and 7 children give min(1200, 2400/3 = 800, 300) = 300.
		int itemSize = Math.min(Math.min(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().width / ((GridLayout) getLayout()).numColumns, 
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height / (1 + getChildren().length / itemsPerRow)), 300);

		for (Iterator<Canvas> iterator = canvases.iterator(); iterator.hasNext();) {
			Canvas canvas = iterator.next();
			// A canvas whose layout data is not GridData keeps its current size.
			if (canvas.getLayoutData() instanceof GridData) {
				((GridData) canvas.getLayoutData()).widthHint = itemSize + sizeOffset;
				((GridData) canvas.getLayoutData()).heightHint = itemSize;
			}
		}

		for (Iterator<Label> iterator = labels.iterator(); iterator.hasNext();) {
			Label label = iterator.next();
			// The font is looked up again in the JFace registry on every resize, by a key taken
			// from the strings table.
			label.setFont(JFaceResources.getFont(strings[5]));
		}
	}
	
	/*
	 * custom canvas class with integrated  draw of image method
	 */
	class ImageCanvas extends Canvas implements PaintListener, DisposeListener {

		private Image image;
		
		public ImageCanvas(Composite parent, Image image) {
			super(parent, SWT.NONE);
			this.image = image;
			addPaintListener(this);
			addDisposeListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			// Scales the whole image to the canvas's current bounds, so the image stretches if the
			// aspect ratios differ.
			e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height,
					0, 0, ((Canvas) e.widget).getBounds().width, ((Canvas) e.widget).getBounds().height);
		}


		@Override
		public void widgetDisposed(DisposeEvent e) {
			// This guard avoids a second dispose when StartCompositeTouch.dispose() has already
			// released the image.
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
	}
private static final String[] strings;
private static final String[] listenerStrings;
	
	static
	{
		// Both tables are filled when the class loads, so the constructor and the listeners can
		// index them.
		strings = decrypt(new String[] { "", "", "", "", "", "" }, new int[] { 0x4a, 0x7d, 0x2c, 0x8, 0x31 });
		listenerStrings = decrypt(new String[] { "", "", "" }, new int[] { 0x61, 0xc, 0x4c, 0x9, 0x59 });
    }

	// strings are stored XOR-encrypted with a five-character key
	private static String[] decrypt(String[] encryptedStrings, int[] key)
	{
		String[] decryptedStrings = new String[encryptedStrings.length];
		char[] chars;
		// Each character is XORed with key[i % 5], so the key repeats every five characters;
		// applying the same key twice gives back the input.
		for (int index = 0; index < encryptedStrings.length; index++)
		{
			chars = encryptedStrings[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] ^= key[i % 5];

			// Results are interned, and an empty input stays empty.
			decryptedStrings[index] = new String(chars).intern();
		}
		return decryptedStrings;
	}
}
