/*
 * Gathers static helpers for the diagram editor. Three of them reach the
 * LabImageDiagramEditorPlugin singleton for the preference store, error logging and the adapter
 * factory. The rest forward to methods inherited from LabImageHelper, covering folder lookup,
 * project lifecycle notifications, checks such as free disk space, and a calibration chart. The
 * fire* methods pass the project, and the editor or editor input where given, straight to the
 * matching notify or can* method; those that return a boolean hand back the superclass answer
 * unchanged. A constant is also built at class load by a private character-wise XOR routine.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.demo.LabImageHelper;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.jfree.chart.JFreeChart;

public class LIHelperLabImage extends LabImageHelper {

	/**
	 * Set during class initialisation by running stringDecode on the literal; a static method can
	 * be called from a field initialiser no matter where it is declared.
	 */
	public static final String PLUGIN_ID = stringDecode("");

	public static final int THUMBNAIL_SIZE = 200;
	
	public static boolean enabled = false;
	
	/** Reverses the XOR obfuscation of a string constant. */
	private static String stringDecode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters: index 7 gives 7 % 5 = 2 and takes the case 2
			// key, and index 10 starts the cycle again.
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 3;
				break;
			}
			// The cast is needed because ^ on a char and an int yields an int; applying the same
			// key twice restores the original character.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled copy, so equal decoded results are the same String object.
		return new String(chars).intern();
	}
	
	/**
	 * Each of these three methods looks up the plugin singleton on every call instead of keeping a
	 * reference.
	 */
	public static IPreferenceStore getPreferenceStoreLabImage(){
		return LabImageDiagramEditorPlugin.getInstance().getPreferenceStore();
	}
	
	public static void logError(String message, Throwable e) {
		LabImageDiagramEditorPlugin.getInstance().logError(message, e);
	}
	
	public static AdapterFactory getItemProvidersAdapterFactory() {
		return LabImageDiagramEditorPlugin.getInstance().getItemProvidersAdapterFactory();
	}
	
	
	public static ArrayList<String> getApplicationFolderNames(String name)
	{
		return findFolderNames(name);
	}
	
	public static String getPlatformBuildId()
	{
		return readConfigValue();
	}
	
	public static boolean canSaveProject(Project project)
	{
		return canOpenProject(project);
	}
	
	public static Map<String, String> getSaveOptions()
	{
		return createPropertyMap();
	}
	
	public static void fireAfterCreateProject(Project project)
	{
		notifyProjectCreated(project);
	}
	
	public static boolean fireBeforeOpenEditor(final Project prj, final LIURIEditorInput editorInput)
	{
		return canOpenEditor(prj, editorInput);
	}
	
	public static void fireBeforeSave(Project project)
	{
		notifyBeforeSave(project);
	}
	
	public static void fireBeforeClose(Project project, IEditorPart editor)
	{
		notifyBeforeClose(project, editor);
		
	}
	
	public static void fireAfterDeleteProject(Project p)
	{
		notifyProjectDeleted(p);
	}
	
	
	public static void fireAfterChangeProjectStatus(Project currentProject)
	{
		notifyProjectStatusChanged(currentProject);
	}
	
	
	public static boolean checkFreeDiskSpace()
	{
		return hasFreeDiskSpace();
	}
	
	public static boolean isUserIdentificationRequired()
	{
		return isNetDbAvailable();
	}

	public static String getCurrentProjectType()
	{
		return getCurrentStateValue();
	}
	
	public static List<Object> collectChildren(Folder folder)
	{
		return getFolderContents(folder);
	}
	
	public static boolean containsProjectsInUse(Folder folder)
	{
		return isFolderInUse(folder);
	}

	public static JFreeChart createCalibrationChart(Calibration calibration, ImagePlus image)
	{
		return createCalibrationChart2(calibration, image);
	}
	
}
