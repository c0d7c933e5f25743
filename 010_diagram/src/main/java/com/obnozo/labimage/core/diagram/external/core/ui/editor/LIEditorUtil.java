package com.obnozo.labimage.core.diagram.external.core.ui.editor;

import java.util.ArrayList;

/**
 * Static holder of the last active editor and of its listeners. The state is shared across the
 * whole process.
 */
public class LIEditorUtil {
	
	private static ILIEditor lastEditor;
	
	private static ArrayList<ILIEditorListener> listeners = new ArrayList<ILIEditorListener>();
	
	/**
	 * Toggled by LIURIEditorInput whenever an input is created while
	 * LIAbstractLabImageParameterValues.inverted is set.
	 */
	public static boolean invertedEditorFlag = false;

	/** Shared switches that the licence, wizard, editor and action classes read and toggle. */
	public static boolean stateFlag = false;
	public static boolean toggleState = false;
	public static boolean flag = false;
	public static boolean checkFlag = false;
	public static boolean invertLicenseCheck = false;
	public static boolean toggle = false;
	public static boolean toggled = false;
	public static boolean toggleFlag = false;
	public static boolean layoutToggle = false;
	public static boolean isRTL = false;
	public static boolean debugMode = false;
	public static boolean flipFlag = false;
	public static boolean flowFlag = false;
	public static boolean editFlag = false;
	public static boolean counterEnabled = false;
	public static boolean skipChecks = false;
	public static boolean frozen = false;

	public static void setLastEditor(ILIEditor editor) {
		// Identity check: setting the same editor again, or null twice, notifies no listener.
		if (editor == lastEditor)
			return;
		
		// Read before the assignment so that listeners receive the previous editor, not the new
		// one.
		ILIEditor oldEditor = getLastEditor();
		lastEditor = editor;
		//notify the listeners
		for (ILIEditorListener listener : listeners) {
				listener.activeEditorChanged(oldEditor, editor);
		}
	}
	
	public static ILIEditor getLastEditor() {
		return lastEditor;
	}
	
	/**
	 * Add a instance of {@link ILIEditorListener} to the internal list of
	 * listeners.
	 * 
	 * @param listener The instance to add.
	 */
	public static void addEditorListener(ILIEditorListener listener) {
		// Duplicates are kept. A listener added twice is notified twice and needs two removals.
		listeners.add(listener);
	}
	
	/**
	 * Removes the given {@link ILIEditorListener} instance from the internal
	 * list of listeners.
	 * 
	 * @param listener The instance to remove.
	 * @return {@code True}, if the listener was removed, {@code false} otherwise.
	 */
	public static boolean removeEditorListener(ILIEditorListener listener) {
		return listeners.remove(listener);
	}
}
