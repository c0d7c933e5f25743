package macro.external.presentation;

/**
 * State of the macro being played: whether one runs and whether it is paused.
 * The idle lock looks at it, and a hardware command's pause button pauses the macro.
 */
public class LIPlayMacroCommandHandler {

	private static volatile boolean running = false;

	private static volatile boolean pause = false;

	/**
	 * @return true while a macro is being played
	 */
	public static boolean isRunning() {
		return running;
	}

	/**
	 * @return true when the played macro is paused
	 */
	public static boolean isPause() {
		return pause;
	}

	/**
	 * Pauses the macro being played; it goes on when the user resumes it.
	 */
	public static void pauseMacro() {
		pause = true;
	}
}
