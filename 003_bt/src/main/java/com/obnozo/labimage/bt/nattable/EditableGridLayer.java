/*
 * Extends the NatTable grid layer with an optional editing setup. Cells are not editable unless
 * some other configuration registers an editable rule for them. The setup also adds key, click and
 * paste bindings that start editing. Calling init with true registers the command handlers and
 * then a default grid configuration whose editing handler and editing UI parts are replaced by the
 * anonymous classes below.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.copy.action.PasteDataAction;
import org.eclipse.nebula.widgets.nattable.data.validate.DefaultDataValidator;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.action.KeyEditAction;
import org.eclipse.nebula.widgets.nattable.edit.action.MouseEditAction;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditBindings;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditConfiguration;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.config.DefaultGridLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellPainterMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.LetterOrDigitKeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.SWT;

public class EditableGridLayer extends GridLayer{

	public EditableGridLayer(boolean useDefaultConfiguration) {
		super(useDefaultConfiguration);
	}

	public EditableGridLayer(ILayer bodyLayer, ILayer columnHeaderLayer, ILayer rowHeaderLayer, ILayer cornerLayer, boolean useDefaultConfiguration) {
		super(bodyLayer, columnHeaderLayer, rowHeaderLayer, cornerLayer, useDefaultConfiguration);
	}
	
	public EditableGridLayer(ILayer bodyLayer, ILayer columnHeaderLayer, ILayer rowHeaderLayer, ILayer cornerLayer) {
		super(bodyLayer, columnHeaderLayer, rowHeaderLayer, cornerLayer);
	}

	/**
	 * Reverses the XOR masking of an embedded string.
	 */
	private static String decode(String masked) {
		// Every character is XORed with a mask selected by its index modulo 5, using a different
		// mask set from the other handlers in this package, and the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 51;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Registers the command handlers and, if requested, an editing setup
	 * whose cells are never editable by default.
	 */
	protected void init(boolean useEditConfiguration) {
		// Command handlers are registered first and on every call, whether or not the editing
		// configuration is added.
		registerCommandHandlers();
		if (useEditConfiguration) {
			// Overriding only the two editing hooks keeps the rest of
			// DefaultGridLayerConfiguration, such as styling and selection, unchanged.
			addConfiguration(new DefaultGridLayerConfiguration(this) {
				@Override
				protected void addEditingHandlerConfig() {
					addConfiguration(new DefaultEditConfiguration() {
						@Override
						public void configureRegistry(IConfigRegistry configRegistry) {
							// NEVER_EDITABLE is the registry-wide fallback. A cell becomes
							// editable only where another configuration registers a rule for one
							// of its labels, because label-specific registrations take precedence
							// over the default.
							configRegistry.registerConfigAttribute(
								EditConfigAttributes.CELL_EDITABLE_RULE, 
								IEditableRule.NEVER_EDITABLE);
							// The two flags tell the text editor to commit on up/down arrow keys
							// and to move the selection when Enter is pressed.
							configRegistry.registerConfigAttribute(
								EditConfigAttributes.CELL_EDITOR, 
								new TextCellEditor(true, true));
							// The default validator accepts any value, so commits are not blocked
							// here.
							configRegistry.registerConfigAttribute(
								EditConfigAttributes.DATA_VALIDATOR, 
								new DefaultDataValidator());
						}
					});
				}

				@Override
				protected void addEditingUIConfig() {
					addConfiguration(new DefaultEditBindings() {
						// Computed once per bindings instance and used by both mouse matchers, so
						// click-to-edit applies only to cells carrying this label.
						private final String cellEditorLabel = decode("");
						@Override
						public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
							// The static flag is read once, at the time the bindings are
							// configured, not on each key or mouse event.
							boolean disabled = PersistentNatTable.disabled;

							// start editing with the space key
							uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.NONE, SWT.SPACE), new KeyEditAction());
							
							// start editing with F2
							uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.NONE, SWT.F2), new KeyEditAction());
							
							// start editing with printable keys
							uiBindingRegistry.registerKeyBinding(new LetterOrDigitKeyEventMatcher(), new KeyEditAction());
							
							// start editing with printable keys while shift is pressed
							uiBindingRegistry.registerKeyBinding(new LetterOrDigitKeyEventMatcher(SWT.MOD2), new KeyEditAction());
							
							// start editing after a single click
							uiBindingRegistry.registerSingleClickBinding(
									new ComboBoxCellMatcher(cellEditorLabel, MouseEventMatcher.LEFT_BUTTON), 
									new MouseEditAction());
							
							// start editing in text editors after a double click
							uiBindingRegistry.registerDoubleClickBinding(
									new CellPainterMouseEventMatcher(cellEditorLabel, MouseEventMatcher.LEFT_BUTTON, TextPainter.class), 
									new MouseEditAction());
							
							// start editing with backspace and delete
							uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.BS), new KeyEditAction());
							// Backspace and Delete are matched with no modifier, so editing begins
							// on the plain key press.
							uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.DEL), new KeyEditAction());
							
							// paste with MOD1+V
							uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'v'), new PasteDataAction());
							
							if (disabled)
								EmfCommandFlags.emfEditingDisabled = 
								!EmfCommandFlags.emfEditingDisabled;
						}
					});
				}
				
				
			});
		}
		
	}

	
}
