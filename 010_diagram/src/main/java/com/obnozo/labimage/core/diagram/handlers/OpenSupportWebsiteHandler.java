package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.program.Program;

/**
 * This class is responsible for opening the support website.
 * 
 * The url of the website is defined in {@link Messages}
 */
public class OpenSupportWebsiteHandler extends AbstractHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException{
		Program.launch(Messages.OpenSupportWebsite_0);
		return null;
	}
}
