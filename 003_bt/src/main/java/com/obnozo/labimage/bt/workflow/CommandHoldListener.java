/*
 * Tells a short click from a long press on a command button. mouseDown records the press time and
 * starts a thread that polls the clock. If the press lasts over a second, the thread posts a
 * HoldTimeoutTask to the UI thread, which asks for a repeat count and runs the command that many
 * times. mouseUp runs the command once, with a column type chosen by the Alt key. Both paths check
 * and set the shared handled flag, so once one has acted the other does nothing.
 */
package com.obnozo.labimage.bt.workflow;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.detailed.columns.StripTableColumnsUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Listener for handling long button presses
 *
 */
class CommandHoldListener extends MouseAdapter {
    
    /**
     * Encoded string constants, decoded once when the class is loaded.
     */
    private static final String[] STRINGS = {
        decode(""), decode("")
    };
    
    private final Command command;
    
    /**
     * Time of the press in milliseconds, read by the watcher thread.
     */
    private long pressTime = 0;
    
    /**
     * Package-private so HoldTimeoutTask can read and set it; false after each press until a path
     * acts on it.
     */
    boolean handled = false;
                            
    /**
     * One Runnable is reused for every press, and each mouseDown starts a new thread that runs it.
     */
    private Runnable holdWatcher = new HoldWatcher();
    
    CommandHoldListener(BtWorkflowPage btWorkflowPage, Command command) 
	{
		this.command = command;
	}

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Same position-based XOR as the page's decoder, with the keys 105, 40, 2, 77, 123;
            // for example index 9 gives 9 % 5 = 4 and key 123.
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    class HoldWatcher implements Runnable 
    {
        
        @Override
		public void run() {
            // Loops until the press is handled or more than 1000 ms have passed since pressTime;
            // after posting the task it stops, and the task checks handled again on the UI thread.
            while (!handled) {
                if (System.currentTimeMillis() - pressTime > 1000){
                    // asyncExec moves the dialog work onto the UI thread, the only thread that may
                    // use SWT widgets.
                    Display.getDefault().asyncExec(new HoldTimeoutTask(CommandHoldListener.this));
                    break;
                }
            }
        }
        
    }
    
    @Override
	public void mouseDown(MouseEvent e) {
        // The flag is reset and the time stored before the watcher thread starts, so the thread
        // sees this press's state.
        handled = false;
        pressTime = System.currentTimeMillis();
        new Thread(holdWatcher).start();        
    }
    
    @Override
	public void mouseUp(final MouseEvent e) {
        if (!handled){
            // Setting handled first ends the watcher's loop and makes any HoldTimeoutTask that
            // runs later do nothing.
            handled = true;
                    
            try {
				// If Alt is held at release, the subtest column type is chosen; otherwise the test
				// column type.
				boolean altKeyPressed = (e.stateMask & SWT.ALT ) != 0;
                    
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put(STRINGS[1], altKeyPressed ? StripTableColumnsUtil.COLUMN_TYPE_SUBTEST : StripTableColumnsUtil.COLUMN_TYPE_TEST);
				
				// The column type goes to the command in the parameter map; the trigger and the
				// application context are null.
				command.executeWithChecks(
					new ExecutionEvent(
							command,
							parameters, 
							null, 
							null)
				);
				
			} 
			catch (ExecutionException|NotDefinedException|NotEnabledException|NotHandledException e1) {
				e1.printStackTrace();
			}
            
        }    
    }
    
    final void promptAndRepeatCommand() {
    	// Runs on the UI thread. The dialog starts with the last count saved in the plugin
    	// preferences, and NumberInputValidator keeps OK disabled until the text is an integer of
    	// at least 1.
    	InputDialog dialog = new InputDialog(
    			new Shell(), 
    			Messages.WorkflowPageBtDefault_3, 
    			Messages.WorkflowPageBtDefault_4,
    			ActivatorBt.getDefault().getPreferenceStore().getString(STRINGS[0]),
    			new NumberInputValidator(this));
    	
    	int result = dialog.open();
    		
    	if (result == Dialog.OK) {
    		// The accepted count is saved so the next prompt starts with it.
    		ActivatorBt.getDefault().getPreferenceStore().setValue(STRINGS[0], dialog.getValue());
    		// The validator has only let through integers of at least 1, so parsing succeeds;
    		// entering 3 runs the command three times.
    		int iterations = Integer.parseInt(dialog.getValue());
    		for (int i = 0; i < iterations; i++){
				try {
					// Repeated runs use an empty ExecutionEvent, so unlike a click they carry no
					// column type; each failure is printed and the loop goes on.
					command.executeWithChecks(new ExecutionEvent());
				} 
				catch (ExecutionException|NotDefinedException|NotEnabledException|NotHandledException e1) {
					e1.printStackTrace();
				}
    		}
    	}
    }
    

}
