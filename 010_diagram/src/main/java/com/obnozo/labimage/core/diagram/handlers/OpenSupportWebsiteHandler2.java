package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

/**
 * This handler opens the default web browser 
 * with the specific website for support.
 *
 */
public class OpenSupportWebsiteHandler2 extends AbstractHandler {

	public OpenSupportWebsiteHandler2() {
		super();
	}
	
	@Override
	public Object execute(ExecutionEvent event) 
		throws ExecutionException {
		
		String url = Messages.OpenSupportWebsite_0;
		Program.launch(url);
		
		return null;
	}
}
