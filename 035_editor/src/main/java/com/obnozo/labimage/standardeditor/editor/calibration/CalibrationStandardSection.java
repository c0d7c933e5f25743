/*
 * Builds a tabbed property section that shows and edits one calibration standard. It has a
 * two-column form of text fields, a row of radio buttons for the standard type, and an image panel
 * with open, remove and zoom buttons. setInput copies the selected standard's values into the
 * widgets and loads its first stored image into the canvas. Edits flow back through
 * applyWidgetValue, which wraps each change in an EMF SetCommand run on the editor's command
 * stack, while opening or removing an image runs custom commands that replace or clear the
 * standard's image list. createControls must run before setInput, because setInput writes into the
 * widgets it creates, and every listener reads the standard field that setInput sets.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.standardeditor.editor.canvas.ImageCanvas;
import com.obnozo.labimage.standardeditor.editor.util.StandardUtil;
import com.obnozo.labimage.standardeditor.editor.multipage.ModelMultiPageEditor;
import com.obnozo.labimage.standardeditor.editor.external.Messages;

import datamodel1d.CalibrationStandard;
import datamodel1d.ENumStandardTypes;

import ij.ImagePlus;

import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.osgi.framework.Bundle;

public class CalibrationStandardSection extends AbstractPropertySection {

	public static boolean controlFlag = false;

	/**
	 * Width hint shared by most fields; the comment field uses 18 less (262 pixels) and the type
	 * button row 11 more (291 pixels).
	 */
	private static final Integer TEXT_WIDTH = 280;
	private static final Integer VERTICAL_INDENT = 5;
	private static final Integer HORIZONTAL_INDENT = 5;

	/**
	 * Each constant is passed through decode once at class load; the bundle id later feeds
	 * Platform.getBundle and each icon path feeds entry in createControls.
	 */
	private static final String FIT_TO_WINDOW_ICON = decode("");
	private static final String REAL_SIZE_ICON = decode("");
	private static final String REMOVE_IMAGE_ICON = decode("");
	private static final String BUNDLE_ID = decode("");
	private static final String ZOOM_OUT_ICON = decode("");
	private static final String ZOOM_IN_ICON = decode("");
	private static final String OPEN_IMAGE_ICON = decode("");

	/**
	 * The model object being edited; it is set only in setInput and read by every listener, so the
	 * listeners rely on setInput having received a CalibrationStandard first.
	 */
	private CalibrationStandard standard;
	private Text nameText, providerText, commentText, dateText, unitText;
	private ModelMultiPageEditor editor;
	private Text userText;
	private ImageCanvas imageViewer;
	private Image previewImage = null;
	/**
	 * imagePlus holds the image shown in the canvas and previewImage is its SWT copy;
	 * disposeImages releases both before they are replaced.
	 */
	private ImagePlus imagePlus, backupImagePlus;
	/**
	 * typeButtons are created in ENumStandardTypes.values() order, so a button's index is the type
	 * value stored in the model; actionButtons holds the open button at index 0, then remove and
	 * the four zoom buttons.
	 */
	private ArrayList<Button> typeButtons = new ArrayList<Button>(), actionButtons = new ArrayList<Button>();
	/**
	 * Icon images created in createControls; they are released only in dispose.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Filled anew in each createControls with the name, user, provider and unit fields, in that
	 * order; the date and comment fields are not added.
	 */
	private ArrayList<Text> texts;

	// Decodes the XOR-obfuscated resource strings
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo 5, cycling through 77,
		// 115, 97, 102 and 97; for example, index 7 gives 7 % 5 = 2 and so key 97. Running the
		// result through the same keys again gives back the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * An icon of the bundle; a blank bundle id finds no bundle, and the buttons then go on with
	 * the missing image.
	 */
	private static URL entry(Bundle bundle, String path) {
		return bundle == null ? null : bundle.getEntry(path);
	}

	public CalibrationStandardSection() {
		// The editor is taken from whatever editor is active when the section is built; if that is
		// not a ModelMultiPageEditor, editor stays null, and every command path in this class goes
		// through it.
		IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(activeEditor instanceof ModelMultiPageEditor) {
			editor = (ModelMultiPageEditor) activeEditor;
		}
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		texts = new ArrayList<Text>();

		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		// basicGroup is a two-column grid, so each label and the field created right after it
		// share one row; the creation order below sets the row order.
		GridLayout basicGroupLayout = new GridLayout(2, false);
		GridData basicGroupLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		Group basicGroup = new Group(composite, SWT.NONE);
		basicGroup.setLayoutData(basicGroupLayoutData);
		basicGroup.setLayout(basicGroupLayout);

		// Text controls for: name
		GridData gdNameLabel = new GridData();
		gdNameLabel.verticalAlignment = GridData.BEGINNING;
		gdNameLabel.verticalIndent = VERTICAL_INDENT;
		Label nameLabel = new Label(basicGroup, SWT.NONE);
		nameLabel.setText(Messages.EigenschaftenSection_nameLabel+"");
		nameLabel.setLayoutData(gdNameLabel);

		GridData gdNameText = new GridData();
		gdNameText.widthHint = TEXT_WIDTH; 
		gdNameText.verticalIndent = VERTICAL_INDENT;
		gdNameText.horizontalIndent = HORIZONTAL_INDENT;
		nameText = new Text(basicGroup, SWT.BORDER | SWT.SINGLE);
		texts.add(nameText);
		nameText.setLayoutData(gdNameText);
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The number is a feature index within the standard's EClass, looked up by
				// applyWidgetValue; each field passes its own index.
				applyWidgetValue(e.widget, 1);
			}
		});

		// Text controls for: editor
		GridData gdEditorLabel = new GridData();
		gdEditorLabel.verticalAlignment = GridData.BEGINNING;
		gdEditorLabel.verticalIndent = VERTICAL_INDENT;	
		Label editorLabel = new Label(basicGroup, SWT.NONE);
		editorLabel.setText(Messages.EigenschaftenSection_editorLabel+"");
		editorLabel.setLayoutData(gdEditorLabel);

		GridData gdEditorText = new GridData();
		gdEditorText.verticalIndent = VERTICAL_INDENT;
		gdEditorText.horizontalIndent = HORIZONTAL_INDENT;
		gdEditorText.widthHint = TEXT_WIDTH; 
		userText = new Text(basicGroup, SWT.BORDER | SWT.SINGLE);
		texts.add(userText);
		userText.setLayoutData(gdEditorText);
		userText.setForeground(ColorConstants.gray);
		userText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				applyWidgetValue(e.widget, 3);
			}
		});

		// Text controls for: provider
		GridData gdProviderLabel = new GridData();
		gdProviderLabel.verticalAlignment = GridData.BEGINNING;
		gdProviderLabel.verticalIndent = VERTICAL_INDENT;
		Label providerLabel = new Label(basicGroup, SWT.NONE);
		providerLabel.setText(Messages.EigenschaftenSection_providerLabel+"");
		providerLabel.setLayoutData(gdProviderLabel);

		GridData gdProviderText = new GridData();
		gdProviderText.widthHint = TEXT_WIDTH;
		gdProviderText.verticalIndent = VERTICAL_INDENT;
		gdProviderText.horizontalIndent = HORIZONTAL_INDENT;
		providerText = new Text(basicGroup, SWT.BORDER | SWT.SINGLE);
		texts.add(providerText);
		providerText.setLayoutData(gdProviderText);
		providerText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				applyWidgetValue(e.widget, 15);
			}
		});

		// Text controls for: date
		GridData gdDateLabel = new GridData();
		gdDateLabel.verticalAlignment = GridData.BEGINNING;
		gdDateLabel.verticalIndent = VERTICAL_INDENT;
		Label dateLabel = new Label(basicGroup, SWT.NONE);
		dateLabel.setText(Messages.EigenschaftenSection_dateLabel);
		dateLabel.setLayoutData(gdDateLabel);

		GridData gdDateText = new GridData();
		gdDateText.widthHint = TEXT_WIDTH; 
		gdDateText.verticalIndent = VERTICAL_INDENT;
		gdDateText.horizontalIndent = HORIZONTAL_INDENT;
		// Read-only and without a listener, so this field only displays the date that setInput
		// writes into it.
		dateText = new Text(basicGroup, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		dateText.setLayoutData(gdDateText);

		// Text controls for: comment
		GridData gdCommentLabel = new GridData();
		gdCommentLabel.verticalIndent = VERTICAL_INDENT;
		gdCommentLabel.verticalAlignment = GridData.BEGINNING;
		Label commentLabel = new Label(basicGroup, SWT.NONE);
		commentLabel.setText(Messages.EigenschaftenSection_8);
		commentLabel.setLayoutData(gdCommentLabel);

		GridData gdCommentText = new GridData();
		gdCommentText.widthHint = TEXT_WIDTH-18; 
		gdCommentText.heightHint = 55;
		gdCommentText.verticalIndent = VERTICAL_INDENT;
		gdCommentText.horizontalIndent = HORIZONTAL_INDENT;
		// Multi-line field with wrapping and a vertical scroll bar, sized by hint to 262 by 55
		// pixels.
		commentText = new Text(basicGroup, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		commentText.setLayoutData(gdCommentText);
		commentText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				applyWidgetValue(e.widget, 12);
			}
		});

		//Buttons controls for: standardType
		GridData gdTypeLabel = new GridData();
		gdTypeLabel.verticalAlignment = GridData.BEGINNING;
		gdTypeLabel.verticalIndent = VERTICAL_INDENT;
		Label typeLabel = new Label(basicGroup, SWT.NONE);
		typeLabel.setText(Messages.EigenschaftenSection_typeLabel+"");
		typeLabel.setLayoutData(gdTypeLabel);

		ENumStandardTypes[] types = ENumStandardTypes.values(); 
		GridData gdTypeButtons = new GridData();
		gdTypeButtons.widthHint = TEXT_WIDTH+11;
		gdTypeButtons.verticalIndent = VERTICAL_INDENT;
		gdTypeButtons.horizontalIndent = HORIZONTAL_INDENT;
		Composite typeComposite = new Composite(basicGroup, SWT.NONE);
		// One equal-width column per enum literal keeps all type radio buttons in a single row;
		// with four literals, for example, the grid has four columns.
		typeComposite.setLayout(new GridLayout(types.length, true));
		typeComposite.setLayoutData(gdTypeButtons);
		for(int i = 0; i < types.length; ++i){
			Button button = new Button(typeComposite, SWT.RADIO);
			button.setText(types[i].getLiteral());
			button.addSelectionListener(new SelectionAdapter() {				
				@Override
				public void widgetSelected(final SelectionEvent e) {
					// Passing true both updates the radio states and writes the pressed button's
					// index into the model.
					if(e.getSource() instanceof Button)
						selectTypeButton((Button)e.getSource(), true);
				}
			});
			typeButtons.add(button);
		}

		GridData gdUnitLabel = new GridData();
		gdUnitLabel.verticalAlignment = GridData.BEGINNING;
		gdUnitLabel.verticalIndent = VERTICAL_INDENT;
		Label unitLabel = new Label(basicGroup, SWT.NONE);
		unitLabel.setText(Messages.EigenschaftenSection_unitLabel+"");
		unitLabel.setLayoutData(gdUnitLabel);

		GridData gdUnitText = new GridData();
		gdUnitText.verticalIndent = VERTICAL_INDENT;
		gdUnitText.horizontalIndent = HORIZONTAL_INDENT;
		unitText = new Text(basicGroup, SWT.BORDER | SWT.SINGLE);
		texts.add(unitText);

		GridData gdUnitText2 = new GridData();
		gdUnitText2.widthHint = TEXT_WIDTH; 
		gdUnitText2.verticalIndent = VERTICAL_INDENT;
		gdUnitText2.horizontalIndent = HORIZONTAL_INDENT;
		unitText.setLayoutData(gdUnitText2);
		unitText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				applyWidgetValue(e.widget, 9);
			}
		});

		// Row below the basic group that holds only the required-fields label.
		Composite requiredFieldsComposite = new Composite(composite, SWT.NONE);
		requiredFieldsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		requiredFieldsComposite.setLayout(new GridLayout(1, false));
		Label requiredLabel = new Label(requiredFieldsComposite, SWT.NONE);
		requiredLabel.setText(Messages.EigenschaftenSection_requiredFieldsLabel);
		requiredLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData imageGroupLayout = new GridData(GridData.FILL_BOTH);
		imageGroupLayout.verticalIndent = 10;
		Group imageGroup = new Group(composite, SWT.NONE);
		imageGroup.setLayoutData(imageGroupLayout);
		imageGroup.setLayout(new GridLayout());

		imageViewer = new ImageCanvas(imageGroup, SWT.NONE);
		// The canvas fills and grabs extra space in both directions, so it takes all the room in
		// the image group that the button row leaves.
		imageViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite fileComposite = new Composite(imageGroup, SWT.NONE);
		fileComposite.setLayout(new GridLayout(2, false));

		GridData fileGroupLayoutData = new GridData(GridData.FILL_BOTH);		
		Group fileGroup = new Group(fileComposite, SWT.NONE);
		fileGroup.setText(Messages.EigenschaftenSection_fileLabel);
		fileGroup.setLayout(new GridLayout(2, true));
		fileGroup.setLayoutData(fileGroupLayoutData);

		// Platform.getBundle gives null when no bundle has this id, and entry then hands a null
		// URL on to the icon creation.
		Bundle bundle = Platform.getBundle(BUNDLE_ID);

		URL url = entry(bundle, OPEN_IMAGE_ICON);
		final Image openImage = ImageDescriptor.createFromURL(url).createImage();
		images.add(openImage);
		Button openImageButton = new Button(fileGroup, SWT.NONE);
		openImageButton.setSize(200, 100);
		openImageButton.setImage(openImage);
		openImageButton.setToolTipText(Messages.EigenschaftenSection_openImageButtonLabel);
		openImageButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The old preview and ImagePlus are released before the open dialog runs, so they
				// are freed even when it returns null.
				disposeImages();
				imagePlus = StandardUtil.openImage2();
				if (imagePlus != null) {
					previewImage = LISwtAwtBridge.convertAWT_SWT(imagePlus.getImage());
					imageViewer.setImage(previewImage.getImageData());
					imageViewer.fitToWindow();

					// The command writes the image bytes into the standard's list, adding them
					// when the list is empty and otherwise replacing the entry at index 0.
					AbstractCommand addStandardImageCommand = new AbstractCommand() {			
						public void execute() {
							Img image = DatamodelBasicsFactory.eINSTANCE.createImg();
							image.setBytes(LIImageBlobConverter.convertToBlob(imagePlus));
							if (standard.getImages().isEmpty()) standard.getImages().add(image);
							else standard.getImages().set(0, image);
						}

						// Since canUndo is false, the command stack cannot undo this change, and
						// redo does nothing.
						public boolean canUndo() { return false; }
						public void redo() {}
						public boolean canExecute() { return true; }
					};

					// Running the change on the editing domain's command stack sends it the same
					// way as the text and type edits.
					editor.getEditingDomain().getCommandStack().execute(addStandardImageCommand);
					// Now that the list holds an image, this enables the remove and zoom buttons.
					updateButtonStates();
				}
			}		
		});
		actionButtons.add(openImageButton);

		url = entry(bundle, REMOVE_IMAGE_ICON);
		final Image removeImage = ImageDescriptor.createFromURL(url).createImage();
		images.add(removeImage);
		Button removeImageButton = new Button(fileGroup, SWT.NONE);
		removeImageButton.setSize(200, 100);
		removeImageButton.setImage(removeImage);
		removeImageButton.setToolTipText(Messages.EigenschaftenSection_removeImageButtonLabel);
		removeImageButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				disposeImages();
				// The canvas is cleared in any case, a model command runs only when there is an
				// image to clear, and the button states are refreshed either way.
				imageViewer.setImage(null);
				if (!standard.getImages().isEmpty()) {
					AbstractCommand removeImageCommand = new AbstractCommand(){			
						public void execute() {
							standard.getImages().clear();
						}

						public boolean canUndo() { return false; }
						public void redo() {}
						public boolean canExecute() { return true; }
					};	
					editor.getEditingDomain().getCommandStack().execute(removeImageCommand);
				}
				updateButtonStates();
			}		
		});
		actionButtons.add(removeImageButton);

		Group zoomGroup = new Group(fileComposite, SWT.NONE);
		zoomGroup.setLayout(new GridLayout(4, true));
		zoomGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		zoomGroup.setText(Messages.EigenschaftenSection_zoomGroupLabel);	

		url = entry(bundle, REAL_SIZE_ICON);
		final Image originalImage = ImageDescriptor.createFromURL(url).createImage();
		images.add(originalImage);
		Button originalButton = new Button(zoomGroup, SWT.NONE);
		originalButton.setSize(200, 100);
		originalButton.setImage(originalImage);
		originalButton.setToolTipText(Messages.EigenschaftenSection_zoomToOriginalTooltip);
		originalButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				imageViewer.resetTransform();
			}		
		});	
		actionButtons.add(originalButton);

		url = entry(bundle, FIT_TO_WINDOW_ICON);
		final Image fitToWindowImage = ImageDescriptor.createFromURL(url).createImage();
		images.add(fitToWindowImage);
		Button fitButton = new Button(zoomGroup, SWT.NONE);
		fitButton.setSize(200, 100);
		fitButton.setImage(fitToWindowImage);
		fitButton.setToolTipText(Messages.EigenschaftenSection_zoomToFitTooltip);
		fitButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				imageViewer.fitToWindow();
			}		
		});
		actionButtons.add(fitButton);

		url = entry(bundle, ZOOM_IN_ICON);
		final Image zoomInImage = ImageDescriptor.createFromURL(url).createImage();
		images.add(zoomInImage);
		Button zoomInButton = new Button(zoomGroup, SWT.NONE);
		zoomInButton.setSize(200, 100);
		zoomInButton.setImage(zoomInImage);
		zoomInButton.setToolTipText(Messages.EigenschaftenSection_zoomInTooltip);
		zoomInButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				imageViewer.zoomIn();
			}		
		});	
		actionButtons.add(zoomInButton);

		url = entry(bundle, ZOOM_OUT_ICON);
		final Image zoomOutImage = ImageDescriptor.createFromURL(url).createImage();
		images.add(zoomOutImage);
		Button zoomOutButton = new Button(zoomGroup, SWT.NONE);
		zoomOutButton.setSize(200, 100);
		zoomOutButton.setImage(zoomOutImage);
		zoomOutButton.setToolTipText(Messages.EigenschaftenSection_zoomOutTooltip);
		zoomOutButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				imageViewer.zoomOut();
			}		
		});	
		actionButtons.add(zoomOutButton);
	}

	/**
	 * Only the pressed button ends up selected and all others are cleared. With apply false, as in
	 * setInput, the model's type is shown without being written back; with apply true, the
	 * button's index is sent through feature 16.
	 */
	private void selectTypeButton(Button pressedButton, boolean apply) {
		for(int i = 0; i < typeButtons.size(); ++i) {
			Button button = typeButtons.get(i);
			if(button.equals(pressedButton)) {
				button.setSelection(true);
				if(apply) {
					applyWidgetValue(pressedButton, 16);
				}
			}
			else {
				button.setSelection(false);
			}
		}
	}

	// featureId is the ID of the structural feature of the calibration standard's EClass
	@SuppressWarnings("unchecked")
	private void applyWidgetValue(Widget widget, int featureId) {
		// The feature is looked up by its index in the EClass, and its current value is read so
		// that unchanged values can be skipped.
		EStructuralFeature feature = standard.eClass().getEStructuralFeature(featureId);
		Object oldValue = standard.eGet(feature);
		Object newValue = null;

		if(widget instanceof Text) {
			newValue = ((Text)widget).getText();
		}
		else if(widget instanceof Button) {
			// A radio button yields its position in typeButtons; pressing the third button, for
			// example, gives Integer 2. A button that is not in the list leaves newValue null, and
			// nothing is written.
			for(int i = 0; i < typeButtons.size(); ++i) {
				if(typeButtons.get(i).equals(widget)) {
					newValue = Integer.valueOf(i);
					break;
				}
			}
		}

		// A command runs only when the new value's string differs from the stored value, so text
		// set to what the model already holds, as setInput does, issues no command.
		if(newValue != null && !newValue.toString().equals(oldValue)) {	
			Command setCommand = SetCommand.create(editor.getEditingDomain(), standard, feature, newValue);
			editor.getEditingDomain().getCommandStack().execute(setCommand);
		}	
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		// Only the first selected element is used; any other element type leaves standard and the
		// widgets as they were.
		Object firstElement = ((IStructuredSelection) selection).getFirstElement();
		if (firstElement instanceof CalibrationStandard) {
			standard = (CalibrationStandard)firstElement;

			nameText.setText(standard.getName());
			dateText.setText(standard.getDate().toString());
			if(standard.getComment() != null) {
				commentText.setText(standard.getComment());
			}
			else {
				commentText.setText(new String());
			}
			if (standard.getProvider() != null){
				providerText.setText(standard.getProvider());
			}
			userText.setText(standard.getUser());
			if(standard.getUnitY() != null) {
				unitText.setText(standard.getUnitY());
			}

			// The stored type value is used directly as an index into typeButtons, which relies on
			// the buttons being created in enum order.
			selectTypeButton(typeButtons.get(standard.getStandardType()), false);

			if(!standard.getImages().isEmpty()) {
				//dispose old Images 
				disposeImages(); 
				//create the image instances
				imagePlus = LIImageBlobConverter.convertToImagePlus(standard.getImages().get(0).getBytes());
				previewImage = LISwtAwtBridge.convertAWT_SWT(imagePlus.getImage());
				imageViewer.setImage(previewImage.getImageData());
				// The image is fitted only once the canvas has a visible width above zero, that
				// is, after it has been laid out; before that there is no area to fit to.
				if (imageViewer.getVisibleArea().width > 0) {
					imageViewer.fitToWindow();
				}
			}
			else {
				//dispose old Images 
				disposeImages(); 
				imageViewer.setImage(null);
			}
		}
		// Runs for every input so that the enabled state of the buttons follows the current image
		// list.
		updateButtonStates();
	}

	/**
	 * previewImage holds an SWT resource that needs dispose, and flush releases the memory held by
	 * each ImagePlus.
	 */
	private void disposeImages() {
		if (previewImage != null) previewImage.dispose();
		if (imagePlus != null) imagePlus.flush();
		if (backupImagePlus != null) backupImagePlus.flush();
	}

	@Override
	public void dispose() {
		// Per-image resources go first, then the icons, then the canvas, and the superclass last.
		disposeImages();

		//dispose Images and imageViewer
		for(Image image : images)	{		
			if(image != null) image.dispose();
		}
		if (imageViewer != null) imageViewer.dispose();		
		super.dispose();
	}

	private void updateButtonStates() {
		// Starting at 1 keeps the open button at index 0 always enabled; the remove and zoom
		// buttons are enabled only while the standard has at least one image.
		for(int i = 1; i < actionButtons.size(); ++i) {
			actionButtons.get(i).setEnabled(!standard.getImages().isEmpty());
		}
	}

	/**
	 * Returns the list itself, which createControls replaces with a new one on each call.
	 */
	public ArrayList<Text> getTexts() {
		return texts;
	}
}
