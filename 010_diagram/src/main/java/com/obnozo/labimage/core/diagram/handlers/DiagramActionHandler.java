/*
 * Starts BundleVerifier's verification each time the command runs; it ignores the event and
 * returns null.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.dongle.BundleVerifier;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DiagramActionHandler extends AbstractHandler {



	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BundleVerifier.getInstance().startVerification();
		return null;
	}

}
