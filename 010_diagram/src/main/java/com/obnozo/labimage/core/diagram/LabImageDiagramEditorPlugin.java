package com.obnozo.labimage.core.diagram;

import com.obnozo.labimage.core.diagram.document.DiagramDocumentProvider;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.logging.external.LILog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This is the central singleton for the LabImage diagram editor plug-in. 
 * Provides convenient access to the diagram document-provider. 
 */
public class LabImageDiagramEditorPlugin extends AbstractUIPlugin {
	private static final LILog logger;
	
	/** Context Id */
	public static final String UADM_CONTEXT;
	
	/**
	 * The thumbnail size.
	 */
	public static final int THUMBNAIL_SIZE = 200;

	/**
	 * The plug-in id.
	 */
	public static final String ID;

	/** 
	 * Preferences hint used to map this plug-in's preference store to the 
	 * Preferences dialog
	 * 
	 * @see org.eclipse.core.runtime.Plugin#getPreferenceStore() 
	 * @see org.eclipse.gmf.runtime.common.ui.preferences.PreferencesDialog 
	 */
	public static final PreferencesHint DIAGRAM_PREFERENCES_HINT;

	private static LabImageDiagramEditorPlugin instance;

	/**
	 * An adapter factory
	 */
	private ComposedAdapterFactory adapterFactory;
	
	private DiagramDocumentProvider documentProvider;

	// Decodes the plug-in id and the context id
	static {
		String encoded = "";
		int next = -1;
		String id = null;
		String context = null;
		decode: do {
			int state = next;
			char chars[] = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int total = length;
			char buffer[] = chars;
			boolean check;
			if (length == 1)
				check = false;
			else
				check = true;
			do {
				if (!check) {
					char target[] = buffer;
					int index = pos;
					do {
						char ch = target[index];
						int key;
						switch (pos % 5) {
						case 0:
							key = 7;
							break;

						case 1:
							key = 77;
							break;

						case 2:
							key = 57;
							break;

						case 3:
							key = 73;
							break;

						default:
							key = 87;
							break;
						}
						target[index] = (char) (ch ^ key);
						pos++;
						length = total;
						if (length == 0)
							break;
						target = buffer;
						index = total;
					} while (true);
					check = true;
					continue;
				}
				length = total;
				if (length <= pos)
					break;
				check = false;
			} while (true);
			String value = (new String(buffer)).intern();
			int lengthCopy = total;
			switch (state) {
			case 0:
				context = value;
				break decode;

			default:
				id = value;
				encoded = "";
				next = 0;
				break;
			}
		} while (true);
		ID = id;
		UADM_CONTEXT = context;
		logger = new LILog(LabImageDiagramEditorPlugin.class);
		DIAGRAM_PREFERENCES_HINT = new PreferencesHint(ID);
	}
	
	/**
	 * Creates an instance of the LabImageDiagramEditorPlugin.
	 */
	public LabImageDiagramEditorPlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		LILog.initLogger(LIHelperLabImage.getPlatformBuildId());
		super.start(context);
		instance = this;
		adapterFactory = createAdapterFactory();
		PreferencesHint.registerPreferenceStore(DIAGRAM_PREFERENCES_HINT, getPreferenceStore());
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		adapterFactory.dispose();
		adapterFactory = null;
		instance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static LabImageDiagramEditorPlugin getInstance() {
		return instance;
	}

	/**
	 * Creates an adapter factory
	 */
	protected ComposedAdapterFactory createAdapterFactory() {
		List<AdapterFactory> factories = new ArrayList<AdapterFactory>();
		fillItemProviderFactories(factories);
		return new ComposedAdapterFactory(factories);
	}

	/**
	 * Fills item providers factories
	 */
	protected void fillItemProviderFactories(List<AdapterFactory> factories) {
		factories.add(new ResourceItemProviderAdapterFactory());
		factories.add(new ReflectiveItemProviderAdapterFactory());
	}

	/**
	 * Returns an adapter factory
	 */
	public AdapterFactory getItemProvidersAdapterFactory() {
		return adapterFactory;
	}

	/**
	 * Gets an image descriptor for a specified model element
	 */
	public ImageDescriptor getItemImageDescriptor(Object item) {
		IItemLabelProvider labelProvider = (IItemLabelProvider) adapterFactory
				.adapt(item, IItemLabelProvider.class);
		if (labelProvider != null) {
			return ExtendedImageRegistry.getInstance().getImageDescriptor(
					labelProvider.getImage(item));
		}
		return null;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *            the path
	 */
	public static ImageDescriptor getBundledImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(ID, path);
	}

	/**
	 * Returns an image descriptor for the image file at the given path. An
	 * absolute path with more than one segment starts with the plug-in id.
	 * 
	 * @param path
	 *            the path
	 */
	public static ImageDescriptor findImageDescriptor(String path) {
		IPath p = new Path(path);
		if (p.isAbsolute() && p.segmentCount() > 1) {
			return AbstractUIPlugin.imageDescriptorFromPlugin(p.segment(0), p
					.removeFirstSegments(1).makeAbsolute().toString());
		} else {
			return getBundledImageDescriptor(p.makeAbsolute().toString());
		}
	}

	public Image getBundledImage(String path) {
		Image image = getImageRegistry().get(path);
		if (image == null) {
			getImageRegistry().put(path, getBundledImageDescriptor(path));
			image = getImageRegistry().get(path);
		}
		return image;
	}

	/**
	 * Returns string from plug-in's resource bundle
	 */
	public static String getString(String key) {
		return Platform.getResourceString(getInstance().getBundle(), "" + key);
	}

	/**
	 * Returns the diagram document provider.
	 */
	public DiagramDocumentProvider getDocumentProvider() {
		if (documentProvider == null) {
			documentProvider = new DiagramDocumentProvider();
		}
		return documentProvider;
	}
	
	/**
	 * Logs an error message to the platform error log.
	 * 
	 * @param message the error message
	 */
	public void logError(String message) {
		logError(message, null);
	}

	/**
	 * Logs an error message an exception to the platform error log.
	 * 
	 * @param message the error message
	 * @param e the exception that caused the error, or {@code null}
	 */
	public void logError(String message, Throwable e) {
		if (message == null && e != null) {
			message = e.getMessage();
		}
		getLog().log(new Status(IStatus.ERROR, ID, 0, message, e));
		debug(message, e);
	}

	/**
	 * Logs an information message to the platform error log.
	 * 
	 * @param message the information message
	 */
	public void logInfo(String message) {
		logInfo(message, null);
	}

	/**
	 * Logs an information message an exception to the platform error log.
	 * 
	 * @param message the information message
	 * @param e the exception that caused the error, or {@code null}
	 */
	public void logInfo(String message, Throwable e) {
		if (message == null && e != null) {
			message = e.getMessage();
		}
		getLog().log(new Status(IStatus.INFO, ID, 0, message, e));
		debug(message, e);
	}

	private void debug(String message, Throwable e) {
		if (!isDebugging()) {
			return;
		}
		if (message != null) {
			logger.debug(message);
		}
		if (e != null) {
			e.printStackTrace();
		}
	}
}
