/*
 * Builds a comparison tab that overlays the images of several projects in one canvas and lets the
 * user pick which projects take part. populate creates one image per project, marks every project
 * selected, and lays out the overlay canvas beside a scrollable column of per-project groups, each
 * with a colour label and a checkbox. Each checkbox writes into the shared selected map and asks
 * the canvas to rebuild its merged bitmap. A tooltip follows the mouse and prints, for each
 * selected project, the pixel value under the cursor, mapped back through the canvas scale.
 * createTab must run before propertyChange, because it creates the container and the first
 * overlay.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTab;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import ij.ImagePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("serial")
public class ProjectComparisonTab2 extends LIAbstractProjectComparisonTab {

	/**
	 * Reads the enclosing tab's projects, selected, images and overlay fields when it paints, so
	 * it shows the state current at that moment; mouseX and mouseY are canvas coordinates set by
	 * the mouse move listener.
	 */
	class PixelTooltip extends ToolTip {

		public PixelTooltip(Control control) {
			super(control);
		}
		
		private int mouseX = 0;
		private int mouseY = 0;

		@Override
		protected Composite createToolTipContentArea(Event event, Composite parent) {
			
			Canvas c = new Canvas(parent, SWT.NONE);
			c.addPaintListener(new PaintListener() {
				
				public void paintControl(PaintEvent e) {
					// x is the running pen position; starting at 3 leaves a margin and lets x > 3
					// mean a value was already drawn, so the separator appears only between
					// values.
					int x = 3;
					for(Project p : projects) {
						if(selected.get(p)) {
							// Skips a project when the cursor lies outside its image as displayed:
							// at scale 2, an image 100 pixels wide needs mouseX strictly between 0
							// and 200.
							if(mouseX > 0 && mouseX < images.get(p).getProcessor().getWidth() * overlay.getScale() && mouseY > 0 && mouseY < images.get(p).getProcessor().getHeight() * overlay.getScale())
							{
								if(x > 3) {
									e.gc.drawText(SEPARATOR, x, 0, true);
									x += e.gc.textExtent(SEPARATOR).x;
								}
								e.gc.setBackground(e.widget.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
								// Dividing by the scale turns the canvas position into an image
								// pixel, so mouseX 50 at scale 2 reads column 25; the pixel value
								// is truncated to an int for display.
								String text = new String() + (int)(images.get(p).getProcessor().getPixelValue((int)(mouseX / overlay.getScale()), (int)(mouseY / overlay.getScale())));
								Color c = ProjectColors.getInstance().getSwtColor(p);
								e.gc.setForeground(c);
								e.gc.drawText(text, x, 0, true);
								c.dispose();
								x += e.gc.textExtent(text).x;
							}
						}
					}
					// Resizes the tooltip area to the drawn text plus a small margin, at a fixed
					// height of 18.
					parent.setSize(x + 5, 18);
				}
				
				private static final String SEPARATOR = decodeSeparator(""); 
			});
			
			return c;
		}
		
		public void setMouseX(int mouseX) {
			this.mouseX = mouseX;
			
		}
		
		public void setMouseY(int mouseY) {
			this.mouseY = mouseY;
		}
		
	}

	
	/**
	 * Shows the merged bitmap scaled to fit while keeping its aspect ratio; the tooltip reads the
	 * scale found during paint, so that value means something only after a paint with a bitmap.
	 */
	class ComparisonCanvas extends Canvas {
		
		private Image bitmap;
		private ImagePlus sourceImage;
		private double scale;

		public ComparisonCanvas(Composite parent, int style) {
			// Double buffering is used because every paint redraws the whole scaled image.
			super(parent, style | SWT.DOUBLE_BUFFERED);
			
			addPaintListener( new PaintListener() {
				
				@Override
				public void paintControl(PaintEvent e) {
					// Without a usable bitmap, a centred message is drawn instead of the image.
					if(bitmap == null || bitmap.isDisposed()) {
						e.gc.drawString(Messages.ProjectComparisonTabOverlay_4, (ComparisonCanvas.this.getBounds().width / 2 ) - (e.gc.textExtent(Messages.ProjectComparisonTabOverlay_1).x / 2), (ComparisonCanvas.this.getBounds().height / 2 ) - (e.gc.textExtent(Messages.ProjectComparisonTabOverlay_1).y / 2), true);
					} else {
						int w = bitmap.getBounds().width;
						int h = bitmap.getBounds().height;
						
						int cw = ComparisonCanvas.this.getBounds().width;
						int ch = ComparisonCanvas.this.getBounds().height;
						
						// The smaller ratio makes the whole image fit: a 200x100 bitmap in a
						// 400x300 canvas gives min(2, 3) = 2 and is drawn at 400x200 from the
						// top-left corner.
						scale = Math.min((double) cw / (double) w, (double) ch / (double) h);
						
						e.gc.drawImage(bitmap, 0, 0, w, h, 0, 0, (int)(w * scale), (int)(h * scale) );
					}					
				}
			});

		}
		
		/**
		 * Merges the current projects, images and selected maps into one image and converts it for
		 * SWT; with a null or empty project list, the previous bitmap and source image stay.
		 */
		protected void refresh() {
			if(projects != null && projects.size() > 0) {
				sourceImage = ComparisonUtils.mergeProjectImages(projects, images, selected);
				bitmap = LISwtAwtBridge.convertAWT_SWT(sourceImage);
				redraw();
			}
		}
		
		@Override
		public void dispose() {
			// Releases the native SWT image held by the canvas before the widget itself goes away.
			if(bitmap != null && !bitmap.isDisposed()) {
				bitmap.dispose();
			}
			super.dispose();
		}
		
		public ImagePlus getSourceImage() {
			return this.sourceImage;
		}

		public double getScale() {
			return scale;
		}
		
	}
	
	/**
	 * State shared by populate, the checkbox listeners, the canvas and the tooltip; populate
	 * replaces all of these maps, which are keyed by the Project instances in projects.
	 */
	private List<Project> projects;
	HashMap<Project, Boolean> selected;
	private HashMap<Project, ImagePlus> images;
	HashMap<Project, Button> checkBoxes;
	private HashMap<Project, Label> labelsByProject;
	
	/**
	 * Canvas built by the latest populate call; each repopulation replaces it.
	 */
	ComparisonCanvas overlay;

	@Override
	public String getTitle() {
		return Messages.ProjectComparisonTabOverlay_1;
	}

	private TabItem tabItem;
	private Composite container;
	/**
	 * Property keys matched in propertyChange: index 0 and 2 lead to refreshes, 1 to a new project
	 * list, 3 to an image export.
	 */
	private static final String[] strings = new String[] {decodeKey(""), decodeKey(""), decodeKey(""), decodeKey("")};

	// XOR-decodes an encoded property key
	private static String decodeKey(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles through five values by character position, so characters five
			// positions apart share a mask; applying the same XOR twice restores the input.
			switch(i % 5) {
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interned so equal keys share one instance, though propertyChange still compares them
		// with equals.
		return new String(chars).intern();
	}

	// XOR-decodes the encoded separator drawn between pixel values in the tooltip
	private static String decodeSeparator(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 5) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 127;
				break;
			case 3:
				mask = 47;
				break;
			default:
				mask = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@Override
	public TabItem createTab(TabFolder folder) {
		tabItem = super.createTab(folder);
		// Disposing the tab also disposes the current canvas, and with it its native bitmap.
		tabItem.addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent e) {
				overlay.dispose();
			}
		});
		
		container = new Composite(folder, SWT.NONE);
		// A StackLayout lets populate swap a freshly built content composite in as the one visible
		// child.
		container.setLayout(new StackLayout());
	
		// The first content covers every project in the dialog's registry.
		populate(LIDialogProjectComparison.getInstance().getRegistry().getProjects());
		
		tabItem.setControl(container);
		

		
		return tabItem;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Project recolour: updates that project's label if it still exists, then re-merges the
		// overlay.
		if(e.getProperty() != null && e.getProperty().equals(strings[2])){
			if(e.getSource() instanceof Project) {
				Label l = labelsByProject.get(e.getSource());
				if(l != null && !l.isDisposed()) {
					l.setBackground(ProjectColors.getInstance().getSwtColor((Project) e.getSource()));
				}
			}

			overlay.refresh();
		} else if(e.getProperty() != null && e.getProperty().equals(strings[3])){
			// Export requests carry a tab item as their source; only a request for this tab opens
			// the save dialog.
			if(e.getSource() instanceof TabItem && e.getSource().equals(tabItem)) {
				
				final Shell s = new Shell(PlatformUI.getWorkbench().getDisplay());
				FileDialog fd = new FileDialog(s, SWT.SAVE);
				fd.setText(Messages.ProjectComparisonTabOverlay_5);
				fd.setFilterExtensions(LIExportImagePlus.fileTypes[0]);
				fd.setFilterNames(LIExportImagePlus.fileTypes[1]);
				fd.setFileName(Messages.ProjectComparisonTabOverlay_1);
				int filterInd = fd.getFilterIndex();
				String path = fd.open();
				// A cancelled dialog returns null and nothing is saved; otherwise the overlay's
				// merged source image is written using the filter index read from the dialog.
				if (path != null && !path.isEmpty()) {

					File file;

					file = new File(path);
					
					new LIExportImagePlus(overlay.getSourceImage()).doSave(file, filterInd);
				}
			}
		} else if(e.getProperty() != null && e.getProperty().equals(strings[1])){
			// The source is a map from project to flag; projects flagged true are kept in the
			// map's iteration order, and the whole content is rebuilt for them.
			List<Project> l = new ArrayList<Project>();
			for (Project p : ((HashMap<Project, Boolean>) e.getSource()).keySet()) {
				if(((LinkedHashMap<Project, Boolean>) e.getSource()).get(p)) {
					l.add(p);
				}
			}

			populate(l);
		} else if(e.getProperty() != null && e.getProperty().equals(strings[0])){
			
			
			overlay.refresh();
		}
		
		// Every event, handled here or not, is passed on to the base class afterwards.
		super.propertyChange(e);
	}


	/**
	 * Rebuilds all state and widgets for the given list. Each call starts with every project
	 * selected, creates one image per project, and builds a new content composite that replaces
	 * and disposes the one shown before. An empty list yields a canvas that shows only its
	 * message.
	 */
	private void populate(List<Project> l) {
		projects = l;
		selected = new HashMap<Project, Boolean>();
		this.images = new HashMap<Project, ImagePlus>();
		checkBoxes = new HashMap<Project, Button>();
		labelsByProject = new HashMap<Project, Label>();
		Composite main = new Composite(container, SWT.NONE);
		main.setLayout(new GridLayout(2, false));
		main.setLayoutData(new GridData(GridData.FILL_BOTH));
		for(Project p : projects) {
			selected.put(p, true);
			images.put(p, ComparisonUtils.createProjectImage(p));
		}
		
		overlay = new ComparisonCanvas(main, SWT.NONE);
		overlay.setLayoutData(new GridData(GridData.FILL_BOTH));
		overlay.refresh();
		
		// Shows the tooltip at once, 15 pixels away from the cursor on each axis.
		final PixelTooltip tooltip = new PixelTooltip(overlay);
		tooltip.setShift(new Point(15,15));
		tooltip.setPopupDelay(0);
		
		overlay.addMouseMoveListener(new MouseMoveListener() {
			
			@Override
			public void mouseMove(MouseEvent e) {
				tooltip.setMouseX(e.x);
				tooltip.setMouseY(e.y);
			}
		});
		
		// This local ScrolledComposite shadows the container field, which is why the StackLayout
		// code below names this.container explicitly.
		ScrolledComposite container = new ScrolledComposite(main, SWT.V_SCROLL);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
		Composite inner = new Composite(container, SWT.NONE);
		inner.setLayoutData(new GridData(GridData.FILL_BOTH));
		inner.setLayout(new GridLayout());
		for(Project p : projects) {
			addProjectGroup(inner, p);
		}
		
		Button btnNone = new Button(inner, SWT.PUSH);
		btnNone.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, false));
		btnNone.setText(Messages.ProjectComparisonTabOverlay_0);
		// Flips every checkbox, copies its new state into selected, and refreshes the canvas after
		// each change.
		btnNone.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				for(Project p : checkBoxes.keySet()) {
					checkBoxes.get(p).setSelection(checkBoxes.get(p).getSelection() ? false : true);
					selected.put(p, checkBoxes.get(p).getSelection());
					overlay.refresh();
				}
			};
		});
		
		container.setContent(inner);
		// The minimum size is the inner composite's preferred size, so the vertical scroll bar
		// appears once the groups no longer fit.
		container.setMinSize(inner.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		container.setExpandHorizontal(true);
		container.setExpandVertical(true);
		container.setAlwaysShowScrollBars(false);
		
		// Disposes the previous content before showing the new one, dropping its canvas and
		// widgets.
		if(((StackLayout)this.container.getLayout()).topControl != null && !((StackLayout)this.container.getLayout()).topControl.isDisposed()) {
			((StackLayout)this.container.getLayout()).topControl.dispose();
		}

		((StackLayout)this.container.getLayout()).topControl = main;
	
		this.container.layout();
	}

	/**
	 * Adds one group per project. Its label is filled with the project colour and kept in
	 * labelsByProject for recolouring. Its checkbox starts checked to match the initial selection
	 * and is kept in checkBoxes for the toggle button.
	 */
	private void addProjectGroup(Composite parent, final Project p) {
		Group g = new Group(parent, SWT.SHADOW_IN);
		g.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		g.setLayout(new GridLayout(2, false));
		g.setText(p.getName());
		
		Label l = new Label(g, SWT.BORDER);
		labelsByProject.put(p, l);
		l.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		l.setBackground(ProjectColors.getInstance().getSwtColor(p));
		Button checkBoxProjectSelected = new Button(g, SWT.CHECK);
		g.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		checkBoxProjectSelected.setText(Messages.ProjectComparisonTabOverlay_3); 
		checkBoxProjectSelected.setSelection(true);
		checkBoxProjectSelected.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Stores the new checkbox state in selected before re-merging, so the canvas sees
				// it.
				selected.put(p, ((Button)e.widget).getSelection());
				overlay.refresh();
			};
		});
		
		checkBoxes.put(p, checkBoxProjectSelected);
	}


}
