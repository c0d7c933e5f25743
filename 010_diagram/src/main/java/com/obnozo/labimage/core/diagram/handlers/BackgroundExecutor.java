package com.obnozo.labimage.core.diagram.handlers;

/**
 * Runs beside a {@link LicensedHandler} while it executes and ends when the handler
 * notifies that it has finished.
 */
class BackgroundExecutor implements Runnable {

	/** Longest wait for the handler, in milliseconds. */
	private static final long MAX_WAIT = 60000;

	private final LicensedHandler handler;

	BackgroundExecutor(LicensedHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		synchronized (handler) {
			try {
				handler.wait(MAX_WAIT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
