/*
 * Provides a tabbed-properties section that shows and edits the font, fill color, line color and
 * line width of selected diagram notes. createControls builds the widgets, setInput copies the
 * first selected note's notation styles into the fields font, fontColor, fillColor, lineColor and
 * lineWidth and refreshes the widgets, and each widget listener updates its field and then runs a
 * RecordingCommand that writes that value into the styles of every selected note. setInput touches
 * the widgets, so it relies on createControls having run first. The editable flag, fixed at
 * construction, decides whether editing controls are enabled.
 */
package com.obnozo.labimage.core.diagram.edgeproperties;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DescriptionCompartmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.NoteEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.TextCompartmentEditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramColorRegistry;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;
import org.eclipse.gmf.runtime.notation.FontStyle;
import org.eclipse.gmf.runtime.notation.LineStyle;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.ShapeStyle;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section whose field values act as the working copy of the selected note's styles,
 * shared between setInput and the listeners.
 */
public class NotePropertySection extends AbstractPropertySection {
	
	/**
	 * Resolved once at class initialisation; DEFAULT_FONT_NAME names the initial font, and the two
	 * infixes sit between the font label and the size text in setInput and in the font command
	 * respectively.
	 */
	private static final String DEFAULT_FONT_NAME = decodeString("");
	private static final String FONT_LABEL_INFIX = decodeString("");
	private static final String COMMAND_FONT_LABEL_INFIX = decodeCommandString("");
	
	private Composite fillColorSwatch;
	private Button fillColorButton;
	private Composite lineColorSwatch;
	private Button lineColorButton;
	private Button fontButton;
	private Spinner lineWidthSpinner;
	private Label fontLabel;

	/**
	 * Placeholder font, height 10 and bold, which setInput and the font dialog dispose and
	 * replace.
	 */
	private Font font = new Font(null, DEFAULT_FONT_NAME, 10, SWT.BOLD);
	/**
	 * Defaults shown until setInput reads a note's real styles.
	 */
	private Color fillColor = ColorConstants.red;
	private Color lineColor = ColorConstants.red;
	private Color fontColor = ColorConstants.black;
	private int lineWidth = 1;
	
	/**
	 * Computed once in the constructor, so a later change to the project's read-only state is not
	 * seen by an existing section.
	 */
	private boolean editable;
	
	public NotePropertySection() {
		super();
		editable = !LIRightManager.getInstance().isProjectReadOnly();
	}

	// XOR-decodes an embedded string with a five-character rolling key
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		// The key cycles over five values by index mod 5, so index 7 uses the same key as index 2;
		// XOR with the same key twice returns the original character.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 96;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the pooled canonical instance of the resulting string.
		return new String(chars).intern();
	}

	// XOR-decodes an embedded string used by the font command
	private static String decodeCommandString(String encoded) {
		char[] chars = encoded.toCharArray();
		// Uses its own five-key cycle, so its output differs from decodeString for the same input.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 121;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		
		// Must run first: it stores the sheet page, and getWidgetFactory below obtains its factory
		// from that page.
		super.createControls(parent, tabbedPropertySheetPage);
		
		// The outer composite has two columns: the editing grid on the left and a horizontally
		// filling composite on the right.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		
		Composite rest = getWidgetFactory().createComposite(parent);
		rest.setLayout(layout);
		
		GridData d = new GridData();
		d.horizontalSpan = 1;
		GridLayout lay = new GridLayout();
		// Three columns per row: label (span 2) plus font button, label plus swatch plus button
		// for each color, and label (span 2) plus spinner.
		lay.numColumns = 3;
		Composite square = getWidgetFactory().createComposite(rest);
		square.setLayoutData(d);
		square.setLayout(lay);
		
		GridData da = new GridData();
		da.horizontalSpan = 2;
		da.minimumWidth = 100;
		fontLabel = getWidgetFactory().createLabel(square, Messages.NotePropertySection_ChangeFontLabel);
		fontLabel.setLayoutData(da);
		
		GridData g = new GridData();
		g.horizontalSpan = 1;
		g.verticalSpan = 1;
		fontButton = getWidgetFactory().createButton(square, Messages.NotePropertySection_ChangeFontButton, SWT.NONE);
	
		fontButton.setLayoutData(g);
		
		// Only the font button is gated here; the color buttons and spinner are enabled or
		// disabled in setInput.
		fontButton.setEnabled(editable);
		
		fontButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					FontDialog fd = new FontDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
					// The dialog opens on the current font; open returns null when the user
					// cancels, which skips all changes.
					fd.setFontList(font.getFontData());
					final FontData fontData = fd.open();
					if(fontData != null) {
						fontColor = DiagramColorRegistry.getInstance().getColor(fd.getRGB());
						// The old font is disposed before replacement because SWT fonts hold
						// native resources until disposed.
						font.dispose();
						font = new Font(Display.getCurrent(), fontData);
						
						final TransactionalEditingDomain domain = LIEditorUtil.getLastEditor().getEditingDomain();
						// Running through the domain's command stack records the change so it can
						// be undone and makes the model write happen inside a transaction.
						domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NotePropertySection_ChangeFontCommandName) {
							
							@Override
							protected void doExecute() {
								final Iterator it = getSelectedEditParts().iterator();
								while(it.hasNext()) {
									EditPart o = (EditPart) it.next();
									// A selected text compartment is swapped for its parent so
									// that the style lookup reaches the note's node rather than
									// the label.
									if(o instanceof TextCompartmentEditPart)
										o = o.getParent();
									// The model is cast to NodeImpl and the style found by its
									// EClass; only the name, height and color from the dialog are
									// written.
									final FontStyle fs = (FontStyle) ((NodeImpl) o.getModel()).getStyle(NotationPackage.eINSTANCE.getFontStyle());
									fs.setFontName(fontData.getName());
									fs.setFontHeight(fontData.getHeight());
									// colorToInteger packs the SWT color into the integer form
									// that notation styles store.
									fs.setFontColor(FigureUtilities.colorToInteger(fontColor));
									fontLabel.setText(Messages.NotePropertySection_ChangeFontLabel + COMMAND_FONT_LABEL_INFIX + Messages.NotePropertySection_Size + " " + fontData.getHeight() + ""); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						});
					}
				}
		});
		
		GridData p = new GridData();
		p.horizontalSpan = 1;
		getWidgetFactory().createLabel(square, Messages.NotePropertySection_ChangeFillColorLabel).setLayoutData(p);
		
		GridData q = new GridData();
		q.horizontalSpan = 1;
		q.heightHint = 15;
		q.widthHint = 15;
		q.verticalAlignment = SWT.CENTER;
		
		fillColorSwatch = getWidgetFactory().createComposite(square, SWT.BORDER);
		fillColorSwatch.setLayoutData(q);
		// The 15x15 bordered composite serves purely as a color preview through its background.
		fillColorSwatch.setBackground(fillColor);
		
		GridData x = new GridData();
		x.horizontalSpan = 1;
		
		fillColorButton = getWidgetFactory().createButton(square, Messages.NotePropertySection_ChangeFontButton, SWT.NONE);
		fillColorButton.setLayoutData(x);
		
		fillColorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				ColorDialog cd = new ColorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				// The dialog starts from the current fill color; a null result means cancel and
				// leaves model and swatch unchanged.
				cd.setRGB(fillColor.getRGB());
				final RGB c = cd.open();
				if(c != null) {
					fillColor = DiagramColorRegistry.getInstance().getColor(cd.getRGB());
					// The preview is updated before the command runs, so it shows the new color
					// even if the model write fails.
					fillColorSwatch.setBackground(fillColor);
					
					final TransactionalEditingDomain domain = LIEditorUtil.getLastEditor().getEditingDomain();
					domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NotePropertySection_ChangeFillColorCommandName) {
						
						@Override
						protected void doExecute() {
							final Iterator it = getSelectedEditParts().iterator();
							while(it.hasNext()) {
								EditPart o = (EditPart) it.next();
								if(o instanceof TextCompartmentEditPart)
									o = o.getParent();
								// The style is fetched by the DescriptionStyle EClass and used as
								// a ShapeStyle, the same lookup setInput uses to read fill and
								// line colors.
								final ShapeStyle sh = (ShapeStyle) ((NodeImpl) o.getModel()).getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
								sh.setFillColor(FigureUtilities.colorToInteger(fillColor));
							}
						}
					});
				}
			}
		});
		
		GridData ww = new GridData();
		ww.horizontalSpan = 1;
		getWidgetFactory().createLabel(square, Messages.NotePropertySection_ChangeLineColorLabel).setLayoutData(ww);
		
		GridData r = new GridData();
		r.horizontalSpan = 1;
		r.heightHint = 15;
		r.widthHint = 15;
		r.verticalAlignment = SWT.CENTER;
		
		lineColorSwatch = getWidgetFactory().createComposite(square, SWT.BORDER);
		lineColorSwatch.setLayoutData(r);
		lineColorSwatch.setBackground(lineColor);
		
		GridData y = new GridData();
		y.horizontalSpan = 1;
		lineColorButton = getWidgetFactory().createButton(square, Messages.NotePropertySection_ChangeFontButton, SWT.NONE);
		lineColorButton.setLayoutData(y);
		
		lineColorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				ColorDialog cd = new ColorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				// Same flow as the fill color button, but for the line color field, swatch and
				// style attribute.
				cd.setRGB(lineColor.getRGB());
				final RGB c = cd.open();
				if(c != null) {
					lineColor = DiagramColorRegistry.getInstance().getColor(cd.getRGB());
					lineColorSwatch.setBackground(lineColor);
					
					final TransactionalEditingDomain domain = LIEditorUtil.getLastEditor().getEditingDomain();
					domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NotePropertySection_ChangeLineColorCommandName) {
						
						@Override
						protected void doExecute() {
							final Iterator it = getSelectedEditParts().iterator();
							while(it.hasNext()) {
								EditPart o = (EditPart) it.next();
								if(o instanceof TextCompartmentEditPart)
									o = o.getParent();
								final ShapeStyle ss = (ShapeStyle) ((NodeImpl) o.getModel()).getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
								// Every selected note receives the one lineColor value, even if
								// their colors differed before.
								ss.setLineColor(FigureUtilities.colorToInteger(lineColor));
							}
						}
					});
				}
			}
		});
		
		GridData d2 = new GridData();
		d2.horizontalSpan = 2;
		getWidgetFactory().createLabel(square, Messages.NotePropertySection_ChangeLineWidthLabel).setLayoutData(d2);
		
		GridData d1 = new GridData();
		d1.horizontalSpan = 1;
		lineWidthSpinner = new Spinner(square, SWT.BORDER);

		// Whole-number widths with no decimal digits, a maximum of 5, step 1 and page step 2.
		lineWidthSpinner.setValues(0, lineWidth, 5, 0, 1, 2);
		lineWidthSpinner.setLayoutData(d1);
		lineWidthSpinner.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Delegating makes arrow clicks and typed values confirmed with Enter take the
				// same write path.
				widgetDefaultSelected(arg0);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// The field is updated first because the command body reads lineWidth when it
				// executes.
				lineWidth = lineWidthSpinner.getSelection();
				
				final TransactionalEditingDomain domain = LIEditorUtil.getLastEditor().getEditingDomain();
				domain.getCommandStack().execute(new RecordingCommand(domain, Messages.NotePropertySection_ChangeLineWidthButton) {
					
					@Override
					protected void doExecute() {
						final Iterator it = getSelectedEditParts().iterator();
						while(it.hasNext()) {
							EditPart o = (EditPart) it.next();
							if(o instanceof TextCompartmentEditPart)
								o = o.getParent();
							// Width is written through the LineStyle found by its EClass, while
							// setInput reads it back from the description-style lookup.
							final LineStyle ls = (LineStyle) ((NodeImpl) o.getModel()).getStyle(NotationPackage.eINSTANCE.getLineStyle());
							ls.setLineWidth(lineWidth);
						}
					}
				});
			}
		});
		
		// Right-hand column, filling horizontally, created empty.
		GridData f = new GridData(GridData.FILL_HORIZONTAL);
		f.horizontalSpan = 1;
		GridLayout lajt = new GridLayout();
		lajt.numColumns = 1;
		Composite predictionSquare = getWidgetFactory().createComposite(rest);
		predictionSquare.setLayoutData(f);
		predictionSquare.setLayout(lajt);
		
		GridData predictionGridData = new GridData(GridData.FILL_HORIZONTAL);
		predictionGridData.heightHint = 100;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The superclass stores part and selection; getSelectedEditParts later reads the selection
		// back through getSelection.
		super.setInput(part, selection);
		part = getPart();
		
		if(selection instanceof IStructuredSelection) {
			// Only the first selected element drives what is displayed, while the commands apply
			// to the whole selection.
			Object o = ((IStructuredSelection)selection).getFirstElement();
			// A selected description compartment is replaced by its owning node so its styles can
			// be read.
			if(o instanceof DescriptionCompartmentEditPart)
				o = ((DescriptionCompartmentEditPart)o).getParent();
			if(o instanceof NodeEditPart || o instanceof LINoteEditPart) {
				EditPart c = (EditPart)o;
				final FontStyle fs = (FontStyle) ((NodeImpl) c.getModel()).getStyle(NotationPackage.eINSTANCE.getFontStyle());
				final ShapeStyle sh = (ShapeStyle) ((NodeImpl) c.getModel()).getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
				
				// Disposing first keeps each selection change from leaving an unreleased native
				// font behind.
				font.dispose();
				font = new Font(Display.getCurrent(), fs.getFontName(), fs.getFontHeight(), fs.getFontColor());
				fontColor = DiagramColorRegistry.getInstance().getColor(fs.getFontColor());
				
				// Shows the label and the stored font height, for example a height of 12 appends
				// the size text, a space and 12.
				fontLabel.setText(Messages.NotePropertySection_ChangeFontLabel + FONT_LABEL_INFIX + Messages.NotePropertySection_Size + " " + fs.getFontHeight() + ""); //$NON-NLS-1$ //$NON-NLS-2$
				
				// Only nodes of type NOTE get real color and width values and editable controls;
				// other nodes keep their font display but have the color and width controls
				// disabled.
				if( ((Node)c.getModel()).getType().equals(ViewType.NOTE) ) {
					fillColor = DiagramColorRegistry.getInstance().getColor(sh.getFillColor());
					lineColor = DiagramColorRegistry.getInstance().getColor(sh.getLineColor());
					lineWidth = sh.getLineWidth();
					
					lineWidthSpinner.setEnabled(editable);
					fillColorSwatch.setEnabled(editable);
					fillColorButton.setEnabled(editable);
					fontButton.setEnabled(editable);
					lineColorSwatch.setEnabled(editable);
					lineColorButton.setEnabled(editable);
					
					// A color lookup may yield null, in which case the swatch keeps its previous
					// background.
					if(fillColor != null)
						fillColorSwatch.setBackground(fillColor);
					if(lineColor != null)
						lineColorSwatch.setBackground(lineColor);
					fillColorSwatch.redraw();
					lineColorSwatch.redraw();
					// Pushes the model's width into the spinner so it matches the selected note.
					lineWidthSpinner.setSelection(lineWidth);
				} else {
					// The font button is not touched here, so its enabled state is left as it was.
					lineWidthSpinner.setEnabled(false);
					fillColorSwatch.setEnabled(false);
					fillColorButton.setEnabled(false);
					lineColorSwatch.setEnabled(false);
					lineColorButton.setEnabled(false);
					// White swatches signal that color editing does not apply to this node.
					fillColorSwatch.setBackground(ColorConstants.white);
					lineColorSwatch.setBackground(ColorConstants.white);
				}
			}
		}
	}
	
	/**
	 * Collects every selected NoteEditPart or TextCompartmentEditPart in selection order; any
	 * other element is skipped, and a non-structured selection yields an empty list, so the
	 * commands then change nothing.
	 */
	private List<EditPart> getSelectedEditParts() {
		final List<EditPart> selectedEditParts = new ArrayList<EditPart>();
		
		final ISelection s = getSelection();
		if(s instanceof IStructuredSelection) {
			final IStructuredSelection ss = (IStructuredSelection) s;
			
			final Iterator it = ss.toList().iterator();
			while(it.hasNext()) {
				final Object o = it.next();
				if(o instanceof NoteEditPart || o instanceof TextCompartmentEditPart) {
					selectedEditParts.add((EditPart)o);
				}
			}
		}
		
		return selectedEditParts;
	}
}
