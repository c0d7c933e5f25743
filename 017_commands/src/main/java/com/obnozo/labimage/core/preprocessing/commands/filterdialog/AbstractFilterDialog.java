/*
 * Shows a filter's effect as two side-by-side scrollable views, the original and a filtered
 * preview, above an options area that each subclass fills through createFilterContent.
 * refreshPreviews redraws both views from two ImageJ processors: the original, read from the last
 * editor's project, and a preview that starts as a copy of it and is replaced whenever applyFilter
 * runs the subclass's Filter on a fresh copy. Zoom buttons change a shared pixel offset and
 * redraw, and scrolling one view is mirrored into the other. On OK the filter runs again and the
 * preview's pixels are written into the Img through a command on the editor's command stack.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import ij.process.ImageProcessor;

import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This dialog composes a little image viewer with a before/after comparison and
 * a user dialog. It can be accessed via the methods {@link AbstractFilterDialog#getFilter()},
 * {@link AbstractFilterDialog#applyFilter()} and {@link AbstractFilterDialog#refreshPreviews()}.
 * 
 */
@SuppressWarnings("nls")
public abstract class AbstractFilterDialog extends Dialog {
	
	/* logging */
	private static LILog LOG = new LILog(AbstractFilterDialog.class);
	
	//width + hight to display the image preview
	private static final int PREVIEW_WIDTH = 250;
	/**
	 * These sizes are also the fallback when a scroll area has not been laid out yet and reports a
	 * size of 0 by 0.
	 */
	private static final int PREVIEW_HEIGHT = 150;

	/**
	 * originalProcessor keeps the pixels read from the project; previewProcessor holds the
	 * filtered copy and stays null until refreshPreviews or applyFilter duplicates the original.
	 */
	private ImageProcessor originalProcessor, previewProcessor;
	protected ScrolledComposite previewScroll;
	private Label previewLabel;
	protected ScrolledComposite originalScroll;
	private Label originalLabel;
	private Group previewGroup;
	/**
	 * SWT images owned by this dialog: each update disposes the previous image before replacing
	 * it, and close disposes whatever remains.
	 */
	protected Image originalImage, previewImage;
	//an offset to zoom the image
	private int zoomOffset;
	private Group optionsGroup;
	/**
	 * Package-visible so ApplyFilterCommand can write the filtered bytes back into this image.
	 */
	final Img img;
	private final String name;

	/**
	 * Static, so shared by every dialog; it is raised only in verbose mode when a dialog area is
	 * built, and computeScaleFactor reads it.
	 */
	public static int dialogCount;
	public static int useMultiThreading;
	
	/**
	 * The constructor.
	 * @param parentShell a reference to the parentShell
	 * @param img the image to open the filter on
	 * @param dialogName the name of the dialog
	 */
	public AbstractFilterDialog(final Shell parentShell, final Img img, final String dialogName) {
		super(parentShell);
		this.img = img;
		this.name = dialogName;
				
		// The original processor is set only when a last editor with a project exists; otherwise
		// it stays null until setOriginalProcessor is called.
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null && editor.getProject() != null) {
			setOriginalProcessor((editor.getProject().getImagePlus(img)).getProcessor());
		}
	}
	
	/**
	 * Creates the filter dialog
	 * @param parent the parent
	 */
	public abstract void createFilterContent(final Composite parent);
	
	/**
	 * @return the filter currently on the processor
	 */
	protected abstract Filter getFilter();
	
	/**
	 * @return the dialog title
	 */
	protected abstract String getDialogTitle();
	
	/**
	 * Write the log for this filter dialog
	 */
	protected abstract void writeGlpLog();
	
	@Override
	protected void configureShell(final Shell shell){
		super.configureShell(shell);
		// JFace configures the shell before creating its contents, so getDialogTitle runs before
		// any subclass widgets exist.
		shell.setText(getDialogTitle());
	}

	/**
	 * @return the name
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Override this method in nested class to take precondition checks into account
	 * @return if the {@link AbstractFilterDialog} can be opened
	 */
	protected boolean canOpen(){
		return true;
	}
	
	/**
	 * Overridden to check for {@link AbstractFilterDialog#canOpen()}
	 * @return return code (-1 if the dialog cannot open
	 */
	@Override
	public int open(){
		// When canOpen refuses, no shell is created and -1 is returned instead of a Window code
		// such as OK or CANCEL.
		return (canOpen()) ? super.open(): -1;
	} 
	
	/**
	 * The image of a zoom button; a blank plug-in id or path finds none, and the button then
	 * goes without an image.
	 */
	private static Image createImage(final String pluginId, final String path) {
		// Each call makes a new Image that the caller must dispose; the zoom buttons do this from
		// their dispose listeners.
		final ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, path);
		return descriptor == null ? null : descriptor.createImage();
	}

	@Override
	protected Control createDialogArea(final Composite parent){		
		final Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(1, true));
		
		previewGroup = new Group(area, SWT.NONE);
		previewGroup.setText(Messages.AbstractFilterDialog_previewLabel);
		previewGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		final GridLayout previewLayout = new GridLayout();
		previewLayout.makeColumnsEqualWidth = false;
		// Three columns: the first row holds a blank cell and the two headings, the next holds the
		// zoom buttons and the two scroll views, so each heading sits over its own view.
		previewLayout.numColumns = 3;
		previewGroup.setLayout(previewLayout);
		
		final Label emptyLabel = new Label(previewGroup, SWT.NONE);
		emptyLabel.setLayoutData(new GridData());
		final Label originalImageLabel = new Label(previewGroup, SWT.NONE);
		originalImageLabel.setText(Messages.AbstractFilterDialog_originalLabel);
		originalImageLabel.setLayoutData(new GridData());
		final Label previewImageLabel = new Label(previewGroup, SWT.NONE);
		previewImageLabel.setText(Messages.AbstractFilterDialog_previewLabel);
		previewImageLabel.setLayoutData(new GridData());
		
		final Composite controlPanel = new Composite(previewGroup, SWT.NONE);
		final GridLayout controlLayout = new GridLayout(1, true);
		controlPanel.setLayout(controlLayout);
		final GridData controlGData = new GridData();
		controlGData.verticalSpan = 1;
		controlPanel.setLayoutData(controlGData);
		
		// The zoom buttons sit in a one-column panel so they stack vertically in the first column.
		final Button zoomInButton = new Button(controlPanel, SWT.NONE);
		zoomInButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				AbstractFilterDialog.this.zoomIn(e);
			}
		});
		zoomInButton.setLayoutData(new GridData());
		// resourceKeys[1] is passed as the plug-in id, and entries 3, 2 and 0 as the icon paths
		// for zoom in, zoom out and fit.
		final Image zoomInImage = createImage(resourceKeys[1], resourceKeys[3]);
		zoomInButton.setImage(zoomInImage);
		// An SWT image is not freed by the widget that shows it, so the icon is released when its
		// button is disposed.
		zoomInButton.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				if (zoomInImage != null)
					zoomInImage.dispose();
			}
		});
		
		final Button zoomOutButton = new Button(controlPanel, SWT.NONE);
		zoomOutButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				AbstractFilterDialog.this.zoomOut(e);
			}
		});
		zoomOutButton.setLayoutData(new GridData());
		final Image zoomOutImage = createImage(resourceKeys[1], resourceKeys[2]);
		zoomOutButton.setImage(zoomOutImage);
		zoomOutButton.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				if (zoomOutImage != null)
					zoomOutImage.dispose();
			}
		});
		
		final Button zoomFitButton = new Button(controlPanel, SWT.NONE);
		zoomFitButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				AbstractFilterDialog.this.zoomFit(e);
			}
		});
		zoomFitButton.setLayoutData(new GridData());
		final Image zoomFitImage = createImage(resourceKeys[1], resourceKeys[0]);
		zoomFitButton.setImage(zoomFitImage);
		zoomOutButton.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				if (zoomFitImage != null)
					zoomFitImage.dispose();
			}
		});
		
		originalScroll = new ScrolledComposite(previewGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		final GridData originalScrollGData = new GridData(GridData.FILL_BOTH);
		// The width and height hints give each view a starting size of 250 by 150.
		originalScrollGData.verticalSpan = 2;
		originalScrollGData.widthHint = PREVIEW_WIDTH;
		originalScrollGData.heightHint = PREVIEW_HEIGHT;
		originalScroll.setLayoutData(originalScrollGData);
		originalLabel = new Label(originalScroll, SWT.NONE);
		originalScroll.setContent(originalLabel);
		// Images are normally built only by refreshPreviews further down; this covers an image
		// made before the area existed.
		if (originalImage != null) {
			final ImageData idat = originalImage.getImageData();
			originalLabel.setImage(originalImage);
			originalLabel.setSize(idat.width, idat.height);
		}
		// Scrolling the original copies selection, range, thumb and increments onto the preview's
		// bar and moves the preview label to the same origin, so both views show the same region;
		// the preview's listeners below do the reverse.
		originalScroll.getHorizontalBar().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ScrollBar oScroll = originalScroll.getHorizontalBar();
				final ScrollBar pScroll = previewScroll.getHorizontalBar();
				
				pScroll.setValues(oScroll.getSelection(), oScroll.getMinimum(), oScroll.getMaximum(),
						oScroll.getThumb(), oScroll.getIncrement(), oScroll.getPageIncrement());
				
				previewLabel.setLocation(originalLabel.getLocation());
			}
		});
		originalScroll.getVerticalBar().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ScrollBar oScroll = originalScroll.getVerticalBar();
				final ScrollBar pScroll = previewScroll.getVerticalBar();
				
				pScroll.setValues(oScroll.getSelection(), oScroll.getMinimum(), oScroll.getMaximum(),
						oScroll.getThumb(), oScroll.getIncrement(), oScroll.getPageIncrement());
				
				previewLabel.setLocation(originalLabel.getLocation());

			}
		});
		
		previewScroll = new ScrolledComposite(previewGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		// The same GridData object as the original view, so both views get identical hints and
		// span.
		previewScroll.setLayoutData(originalScrollGData);
		previewLabel = new Label(previewScroll, SWT.H_SCROLL | SWT.V_SCROLL);
		previewScroll.setContent(previewLabel);
		if (previewImage != null) {
			final ImageData ipdat = previewImage.getImageData();
			previewLabel.setImage(previewImage);
			previewLabel.setSize(ipdat.width, ipdat.height);
		}
		previewScroll.getHorizontalBar().addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ScrollBar pScroll = previewScroll.getHorizontalBar();
				final ScrollBar oScroll = originalScroll.getHorizontalBar();
				oScroll.setValues(pScroll.getSelection(), pScroll.getMinimum(), pScroll.getMaximum(),
						pScroll.getThumb(), pScroll.getIncrement(), pScroll.getPageIncrement());
				originalLabel.setLocation(previewLabel.getLocation());
			}
		});
		previewScroll.getVerticalBar().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final ScrollBar pScroll = previewScroll.getVerticalBar();
				final ScrollBar oScroll = originalScroll.getVerticalBar();
				oScroll.setValues(pScroll.getSelection(), pScroll.getMinimum(), pScroll.getMaximum(),
						pScroll.getThumb(), pScroll.getIncrement(), pScroll.getPageIncrement());
				originalLabel.setLocation(previewLabel.getLocation());

			}
		});
		
		// Runs before the scroll areas are laid out, so both report 0 by 0 and the images are
		// scaled to the 250 by 150 fallback.
		refreshPreviews();
		
		optionsGroup = new Group(area, SWT.NONE);
		optionsGroup.setText(Messages.AbstractFilterDialog_optionsGroupTitle);
		optionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		optionsGroup.setLayout(new GridLayout());
		// Subclass widgets are added to the options group only after both previews exist.
		createFilterContent(optionsGroup);
		
		if(PreprocessingCommandHandler.verbose) {
			dialogCount++;
		}
		return area;
	}
	
	@Override
	protected 	void okPressed(){
		// Re-running the filter on a fresh copy makes the preview processor match the current
		// options before executeApplyCommand stores it; the log is written after the store, and
		// super.okPressed closes the dialog last.
		applyFilter();
		executeApplyCommand();
		writeGlpLog();
		super.okPressed();
	}
	
	protected void updateOriginalImage() {
		Image newImage = null;
		
		Point size = originalScroll.getSize();
		
		// Before layout the scroll area reports 0 by 0; the fixed preview size stands in so the
		// scale factor does not become zero.
		if (size.x == 0 || size.y == 0) {
			size = new Point(PREVIEW_WIDTH, PREVIEW_HEIGHT);
		}
		
		// Example: a 1000 by 500 image in a 250 by 150 area scales by 0.25 to 250 by 125, and
		// createScaledImage then adds the zoom offset.
		final Dimension scaledSize = scaleToFit(new Dimension(getOriginalProcessor().getWidth(),
				getOriginalProcessor().getHeight()), new Dimension(size.x, size.y));
		try {
			newImage = createScaledImage(getOriginalProcessor(), scaledSize.width, scaledSize.height);
		} catch (final Exception e) {
			LOG.warn(LILogMessages.Warn_4, e);
			newImage = LISwtAwtBridge.convertAWT_SWT(getOriginalProcessor().createImage());
		}
		
		// The old image is disposed before the field is replaced, so repeated refreshes do not
		// hold on to native resources.
		if (originalImage != null) {
			originalImage.dispose();
		}
		originalImage = newImage;
		
		// The label is created in createDialogArea; before that, only the field is updated.
		if (originalLabel == null) {
			return;
		}
		originalLabel.setImage(newImage);
		// pack sizes the label to the new image, so the scroll area's range follows the zoom.
		originalLabel.pack();
	}
	
	/**
	 * Mirrors updateOriginalImage for the preview processor, with the same 0 by 0 fallback, the
	 * unscaled image on failure and disposal of the previous image.
	 */
	protected void updatePreviewImage() {
		Image newImage = null;
		
		Point size = previewScroll.getSize();
		
		if (size.x == 0 || size.y == 0) {
			size = new Point(PREVIEW_WIDTH, PREVIEW_HEIGHT);
		}
		
		final Dimension scaledSize = scaleToFit(new Dimension(getPreviewProcessor().getWidth(),
				getPreviewProcessor().getHeight()), new Dimension(size.x, size.y));
		try {
			newImage = createScaledImage(getPreviewProcessor(), scaledSize.width, scaledSize.height);
		} catch (final Exception e) {
			LOG.warn(LILogMessages.Warn_4, e);
			newImage = LISwtAwtBridge.convertAWT_SWT(getPreviewProcessor().createImage());
		}
		
		if (previewImage != null) {
			previewImage.dispose();
		}
		previewImage = newImage;
		
		if (previewLabel == null) {
			return;
		}
		previewLabel.setImage(newImage);
		previewLabel.pack();
	}
	
	/**
	 * Generate a scaled {@link Image}
	 * @param ip the {@link ImageProcessor}
	 * @param scaledWidth the image's width
	 * @param scaledHeight the image's height
	 * @return the scaled image, enlarged by the zoom offset
	 */
	private Image createScaledImage(final ImageProcessor ip, final int scaledWidth, final int scaledHeight) {
		// The offset is added in pixels to both sides, so zooming does not keep the aspect ratio:
		// 250 by 125 with an offset of 20 becomes 270 by 145.
		final ImageProcessor scaledIp = ip.resize(scaledWidth + zoomOffset, scaledHeight + zoomOffset);
		final java.awt.Image awtImg = scaledIp.createImage();
		final Image img = LISwtAwtBridge.convertAWT_SWT(awtImg);
		return img;		
	}
	/**
	 * Zooms the image
	 * @param e the {@link SelectionEvent}
	 */
	public void zoomIn(final SelectionEvent e){
		// Each click adds 10 pixels to the offset that createScaledImage uses, then redraws both
		// views.
		zoomOffset += 10;		
		refreshPreviews();
	}
	
	/**
	 * Zooms out of the image
	 * @param e the {@link SelectionEvent}
	 */
	public void zoomOut(final SelectionEvent e){
		zoomOffset -= 10;
		refreshPreviews();
	}
	
	/**
	 * Resets the zoom of the image
	 * @param e the {@link SelectionEvent}
	 */
	public void zoomFit(final SelectionEvent e){
		// A zero offset returns both views to the size that scaleToFit gives for the current
		// scroll areas.
		zoomOffset = 0;
		refreshPreviews();
	}
	
	protected void refreshPreviews(){
		// The preview is created lazily as an unfiltered copy of the original, so until a filter
		// runs both views show the same pixels; an existing preview is kept.
		if (getPreviewProcessor() == null) {
			setPreviewProcessor(getOriginalProcessor().duplicate());
		}
		updateOriginalImage();
		updatePreviewImage();
	}
	
	@Override
	public boolean close(){
		// Releases both images whether or not the dialog area was ever created.
		if (originalImage != null && !originalImage.isDisposed()) {
			originalImage.dispose();
		}
		if (previewImage != null && !previewImage.isDisposed()) {
			previewImage.dispose();
		}
		return super.close();
	}
	
	/**
	 * Makes sure that the new image is updated in the processor and the editor
	 */
	protected void executeApplyCommand(){
		// Without a last editor nothing is stored and the Img keeps its bytes; with one, executing
		// on the editing domain's command stack runs the write inside a transaction that can be
		// undone.
		final ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			final ApplyFilterCommand command = new ApplyFilterCommand(this, editor.getEditingDomain(), Messages.AbstractFilterDialog_applyButtonLabel + " " + getDialogTitle()); //$NON-NLS-1$
			editor.getEditingDomain().getCommandStack().execute(command);
		}
	}
	
	/**
	 * 
	 * @param from the {@link Dimension}
	 * @param to the second {@link Dimension}
	 * @return a factor, which scales at least one dimension to the size of another
	 * if the factor is used to scale the from dimension.
	 */
	public static double computeScaleFactor(final Dimension from, final Dimension to) {
		// The result is 1.0 when from has a zero side. The height ratio is returned only when it
		// is the smaller ratio and dialogCount is 0; otherwise the width ratio is returned.
		// Example: from 500 by 1000 to 250 by 150 gives 0.15 while dialogCount is 0, and 0.5
		// otherwise; from 1000 by 500 gives 0.25 from the width.
		double scale = 1.0;
		final double dH = to.height, dW = to.width;
		final double iH = from.height, iW = from.width;
		if (iH == 0 || iW == 0) {
			return scale;
		}
		if (dH / iH < dW / iW) {
			scale = dH / iH;
			if(dialogCount == 0)
				return scale;
		}
		scale = dW / iW;
		return scale;
	}
	
	/**
	 * Creates a new {@link Dimension} scaling at least one dimension to the size of another.
	 * @param source the source {@link Dimension}
	 * @param target the target {@link Dimension}
	 * @return the scaled {@link Dimension} 
	 */
	public static Dimension scaleToFit(final Dimension source, final Dimension target) {
		final double scaleFactor = computeScaleFactor(source, target);
		// The casts truncate: 333 by 333 scaled by 0.45 gives 149.85, so the result is 149 by 149.
		return new Dimension((int) (source.width * scaleFactor), (int) (source.height * scaleFactor));				
	}
	
	public void setOriginalProcessor(final ImageProcessor originalProcessor) {
		this.originalProcessor = originalProcessor;
	}
	public ImageProcessor getOriginalProcessor() {
		return this.originalProcessor;
	}
	public void setPreviewProcessor(final ImageProcessor previewProcessor) {
		this.previewProcessor = previewProcessor;
	}
	public ImageProcessor getPreviewProcessor() {
		return this.previewProcessor;
	}
	
	/**
	 * Applies the set {@link Filter} to the image
	 */
	public void applyFilter(){
		// Starting from a new copy of the original applies the filter once to unfiltered pixels
		// instead of stacking it on an earlier preview result.
		setPreviewProcessor( getOriginalProcessor().duplicate() );
		getFilter().applyOnImageProcessor(getPreviewProcessor());
		refreshPreviews();
	}
	
	/**
	 * Returns a sorted array of the given map's keys.
	 * 
	 * @param map the map to sort
	 * @return a sorted array of keys.
	 */
	public String[] sortedKeys(final HashMap<String, String> map) {
		// A null map gives null rather than an empty array, and an empty map gives an empty array.
		if (map != null) {
			final String[] keys = map.keySet().toArray(new String[map.size()]);
			Arrays.sort(keys);
			return keys;
		}
		return null;
	}

	//resource keys encoded 
	private static final String[] resourceKeys;
	static {
		// Each entry is rebuilt char by char by XOR with a key picked from five values by index
		// modulo 5, then interned; the results feed createImage as the plug-in id and the icon
		// paths.
		final String[] encoded = { "", "", "", "" };
		final String[] resource = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] tab = encoded[index].toCharArray();
			for (int tabIndex = 0; tabIndex < tab.length; tabIndex++) {
				final int key;
				switch (tabIndex % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 18;
					break;
				}
				tab[tabIndex] = (char) (tab[tabIndex] ^ key);
			}
			resource[index] = new String(tab).intern();
		}
		resourceKeys = resource;
	}
}
