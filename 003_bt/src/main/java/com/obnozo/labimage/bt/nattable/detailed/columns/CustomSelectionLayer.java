/*
 * Adds paste support to NatTable's selection layer by registering a PasteDataCommandHandler bound
 * to this layer, after the standard selection command handlers.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import org.eclipse.nebula.widgets.nattable.layer.IUniqueIndexLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

/**
 * Selection layer that additionally registers a PasteDataCommandHandler.
 */
public class CustomSelectionLayer extends SelectionLayer{

	public CustomSelectionLayer(IUniqueIndexLayer underlyingLayer) {
		super(underlyingLayer);
	}

    @Override
    protected void registerCommandHandlers() {
		super.registerCommandHandlers();
		registerCommandHandler(new PasteDataCommandHandler(this));
	}
}
