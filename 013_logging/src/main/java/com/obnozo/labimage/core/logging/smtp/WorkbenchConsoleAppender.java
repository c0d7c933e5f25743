package com.obnozo.labimage.core.logging.smtp;

import com.obnozo.labimage.core.logging.console.ConsoleAppender2;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.ui.PlatformUI;

public class WorkbenchConsoleAppender extends org.apache.log4j.ConsoleAppender {

	/**
	 *  The shared instance that also receives the events while the workbench runs.
	 */
	private final ConsoleAppender2 workbenchSink = ConsoleAppender2.getInstance();
	
	public WorkbenchConsoleAppender(Layout layout) {
		super(layout);
	}
	
	@Override
	public void append(LoggingEvent event){
		if(!(event.getMessage() instanceof LIGlpObject) ) {
			super.append(event);
			
			if (!PlatformUI.isWorkbenchRunning()) {
				//workbench was not started yet 
				//-> write all output on console
				return;
			}

			workbenchSink.writeEvent(event);
		}
	}
}
