/*
 * A touch page that lets the user browse to a file and hands its path on through a
 * DeviceInstanceFile. initContent builds a header row, holding a directory-up button and a
 * read-only path field, above a FileListTable. The page registers itself as the table's
 * file-changed listener, so the field shows each file the table reports. The bottom buttons either
 * go back through handlePrevious, climb one directory, or, when the selection is a regular file
 * whose path passes the length check, write its absolute path into deviceFile and call handleNext.
 * The path field's font key is set by a static initializer when the class loads, before any
 * instance is built.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.touch.filetable.FileListTable;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILIFileChangedListener;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.Messages;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class FileChooserTouch  extends LICompositeTouch implements ILIFileChangedListener{

	/**
	 * Supplied by the constructor and updated in place by the right button; the same object goes
	 * to handleNext and is returned by getDeviceInstanceFile.
	 */
	private DeviceInstanceFile deviceFile = null;

	private boolean nextPressed = false;

	protected abstract void handlePrevious();
	protected abstract void handleNext(DeviceInstanceFile deviceInstanceFile);
	protected abstract IPreferenceStore getPreferenceStore();

	/**
	 * Created by initContent during construction and used by every button listener;
	 * setFilterExtensions guards against it being null or disposed.
	 */
	FileListTable fileBrowser;
	private Text pathText;
	private final String startPath;

	/**
	 * initContent runs inside this constructor and calls getPreferenceStore, an abstract method,
	 * before the subclass's own field initialisers have run, so an implementation must not rely on
	 * its instance fields.
	 */
	public FileChooserTouch(Composite parent, ILITouchProcess process, String path, DeviceInstanceFile deviceInstanceFile) {
		super(parent, process);
		startPath = path;
		this.deviceFile = deviceInstanceFile;
		initContent();
	}

	@Override
	public Composite createButtonsOnBottom(Composite parent) {
		Composite compButtons = new Composite(parent, SWT.NONE);
		GridLayout gLayout = new GridLayout(5, false);
		gLayout.marginWidth = 0;
		gLayout.marginHeight = 0;
		gLayout.horizontalSpacing = 0;
		compButtons.setLayout(gLayout);
		compButtons.setLayoutData(new GridData(GridData.FILL_BOTH));

		//left button
		LIButtonTouch buttonLeft = new LIButtonTouch(compButtons, LIHelperTouchGui.getImage(IMAGE.LEFT_CIRCLE));
		GridData gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalAlignment = GridData.BEGINNING;
		buttonLeft.setLayoutData(gData);
		buttonLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				handlePrevious();
			}
		});


		LIButtonTouch buttonTreeUp = new LIButtonTouch(compButtons, LIHelperTouchGui.getImage(IMAGE.DIRECTORY_UP));
		buttonTreeUp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Does nothing when no directory is set, or at a file-system root, where
				// getParentFile returns null.
				if (fileBrowser.getCurrentDirectory() == null || fileBrowser.getCurrentDirectory().getParentFile() == null)
					return; // invalid state
				fileBrowser.setCurrentDirectory(fileBrowser.getCurrentDirectory().getParentFile());
			}
		});

		//right button
		LIButtonTouch buttonRight = new LIButtonTouch(compButtons, LIHelperTouchGui.getImage(IMAGE.RIGHT_CIRCLE));
		gData = new GridData(GridData.FILL_HORIZONTAL);
		gData.horizontalAlignment = GridData.END;
		buttonRight.setLayoutData(gData);
		buttonRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				
				// Proceeds only when the selection is structured, its first element is a File, and
				// that File is a regular file; directories and empty selections are ignored.
				if ((fileBrowser.getSelection() instanceof IStructuredSelection) && 
						(((IStructuredSelection)fileBrowser.getSelection()).getFirstElement() instanceof File) && 
						((File)((IStructuredSelection)fileBrowser.getSelection()).getFirstElement()).isFile()){
					// A path rejected by checkImagePathLength is dropped without feedback, and
					// handleNext is not called.
					if (LIHelperPlatform.checkImagePathLength(((File)((IStructuredSelection)fileBrowser.getSelection()).getFirstElement()).getAbsolutePath())) {
						deviceFile.setPath(((File)((IStructuredSelection)fileBrowser.getSelection()).getFirstElement()).getAbsolutePath());
						handleNext(deviceFile);
					}
				}
					
			}
		});

		return compButtons;
	}

	/**
	 * The table must be created before the path field gets its first text, because that text comes
	 * from the table's current directory.
	 */
	private void initContent() {

		final Composite browseContent = new Composite(this, SWT.BORDER);
		GridLayout contentLayout = new GridLayout(2, false);
		browseContent.setLayout(contentLayout);
		browseContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseContent.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));

		//tree up
		LIButtonTouch buttonTreeUp = new LIButtonTouch(browseContent, LIHelperTouchGui.getImage(IMAGE.DIRECTORY_UP));
		buttonTreeUp.setRatioButtonSizeToScreen(0.05f);
		buttonTreeUp.setRatioButtonWidthToHeight(1.0f);
		GridData gData = new GridData();
		gData.horizontalIndent = 8;
		buttonTreeUp.setLayoutData(gData);
		buttonTreeUp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (fileBrowser.getCurrentDirectory() == null || fileBrowser.getCurrentDirectory().getParentFile() == null)
					return; // invalid state
				fileBrowser.setCurrentDirectory(fileBrowser.getCurrentDirectory().getParentFile());
			}
		});

		//path text
		pathText = new Text(browseContent, SWT.NONE);
		// Not editable by the user; its text comes only from initContent and fileChanged.
		pathText.setEditable(false);
		GridData gDataText = new GridData(SWT.FILL, SWT.CENTER, true, true);
		pathText.setLayoutData(gDataText);
		pathText.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
		pathText.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		pathText.setFont(JFaceResources.getFont(fontKey));


		// File Browser
		fileBrowser = new FileListTable(this, getProcess(), startPath, getPreferenceStore());
		fileBrowser.addFileChangedListener(this);

		// toArray with an empty String array returns a new String array sized to the list.
		fileBrowser.setFilterExtensions((String[]) LIHelperDevices.getFileExtensions().toArray(new String[]{}));
		fileBrowser.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout contentLayout_ = new GridLayout();
		contentLayout_.marginWidth = 0;
		fileBrowser.setLayout(contentLayout_);

		// If the table reports no current directory, the field stays empty until the first
		// fileChanged call.
		if(fileBrowser.getCurrentDirectory() != null)
			pathText.setText(fileBrowser.getCurrentDirectory().getAbsolutePath());

	}

	// font registry key, decoded when the class is loaded
	private final static String fontKey;

	static {
		// Decodes the font key in place one character per pass, XORing each character with one of
		// five key values picked by pos % 5; once pos reaches the length, it interns the text into
		// fontKey. As a static initializer, this runs at class load, before any constructor calls
		// initContent, which reads fontKey.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int limit = length;
		char[] buffer = chars;
		int phase;
		if (length == 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		while (true) {
			if (phase == 0) {
				char[] decodeBuffer = buffer;
				int decodePos = pos;
				while (true) {
					char c = decodeBuffer[decodePos];
					int key;
					switch (pos % 5) {
						case 0:
							key = 116;
							break;
						case 1:
							key = 22;
							break;
						case 2:
							key = 83;
							break;
						case 3:
							key = 22;
							break;
						default:
							key = 64;
							break;
					}
					decodeBuffer[decodePos] = (char) (c ^ key);
					pos++;
					if (limit != 0) {
						break;
					}
					decodeBuffer = buffer;
					decodePos = limit;
				}
				phase = 1;
				continue;
			}
			if (limit <= pos) {
				String decoded = new String(buffer).intern();
				fontKey = decoded;
				break;
			}
			phase = 0;
		}
	}

	@Override
	public String getHeaderText() {
		return Messages.AbstractCompositeTouchFiles_0;
	}

	public DeviceInstanceFile getDeviceInstanceFile(){
		return deviceFile;
	}

	public boolean isNextPressed(){
		return nextPressed;
	}

	/**
	 * Once the table is null or disposed, calls have no effect.
	 */
	protected void setFilterExtensions(String[] filterExtensions) {
		if (fileBrowser == null || fileBrowser.isDisposed())
			return; 
		fileBrowser.setFilterExtensions(filterExtensions);
	}

	@Override
	public void fileChanged(File file) {
		if(file != null) {
			pathText.setText(file.getAbsolutePath());
		}
	}

	@Override
	public void dispose() {
		// The table is disposed explicitly before the superclass disposes the rest of this
		// composite.
		fileBrowser.dispose();
		super.dispose();
	}


}
