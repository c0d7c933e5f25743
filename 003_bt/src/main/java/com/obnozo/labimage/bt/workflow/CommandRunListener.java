/*
 * Runs a command when its hyperlink is pressed, taking the parameters from the page's
 * getParameters for that command id. An exception of any kind is printed and does not reach the
 * widget.
 */
package com.obnozo.labimage.bt.workflow;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CommandRunListener implements Listener
{
	/**
	 * Page that supplies the command parameters
	 */
	private final BtWorkflowPage page;

	 /**
	  * Command to be run
	  */
    private final Command command;

    CommandRunListener(BtWorkflowPage btWorkflowPage, Command command) 
	{
		this.page = btWorkflowPage;
		this.command = command;
	}

	@Override
     public void handleEvent(Event e) 
	{
         try {
			// The trigger and the application context are null.
			this.command.executeWithChecks(
			         new ExecutionEvent(
			                 command,
			                 page.getParameters(
			                         command.getId()
			                 ),
			                 null, null
			         )
			 );
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        

     }
}
