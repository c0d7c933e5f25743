/*
 * Logs out behind the progress spinner, with no device and no touch process. runProcess announces
 * indeterminate progress, then runs a parameterless platform command on the display thread. Next
 * it calls the current database configurator provider's actionOnShutDown on the worker thread, and
 * finally disposes this composite on the display thread. It always reports success, and both
 * follow-up methods are empty.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.Messages;

import org.eclipse.swt.widgets.Composite;

public class LogoutTouch extends CompositeTouchProgress{
	/**
	 * Returned as the header text.
	 */
	private String title;
	
	public LogoutTouch(Composite parent, String title) {
		// Passes null for both the device and the touch process.
		super(parent, null, null);
		this.title = title;
	}

	@Override
	public String getHeaderText(){
		return title;
	}

	@Override
	protected boolean runProcess(DeviceInstance deviceInstance) {
		LIProgressEvent LIProgressEvent = new LIProgressEvent(null, this, Messages.Logout, -1, false, true);
        LIHelperPlatform.showProgressInformation(LIProgressEvent);
		// syncExec makes the worker wait, so actionOnShutDown starts only after the command has
		// finished.
		LIHelperPlatform.getDisplay().syncExec(new Runnable()
		{
			private static final String command;

			// Decodes the command id
			static
			{
				char[] chars = "".toCharArray();
				int length = chars.length;
				int pos = 0;
				int limit = length;
				char[] buffer = chars;
				int state;
				if (length == 1)
				{
					state = 0;
				}
				else
				{
					state = 1;
				}
				while (true)
				{
					if (state == 0)
					{
						char[] work = buffer;
						int at = pos;
						while (true)
						{
							char ch = work[at];
							int key;
							switch (pos % 5)
							{
								case 0:
									key = 56;
									break;
								case 1:
									key = 81;
									break;
								case 2:
									key = 79;
									break;
								case 3:
									key = 110;
									break;
								default:
									key = 48;
									break;
							}
							work[at] = (char) (ch ^ key);
							pos++;
							if ((limit = limit) != 0)
							{
								break;
							}
							work = buffer;
							at = limit;
						}
						state = 1;
						continue;
					}
					if ((limit = limit) <= pos)
					{
						String decoded = new String(buffer).intern();
						command = decoded;
						break;
					}
					state = 0;
				}
			}

			@Override
			public void run() 
			{
				// The command receives no parameter map.
				LIHelperPlatform.executeCommand(command, null);
			}
		});
		// Runs on the worker thread, between the command and the dispose.
		LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().actionOnShutDown();
		LIHelperPlatform.getDisplay().syncExec(new Runnable()
		{
			@Override
			public void run() 
			{
				// CompositeTouchProgress.dispose also unregisters the paint and progress
				// listeners.
				dispose();
			}
		});	  
		return true;
	}

	/**
	 * handleResult still calls this after the dispose in runProcess, so touching this widget here
	 * would hit a disposed control.
	 */
	@Override
    public void showNextComposite()
    {
		// Do nothing
    }

	@Override
    public void showCompositeOnError()
    {
		// Do nothing
    }
}
