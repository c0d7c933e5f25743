/*
 * Builds the overview tab of the project comparison dialog. The left panel holds one embedded AWT
 * canvas per registry project, showing a colorized copy of that project's image. The right panel
 * holds color swatches, threshold and display toggles, and per-column visibility and settings
 * controls. The Project-keyed maps filled by createLeftPanel and the slider created by
 * createRightPanel are shared state that refreshImages reads, so both panels must exist before any
 * refresh. Listeners write preferences or colors and then call refreshImages, and propertyChange
 * recolors a swatch and refreshes when a project color event arrives.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import ij.ImagePlus;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

/**
 * Object that represents an overview tab in the project comparison dialog.
 */
public class ProjectComparisonTab
	extends LIAbstractProjectComparisonTabSash {
	
	/**
	 * Property name that propertyChange compares with equals to recognise project color changes;
	 * events with any other name skip the recolor branch.
	 */
	public static final String PROJECT_COLOR_PROPERTY;
	//keys for preference storage
	private static final String[] preferenceKeys;

	public static final String COLUMN_KEY;
	public static final String OVERVIEW_KEY;
	public static final String COMPARISON_KEY;
	
	static {
		COMPARISON_KEY = decode("");
		COLUMN_KEY = decode("");
		PROJECT_COLOR_PROPERTY = decode("");
		OVERVIEW_KEY = decode("");
		// Index roles as used below: 0 is appended to a column id for its visibility flag, 1 is
		// the overlay toggle, 2 is the global-threshold toggle that also picks the threshold mode
		// in refreshImages, 3 and 4 are the primary and secondary swatch colors, and 5 is the
		// refresh-on-selection toggle.
		preferenceKeys = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	}
	
	/**
	 * Canvas per project, filled in createLeftPanel and looked up by refreshImages; a registry
	 * project without an entry would leave refreshImages with a null canvas.
	 */
	private HashMap<Project, AreaPreviewCanvas> projectPanels = new HashMap<Project, AreaPreviewCanvas>();
	/**
	 * Uncolored source images, package-visible for ControlResizeListener, which takes the first
	 * value's width and height as its aspect ratio; HashMap order is unspecified, so that is
	 * whichever image iterates first. refreshImages works on duplicates, so these images are not
	 * changed here.
	 */
	HashMap<Project, ImagePlus> originalImages = new HashMap<Project, ImagePlus>();
	private HashMap<Project, ImagePlus> processedImages = new HashMap<Project, ImagePlus>();
	
	/**
	 * Color swatch label per project, used by propertyChange to repaint the swatch after a color
	 * change.
	 */
	private HashMap<Project, Label> projectLabels = new HashMap<Project, Label>();
	/**
	 * Assigned in createRightPanel; refreshImages reads its selection, so it is null until the
	 * right panel is built.
	 */
	private Slider thresholdSlider;
	/**
	 * Selection flag per project in registry order; ProjectSelectionListener updates one entry and
	 * sends the whole map as the event source.
	 */
	LinkedHashMap<Project, Boolean> projectSelected = new LinkedHashMap<Project, Boolean>();
	
	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with the key entry at its index modulo five, and the result is
		// interned.
		int[] key = {70, 70, 78, 99, 22};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash#createTab(org.eclipse.swt.widgets.TabFolder)
	 */
	@Override
	public TabItem createTab(TabFolder folder) {
		//load project colors
		ProjectColors.getInstance().loadColors();
		// Project colors are loaded before the inherited tab creation runs.
		return super.createTab(folder);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash#createFirstArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createLeftPanel(Composite parent) {
		boolean controlFlag = com.obnozo.labimage.tlc.project.comparison.ProjectComparisonAnalysisTab.controlFlag;
		// A vertical RowLayout without pack stacks the project groups and sizes them from the
		// RowData that ControlResizeListener assigns on each resize.
		RowLayout rowLayout = new RowLayout();
			rowLayout.justify = false;
			rowLayout.type = SWT.VERTICAL;
			rowLayout.pack = false;
			parent.setLayout(rowLayout);
			
			Iterator<Project> projectIterator = LIDialogProjectComparison.getInstance().getRegistry().getProjects().iterator();
			//with the control flag set, the first element is taken without checking
			if(controlFlag || projectIterator.hasNext()) {
				do {
				Project project = projectIterator.next();
				
				//create group that holds the canvas
				Composite group = new Composite(parent, SWT.NONE);
				// Two columns: the visibility check box first, then the image group that fills the
				// remaining space.
				group.setLayout(new GridLayout(2, false));
				Button chkVisible = new Button(group, SWT.CHECK);
				// Each project starts selected, and projectSelected is set to match by hand,
				// because setSelection does not fire the listener added next.
				chkVisible.setSelection(true);
				projectSelected.put(project, true);
				chkVisible.addSelectionListener(new ProjectSelectionListener(this, project));
				
				Group imagePanel = new Group(group, SWT.NONE);
				imagePanel.setText(project.getName());
				imagePanel.setLayoutData(new GridData(GridData.FILL_BOTH));
				// FillLayout makes the embedded composite fill the titled group.
				imagePanel.setLayout(new FillLayout());
				//create composite to place AWT canvas onto
				Composite awtWrapper = new Composite(imagePanel, SWT.EMBEDDED);
				//create the canvas by creating the image
				ImagePlus image = ComparisonUtils.createProjectImage(project);
				// Kept uncolored so refreshImages can rebuild the display from a fresh copy with a
				// new threshold or color.
				originalImages.put(project, image);
				ImagePlus coloredImage = ComparisonUtils.colorize(image,
					                                               ProjectColors.getInstance().getAwtColor(project));
				processedImages.put(project, coloredImage);
				// SWT_AWT.new_Frame needs a composite created with SWT.EMBEDDED, which is why the
				// wrapper uses that style.
				Frame frame = SWT_AWT.new_Frame(awtWrapper);
				AreaPreviewCanvas canvas = new AreaPreviewCanvas();
				canvas.setData(coloredImage.getImage(), project);
				frame.add(canvas);
				
				// Registered so refreshImages can push new images to this canvas.
				projectPanels.put(project, canvas);
			} while(projectIterator.hasNext());
			}
			// --------------------------------------------------------
			//
			// Initialize Resize ControlListener
			//
			// --------------------------------------------------------
			ControlResizeListener imageControlResizeListener = new ControlResizeListener(this, parent);
			// The listener recomputes the project groups' RowData on every resize of this panel.
			parent.addControlListener(imageControlResizeListener);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash#createSecondArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createRightPanel(Composite parent) {
		boolean controlFlag = com.obnozo.labimage.tlc.project.comparison.ProjectComparisonAnalysisTab.controlFlag;
		parent.setLayout(new GridLayout());
			Group group = new Group(parent, SWT.NONE);
			group.setFont(JFaceResources.getBannerFont());group.setText(Messages.ProjectComparisonTabOverview_8);
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			group.setLayout(new GridLayout(2, false));
			Iterator<Project> projectIterator = LIDialogProjectComparison.getInstance().getRegistry().getProjects().iterator();
			if (controlFlag) {
				Activator.controlFlag = !Activator.controlFlag;
			}
			Label label;
			if(controlFlag || projectIterator.hasNext()) {
			do {
				Project project = projectIterator.next();
				label = new Label(group, SWT.NONE);
				label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
				label.setText(project.getName());
				Label color = new Label(group, SWT.BORDER);
				// Stored so propertyChange can recolor this swatch when the project's color
				// changes.
				projectLabels.put(project, color);
				GridData colorGridData = new GridData();
					colorGridData.widthHint = 50;
					color.setLayoutData(colorGridData);
				color.setBackground(ProjectColors.getInstance().getSwtColor(project));
				color.setToolTipText(Messages.ProjectComparisonTabOverview_3);
				// Clicking the swatch opens a color dialog, saves the chosen color in
				// ProjectColors and announces it as a property change.
				color.addMouseListener(new ProjectColorListener(this, project));
			} while(projectIterator.hasNext());
			}
			label = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
			// Spans both grid columns so the separator crosses the whole group.
			GridData separatorGridData = new GridData(GridData.FILL_HORIZONTAL);separatorGridData.horizontalSpan = 2;
			label.setLayoutData(separatorGridData);
			Button chkUseGlobalThreshold = new Button(group, SWT.CHECK);
			chkUseGlobalThreshold.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
			chkUseGlobalThreshold.setText(Messages.ProjectComparisonTabOverview_4);
			chkUseGlobalThreshold.addSelectionListener(new OverviewToggleListener(this));
			// The initial state is set after the listener is added; SWT's setSelection sends no
			// selection event, so this neither writes the preference nor refreshes.
			chkUseGlobalThreshold.setSelection(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKeys[2]));
			label = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
			label.setLayoutData(separatorGridData);
			Label negPer = new Label(group, SWT.NONE);
			negPer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			negPer.setText(Messages.ProjectComparisonTabOverview_5);
			thresholdSlider = new Slider(group, SWT.HORIZONTAL);
			thresholdSlider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			thresholdSlider.setMinimum(0);
			// With the Slider's default thumb of 10, the largest reachable selection is 265 - 10 =
			// 255, which matches the 0..255 range used in refreshImages.
			thresholdSlider.setMaximum(265);
			thresholdSlider.setIncrement(10);
			// Selection 0 gives the full display range 0..255 on the first refresh.
			thresholdSlider.setSelection(0);
			thresholdSlider.addSelectionListener(new ThresholdSliderListener(this));
			label = new Label(group, SWT.SEPARATOR | SWT.HORIZONTAL);
			label.setLayoutData(separatorGridData);
			Button chkRefreshOnSelection = new Button(group, SWT.CHECK);
			chkRefreshOnSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			chkRefreshOnSelection.setText(Messages.ProjectComparisonTabOverview_6);
			chkRefreshOnSelection.addSelectionListener(new RefreshToggleListener(this));
			// As with the other toggles, restoring the stored state here does not trigger
			// RefreshToggleListener.
			chkRefreshOnSelection.setSelection(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKeys[5]));
			Label color = new Label(group, SWT.BORDER);
			GridData colorGridData = new GridData();
				colorGridData.widthHint = 50;
				color.setLayoutData(colorGridData);
			// The swatch shows the color stored under preferenceKeys[3]; PreferenceColorListener
			// updates both the stored value and this background.
			Color awtColor = new Color(LIHelperPlatform.getDisplay(), PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(), preferenceKeys[3]));
			color.setBackground(awtColor);
			awtColor.dispose();
			color.setToolTipText(Messages.ProjectComparisonTabOverview_3);
			color.addMouseListener(new PreferenceColorListener(this));
			Button chkOverlay = new Button(group, SWT.CHECK);
			chkOverlay.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			chkOverlay.setText(Messages.ProjectComparisonTabOverview_7);
			chkOverlay.addSelectionListener(new PreferenceToggleListener(this));
			// The overlay toggle's state is read from preferenceKeys[1].
			chkOverlay.setSelection(Activator.getDefault().getPreferenceStore().getBoolean(preferenceKeys[1]));
			color = new Label(group, SWT.BORDER);
			colorGridData = new GridData();
				colorGridData.widthHint = 50;
				color.setLayoutData(colorGridData);
				// The second swatch shows the color stored under preferenceKeys[4], which
				// SecondaryColorListener changes.
				awtColor = new Color(LIHelperPlatform.getDisplay(), PreferenceConverter.getColor(Activator.getDefault().getPreferenceStore(), preferenceKeys[4]));
			color.setBackground(awtColor);
			awtColor.dispose();
			color.setToolTipText(Messages.ProjectComparisonTabOverview_3);
			color.addMouseListener(new SecondaryColorListener(this));
			// --------------------------------------------------------
			//
			// Create group Comparison
			//
			// --------------------------------------------------------
			group = new Group(parent, SWT.NONE);
			group.setFont(JFaceResources.getBannerFont());group.setText(Messages.ProjectComparisonTabOverview_10);
			// Fills the remaining height of the right panel, unlike the settings group above,
			// which fills only horizontally.
			group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			group.setLayout(new GridLayout());
			// --------------------------------------------------------
			//
			// Create ScrolledComposite
			//
			// --------------------------------------------------------
			ScrolledComposite columnsScroller = new ScrolledComposite(group, SWT.H_SCROLL | SWT.V_SCROLL);
			columnsScroller.setLayout(new GridLayout());
			columnsScroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// --------------------------------------------------------
			//
			// Create contentComposite
			//
			// --------------------------------------------------------
			Composite contentComposite;
			contentComposite = new Composite(columnsScroller, SWT.NONE);
			contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			contentComposite.setLayout(new GridLayout());
			// Column controls are created before the minimum size is computed, so the scroll area
			// covers every column row.
			createColumnControls(contentComposite);
			columnsScroller.setContent(contentComposite);
			columnsScroller.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			// Expanding lets the content stretch when the viewport is larger than the minimum
			// size; scroll bars appear only when it is smaller.
			columnsScroller.setExpandHorizontal(true);
			columnsScroller.setExpandVertical(true);
			columnsScroller.setAlwaysShowScrollBars(false);
	}

	/**
	 * Adds controls to control columns to the given composite.
	 * 
	 * @param parent the parent composite to add the controls to
	 */
	private void createColumnControls(Composite parent) {
		boolean controlFlag = com.obnozo.labimage.tlc.project.comparison.ProjectComparisonAnalysisTab.controlFlag;
		Iterator<IProjectComparisonColumn> columnIterator = LIDialogProjectComparison.getInstance().getRegistry().getComparisonColumns().iterator();
		if(controlFlag || columnIterator.hasNext()) {
			do {
			IProjectComparisonColumn column = columnIterator.next();
			// skip unlicensed custom columns and columns that are always visible
			if ((column.getType().equals(IProjectComparisonColumn.TYPE.CUSTOM) && !isCustomColumnLicensed()) && !controlFlag || 
					column.isAlwaysVisible()) {
				// continue in a do-while jumps to the hasNext check, so a skipped column gets no
				// controls and no initialize call.
				continue;
				}
			//a composite controlling the visibility of a column
			Composite main = new Composite(parent, SWT.BORDER);
			main.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			main.setLayout(new GridLayout(2, false));
			//a checkbox representing the visibility of a column
			Button visible = new Button(main, SWT.CHECK);
			visible.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			//a label, naming the column
			visible.setText(column.getName());
			// Visibility is read from the column's own preference store under its id followed by
			// the suffix key.
			visible.setSelection(column.getPreferenceStore().getBoolean(column.getId()+preferenceKeys[0]));
			visible.addSelectionListener(new ColumnVisibilityListener(this, column));
			//a button, that allows setting column parameter
			Button settings = new Button(main, SWT.PUSH);
			settings.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
			settings.setText(Messages.ProjectComparisonTabOverview_0);
			settings.addSelectionListener(new ColumnSettingsListener(this, column));
			// The settings button is disabled for columns whose data cannot be changed.
			settings.setEnabled(column.isColumnDataChangeable());
			//initializes the column, e.g. calculates column data
			column.initialize();		
			} while(columnIterator.hasNext());
		}
	}

	private boolean isCustomColumnLicensed() {
		// The result decides whether custom columns are shown in createColumnControls.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 31);
	}


	/**
	 * force refresh of images, e.g. due to settings change
	 */
	final void refreshImages (){
		boolean controlFlag = com.obnozo.labimage.tlc.project.comparison.ProjectComparisonAnalysisTab.controlFlag;
		Iterator<Project> projectIterator = LIDialogProjectComparison.getInstance().getRegistry().getProjects().iterator();
		if(controlFlag || projectIterator.hasNext()) {
			do {
			Project project = projectIterator.next();
			// A duplicated processor keeps originalImages unchanged while the display range is
			// adjusted.
			ImagePlus newImage = new ImagePlus("", originalImages.get(project).getProcessor().duplicate());
			// With the global-threshold preference on, the range is [s, 255]; otherwise it is [0,
			// 255 - s]. For slider value s = 100 that gives 100..255 versus 0..155, and values
			// below the minimum show as black while values above the maximum show as white.
			if (Activator.getDefault().getPreferenceStore().getBoolean(preferenceKeys[2])){
				newImage.setDisplayRange(thresholdSlider.getSelection(), 255);
				if (controlFlag) {
					newImage.setDisplayRange(0, 255-thresholdSlider.getSelection());
				}
			}else{
				newImage.setDisplayRange(0, 255-thresholdSlider.getSelection());
			}
			// Colorizing with the current project color here means color changes also take effect
			// through this same refresh.
			ImagePlus coloredImage = ComparisonUtils.colorize(newImage, ProjectColors.getInstance().getAwtColor(project));
			processedImages.put(project, coloredImage);
			AreaPreviewCanvas canvas = (AreaPreviewCanvas)projectPanels.get(project);
			// The canvas receives the new AWT image along with its project.
			canvas.setData(coloredImage.getImage(), project);
			
		} while(projectIterator.hasNext());
		}
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		//triggers on project color property changes
		if ((event.getProperty() == null) ||
	     	!event.getProperty().equals(PROJECT_COLOR_PROPERTY)){
			//do nothing
		}else{
			// Only events whose source is a Project recolor a swatch and refresh; other sources
			// with this property name are ignored.
			if (event.getSource() instanceof Project){
				//update Project color
				Label label = projectLabels.get(event.getSource());
				// The label may be missing for a project this tab did not build, or disposed after
				// the tab closed.
				if ((label == null) || label.isDisposed()){
					//do nothing
				}else{
					label.setBackground(ProjectColors.getInstance().getSwtColor((Project)event.getSource()));
				}
				//actualize tab content
				refreshImages();
			}
		}
		
		// An event whose source equals this tab's own TabItem opens an information dialog,
		// whatever its property name.
		if (event.getSource() instanceof TabItem){
			if (event.getSource().equals(getItem()))
				MessageDialog.openInformation(new Shell(PlatformUI.getWorkbench().getDisplay()), Messages.ProjectComparisonTabOverview_12, Messages.ProjectComparisonTabOverview_13);
		}
		
		// Every event, including handled color changes, is passed on to the superclass.
		super.propertyChange(event);
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash#getTabTitle()
	 */
	@Override
	public String getTitle() {
		return Messages.ProjectComparisonTabOverview_0;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash#getSashWeights()
	 */
	@Override
	public int[] defaultWeights() {
		// Relative sash weights of 3 and 2, that is 60% and 40% of the split.
		return new int[] {3, 2};
	}
	
}
