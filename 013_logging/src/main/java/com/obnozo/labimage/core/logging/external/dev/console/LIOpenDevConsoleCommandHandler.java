package com.obnozo.labimage.core.logging.external.dev.console;

import com.obnozo.labimage.core.logging.LoggerWrapper;
import com.obnozo.labimage.core.logging.console.ConsoleAppender2;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.console.ConsolePlugin;

/**
 * The Class LIOpenDevConsoleCommandHandler.
 */
public class LIOpenDevConsoleCommandHandler implements IHandler {
	
	/** The view id. */
	private static final String viewId = decode("");
	
	/** The dev console. */
	ConsoleAppender2 devConsole;
	
	public static boolean consoleToggle = false;
	
	/**
	 * Instantiates a new open dev console command handler.
	 */
	public LIOpenDevConsoleCommandHandler() {
		boolean tmp = consoleToggle;
		devConsole = ConsoleAppender2.getInstance();
		if(LoggerWrapper.logsToggled == true) {
			consoleToggle = !tmp;
		}
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 *
	 * @param encoded the obfuscated string
	 * @return the plain, interned string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Gets the view id.
	 *
	 * @return the view id
	 */
	protected String getViewId() {
		return viewId;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#addHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#dispose()
	 */
	@Override
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		boolean tmp = consoleToggle;
		
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(devConsole.getConsole());
		
		if(tmp == true) {
			LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#isHandled()
	 */
	@Override
	public boolean isHandled() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#removeHandlerListener(org.eclipse.core.commands.IHandlerListener)
	 */
	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
}
