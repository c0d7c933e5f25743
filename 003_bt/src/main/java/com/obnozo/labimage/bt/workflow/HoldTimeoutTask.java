/*
 * Runs on the UI thread after a long press and shows the repeat prompt, unless a release has
 * already set handled.
 */
package com.obnozo.labimage.bt.workflow;

class HoldTimeoutTask implements Runnable
{
	
	final CommandHoldListener listener;
	
	HoldTimeoutTask(CommandHoldListener btDefaultWorkflowPage) 
	{
		this.listener = btDefaultWorkflowPage;
	}
	
	@Override
	public void run() 
	{
		if (!listener.handled) {
			listener.handled = true;
			listener.promptAndRepeatCommand();
		}
	}
}
