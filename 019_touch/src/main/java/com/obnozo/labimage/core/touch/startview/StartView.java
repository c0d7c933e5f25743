/*
 * Builds a full-screen touch interface in an Eclipse view when the touch perspective is the
 * default: a header label, a vertical button column, a stacked main area and a stacked bottom
 * area. All widgets live in static fields, so the package's listeners and LIStartViewTouch reach
 * them without an instance. showTouch is the central path: it places a touch composite on the main
 * stack, lets it fill the bottom stack with buttons, sets the header text and rescales fonts.
 * Fonts are sized from preference-store values in proportion to the shell height and are rebuilt
 * on each shell resize and screen change.
 */
package com.obnozo.labimage.core.touch.startview;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.touch.Activator;
import com.obnozo.labimage.core.touch.composites.ImageButton;
import com.obnozo.labimage.core.touch.composites.MessageTouchComposite;
import com.obnozo.labimage.core.touch.composites.LogoutTouch;
import com.obnozo.labimage.core.touch.composites.LoginTouch;
import com.obnozo.labimage.core.touch.composites.StartCompositeTouch;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithButtons;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithPreferences;
import com.obnozo.labimage.core.touch.external.ILIShutDown;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage.core.touch.external.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class StartView extends ViewPart implements ControlListener, IWindowListener {
	
	/**
	 * Keys by position: 0 and 1 select the shutdown extension point, 2 is its class attribute, 3,
	 * 5 and 6 are font keys, and 4 is the start command id.
	 */
	private static final String[] lookupStrings;
	public static final String lookupKey;
	
	private static Composite rootComposite;
	
	private static Composite headerComposite;
	private static Label headerLabel;
	
	static Composite buttonComposite;
	protected static ImageButton homeButton;
	protected static ImageButton helpButton;
	protected static ImageButton preferencesButton;
	protected static ImageButton powerButton;
	
	/**
	 * Both areas use StackLayout, so only their topControl is visible, and callers cast
	 * getLayout() to StackLayout.
	 */
	static Composite mainComposite;
	static Composite contentComposite;
	
	public StartView(){
	}
	
	/**
	 * Does nothing unless the touch perspective is the default; the static widget fields are not
	 * set by this call otherwise.
	 */
	public void createPartControl(Composite parent) {
		if (LIHelperPlatform.isDefaultPerspectiveTouchActivated()) {
			parent.getShell().setFullScreen(true);
			// The background is set on the third ancestor of parent and inherited by all of its
			// descendants.
			parent.getParent().getParent().getParent().setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
			parent.getParent().getParent().getParent().setBackgroundMode(SWT.INHERIT_DEFAULT);
			parent.getShell().addControlListener(this);
			
			GridLayout rootLayout = new GridLayout(2, false);
			rootLayout.horizontalSpacing = 0;
			rootLayout.verticalSpacing = 0;
			rootLayout.marginHeight = 0;
			rootLayout.marginWidth = 0;
			rootComposite = new Composite(parent, SWT.NONE);
			rootComposite.setLayout(rootLayout);
			rootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			// Creation order fixes the grid cells: the header sits top left, the buttons top right
			// spanning two rows, the main area below the header, and the bottom area in a third
			// row spanning both columns.
			createHeader();
			createButtons();
			createMainArea();
			createPreviewArea();
			boolean execStart = false;
			// With identification required, the login screen is shown. Otherwise the start screen
			// is shown, and it is also shown when branchFlag is set, replacing the login screen
			// just created.
			if (LIHelperLabImage.isUserIdentificationRequired()) {
				showTouchReplacing(new LoginTouch(mainComposite, null));
			} else {
				execStart = true;
			}
			
			if (!execStart) {
				if (branchFlag) {
					execStart = true;
				}
			}
			
			if (execStart) {
				showTouchReplacing(new StartCompositeTouch(mainComposite));
			}
			// Registered so that windowOpened can rescale fonts once the window exists.
			PlatformUI.getWorkbench().addWindowListener(this);
		}
	}

	public void setFocus() {
	}
	
	public void controlMoved(ControlEvent e) {
	}

	/**
	 * Reached on shell resize and, with a null event, from windowOpened; the work is skipped while
	 * the view has no site or shell.
	 */
	public void controlResized(ControlEvent e) {
		if (getViewSite() != null && getViewSite().getShell() != null) {
			reloadFonts();
			// Fetches the font again because reloadFonts has just replaced the registry entry for
			// this key.
			headerLabel.setFont(JFaceResources.getFont(lookupStrings[3]));
			relayoutRecursive(rootComposite);
		}
	}

	private void createHeader() {
		headerComposite = new Composite(rootComposite, SWT.NONE);
		GridLayout headerLayout = new GridLayout();
		headerLayout.marginHeight = 0;
		headerLayout.marginWidth = 0;
		headerComposite.setLayout(headerLayout);
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		headerLabel = new Label(headerComposite, SWT.WRAP);
		headerLabel.setFont(JFaceResources.getFont(lookupStrings[3]));
		headerLabel.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
	}
	
	private void createButtons() {
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttonComposite = new Composite(rootComposite, SWT.NONE);
		buttonComposite.setLayout(layout);
		// Spans two rows so the buttons stand beside both the header and the main area.
		buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 2));
		
		homeButton = new LIButtonTouch(buttonComposite, LIHelperTouchGui.getImage(IMAGE.HOME));
		homeButton.addMouseListener(new HomeListener(this));
		
		// Only the help button is a toggle; HelpListener reads its selection.
		helpButton = new LIButtonTouch(buttonComposite, LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE), SWT.TOGGLE);
		helpButton.addMouseListener(new HelpListener(this));
		
		preferencesButton = new LIButtonTouch(buttonComposite, LIHelperTouchGui.getImage(IMAGE.PREFERENCES));
		preferencesButton.addMouseListener(new PreferencesListener(this));
		
		powerButton = new LIButtonTouch(buttonComposite, LIHelperTouchGui.getImage(IMAGE.POWER));
		powerButton.addMouseListener(new ShutdownListener(this));
		
		// Published so that other code, such as HelpComposite.enableButtons, can enable or disable
		// these buttons.
		LIStartViewTouch.buttonTouchHome = homeButton;
		LIStartViewTouch.buttonTouchHelp = helpButton;
		LIStartViewTouch.buttonTouchPreferences = preferencesButton;
		LIStartViewTouch.buttonTouchShutdown = powerButton;
	}
	
	/**
	 * Asks for confirmation, and only return code 2 continues. The logout screen then replaces the
	 * main composite, and this call runs a nested event loop until that screen is disposed, so it
	 * does not return while the screen is open. A fresh login screen follows.
	 */
	final void logout() {
		LIMessageEvent lineEvent = new LIMessageEvent(3, Messages.StartViewTouch_1);
		LIHelperPlatform.showMessage(lineEvent);
		if (lineEvent.getReturnCode() == 2) {
			executeStartCommand();
			
			LogoutTouch logoutTouch = new LogoutTouch(mainComposite, Messages.Logout);
			LIStartViewTouch.updateMainComposite(logoutTouch);
			
			// keep the UI responsive until the logout composite is closed
			while (!logoutTouch.isDisposed()) {
				if (!LIHelperPlatform.getDisplay().readAndDispatch()) {
					LIHelperPlatform.getDisplay().sleep();
				}
			}
			showTouchReplacing(new LoginTouch(mainComposite, null));
		}
	}
	
	/**
	 * After the same confirmation as logout, closes the workbench and then creates and runs each
	 * ILIShutDown contributed to the extension point named by lookupStrings[1] and [0]. Elements
	 * without the class attribute are skipped, and a failure to create one is printed before the
	 * loop continues with the next.
	 */
	final void shutdown2() {
		LIMessageEvent lineEvent = new LIMessageEvent(3, Messages.StartViewTouch_2);
		LIHelperPlatform.showMessage(lineEvent);
		if (lineEvent.getReturnCode() == 2) {
			executeStartCommand();
			
			IWorkbench wb = PlatformUI.getWorkbench();
			wb.close();
			
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IConfigurationElement[] config = registry.getConfigurationElementsFor(lookupStrings[1], lookupStrings[0]);
			
			for (IConfigurationElement configElement : config) {
				String className = configElement.getAttribute(lookupStrings[2]);
				if (className != null) {
					try {
						Object obj = configElement.createExecutableExtension(lookupStrings[2]);
						if (obj instanceof ILIShutDown) {
							((ILIShutDown) obj).shutdown();
						}
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * The main area is a stack whose top control is the current touch composite.
	 */
	private void createMainArea() {
		mainComposite = new Composite(rootComposite, SWT.NONE);
		mainComposite.setLayout(new StackLayout());
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
	/**
	 * The bottom area spans both columns, holds button bars or preference panels in a stack and
	 * takes no extra vertical space.
	 */
	private void createPreviewArea() {
		contentComposite = new Composite(rootComposite, SWT.NONE);
		contentComposite.setLayout(new StackLayout());
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
	}
	
	/**
	 * A generic help screen with one centered label, used when the current screen offers no help
	 * of its own.
	 */
	class HelpComposite extends LICompositeTouch {
		private static final String labelKey = decodeLabelKey("");
		
		// XOR-decodes an obfuscated string
		private static String decodeLabelKey(String encoded) {
			// Keys repeat every five characters by index; the interned result is the label's font
			// key.
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int keyChar;
				switch (index % 5) {
				case 0:
					keyChar = 80;
					break;
				case 1:
					keyChar = 55;
					break;
				case 2:
					keyChar = 1;
					break;
				case 3:
					keyChar = 57;
					break;
				default:
					keyChar = 55;
				}
				chars[index] = (char) (chars[index] ^ keyChar);
			}
			return new String(chars).intern();
		}
		
		public HelpComposite(Composite parent) {
			super(parent);
			createLabel();
		}
		
		private void createLabel() {
			Label label = new Label(this, SWT.NONE);
			label.setText(Messages.StartViewTouch_0);
			label.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
			label.setFont(JFaceResources.getFont(labelKey));
			label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		}
		
		/**
		 * Only the help button stays enabled, so help can be left only by toggling it off.
		 */
		@Override
		public void enableButtons() {
			LIStartViewTouch.buttonTouchHelp.setEnabled(true);
			LIStartViewTouch.buttonTouchHome.setEnabled(false);
			LIStartViewTouch.buttonTouchPreferences.setEnabled(false);
			LIStartViewTouch.buttonTouchShutdown.setEnabled(false);
		}
	}
	
	/**
	 * Runs the command whose id is lookupStrings[4], with no parameters, before going home,
	 * logging out or shutting down.
	 */
	protected static void executeStartCommand() {
		LIHelperPlatform.executeCommand(lookupStrings[4], null);
	}
	
	protected static void saveLastEditor() {
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor != null) {
			lastEditor.doSave(null);
		}
	}
	
	/**
	 * 
	 * @param comp
	 * @param dispose
	 * @return the previous entry
	 */
	protected static Composite swapTopControl(Composite comp, boolean dispose) {
		// Returns null when the bottom stack is missing or disposed, or when its top is not a
		// Composite; in the latter case the new control is still installed. With dispose true, the
		// old top is disposed yet still returned.
		Composite ret = null;
		if (contentComposite != null && !contentComposite.isDisposed()) {
			if (((StackLayout) contentComposite.getLayout()).topControl instanceof Composite) {
				ret = (Composite) ((StackLayout) contentComposite.getLayout()).topControl;
				if (dispose && (!((StackLayout) contentComposite.getLayout()).topControl.isDisposed())) {
					((StackLayout) contentComposite.getLayout()).topControl.dispose();
				}
			}
			((StackLayout) contentComposite.getLayout()).topControl = comp;
			// contentComposite's parent is rootComposite, so the whole grid is laid out again.
			relayoutRecursive(contentComposite.getParent());
		}
		return ret;
	}
	
	/**
	 * Each flag selects one area (button column, bottom area or main area); areas not selected
	 * keep their state.
	 */
	protected static void setButtonsEnabled(boolean enable, boolean setButtons, boolean setPreviewButton, boolean setMainComponent) {
		if (setButtons) {
			setEnabledRecursive(buttonComposite, enable);
		}
		if (setPreviewButton) {
			setEnabledRecursive(contentComposite, enable);
		}
		if (setMainComponent) {
			setEnabledRecursive(mainComposite, enable);
		}
	}
	
	/**
	 * Depth first; null or disposed controls and their subtrees are skipped.
	 */
	private static void setEnabledRecursive(Control subControl, boolean enable) {
		if (subControl != null && !subControl.isDisposed()) {
			subControl.setEnabled(enable);
			if (subControl instanceof Composite) {
				for (Control temp : ((Composite) subControl).getChildren()) {
					setEnabledRecursive(temp, enable);
				}
			}
		}
	}
	
	/**
	 * Disposes the old bottom top control before installing the new one, so the stack owns its
	 * bottom panels.
	 */
	private static void setPreviewTopControl(Composite topControl) {
		if (((StackLayout) contentComposite.getLayout()).topControl != null && !((StackLayout) contentComposite.getLayout()).topControl.isDisposed()) {
			((StackLayout) contentComposite.getLayout()).topControl.dispose();
		}
		((StackLayout) contentComposite.getLayout()).topControl = topControl;
	}
	
	protected static void showTouchReplacing(LICompositeTouch topControl) {
		showTouch(topControl, true);
	}
	
	/**
	 * Static and false unless set elsewhere. When true, showTouch blanks the header and discards
	 * the new bottom buttons, and the listeners take their alternate paths.
	 */
	public static boolean branchFlag;
	
	/**
	 * topControl must not be null, because enableButtons is called on it before any check. The
	 * steps run in this order: buttons, main stack, bottom stack, preferences marker, header and
	 * margins, then one relayout from the root.
	 */
	protected static void showTouch(LICompositeTouch topControl, boolean dispose) {
		boolean flag = branchFlag;
		reloadFonts();
		topControl.enableButtons();
		if (mainComposite != null && !mainComposite.isDisposed()) {
			// The old main top is disposed only when dispose is true; HelpListener passes false to
			// keep it.
			if (((StackLayout) mainComposite.getLayout()).topControl != null && !((StackLayout) mainComposite.getLayout()).topControl.isDisposed() && dispose) {
				((StackLayout) mainComposite.getLayout()).topControl.dispose();
			}
			if (topControl != null) {
				((StackLayout) mainComposite.getLayout()).topControl = topControl;
			}
		}
		if (contentComposite != null && !contentComposite.isDisposed()) {
			boolean disposePreview = true;
			// A composite with buttons gets a new bottom bar through setPreviewTopControl, which
			// disposes the previous bar. Without branchFlag the new bar is kept. For any other
			// composite, or for any composite when branchFlag is set, the bottom top control ends
			// up disposed. With branchFlag, MessageTouchComposite.flipped is also inverted, and
			// HelpListener uses that value to invert branchFlag.
			if (topControl instanceof ILICompositeTouchWithButtons) {
				setPreviewTopControl(((ILICompositeTouchWithButtons) topControl).createButtonsOnBottom(contentComposite));
				if (flag) {
					MessageTouchComposite.flipped = !MessageTouchComposite.flipped;
				} else {
					disposePreview = false;
				}
			}
			if (disposePreview && contentComposite != null && ((StackLayout) contentComposite.getLayout()).topControl != null && !((StackLayout) contentComposite.getLayout()).topControl.isDisposed()) {
				((StackLayout) contentComposite.getLayout()).topControl.dispose();
			}
		}
		
		// Marks the preferences button when the shown composite offers its own preference panel.
		preferencesButton.setMarked(topControl instanceof ILICompositeTouchWithPreferences);
		
		if (headerLabel != null && !headerLabel.isDisposed()) {
			// The header shows the composite's text unless branchFlag is set, which blanks it.
			if (topControl instanceof LICompositeTouch) {
				headerLabel.setText(topControl.getHeaderText());
			}
			if (!(topControl instanceof LICompositeTouch) || flag) {
				headerLabel.setText(new String());
			}
			headerLabel.setFont(JFaceResources.getFont(lookupStrings[3]));
		}
		if (headerComposite != null && !headerComposite.isDisposed()) {
			// Margins are 2% of the active window's shell height, truncated: a 1080 pixel shell
			// gives 21.6, so 21.
			int refHeight = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height;
			((GridLayout) headerComposite.getLayout()).marginTop = (int) (refHeight * 0.02f);
			((GridLayout) headerComposite.getLayout()).marginLeft = (int) (refHeight * 0.02f);
		}
		
		relayoutRecursive(rootComposite);
	}
	
	/**
	 * Lays out comp and all its descendants, laying comp out again after each child composite so
	 * that size changes inside children feed back into it.
	 */
	static void relayoutRecursive(Composite comp) {
		comp.layout(true, true);
		for (Control c : comp.getChildren()) {
			if (c instanceof Composite) {
				relayoutRecursive((Composite) c);
				comp.layout(true, true);
			}
		}
	}
	
	/**
	 * Runs a resize pass once the window opens so that fonts match the real shell height.
	 */
	public void windowOpened(IWorkbenchWindow window) {
		controlResized(null);
	}

	public void windowActivated(IWorkbenchWindow window) {
	}
	
	/**
	 * Each key's base size from the store is multiplied by the shell height and divided by 1000 in
	 * integer arithmetic: a 20 point font on a 1080 pixel shell gives 20 * 1080 / 1000 = 21.
	 * Registry entries stay unchanged while the workbench is closing.
	 */
	private static void reloadFonts() {
		// font settings from the preference store, scaled to the shell height
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		FontData regularFont = PreferenceConverter.getFontData(store, lookupStrings[5]);
		FontData headerFont = PreferenceConverter.getFontData(store, lookupStrings[6]);
		FontData previewFont = PreferenceConverter.getFontData(store, lookupStrings[3]);

		if (PlatformUI.getWorkbench() != null && !PlatformUI.getWorkbench().isClosing()) {
			int refHeight = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height;
			
			JFaceResources.getFontRegistry().put(lookupStrings[5], new FontData[] {new FontData(regularFont.getName(), regularFont.getHeight() * refHeight / 1000, regularFont.getStyle())});
			JFaceResources.getFontRegistry().put(lookupStrings[6], new FontData[] {new FontData(headerFont.getName(), headerFont.getHeight() * refHeight / 1000, headerFont.getStyle())});
			JFaceResources.getFontRegistry().put(lookupStrings[3], new FontData[] {new FontData(previewFont.getName(), previewFont.getHeight() * refHeight / 1000, previewFont.getStyle())});
		}
	}
	
	protected static Composite getMainComposite() {
		return mainComposite;
	}
	
	protected static Composite getContentComposite() {
		return contentComposite;
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void windowClosed(IWorkbenchWindow window) {
	}
	
	// XOR-decodes an obfuscated string
	private static String decodeLookup(String encoded) {
		// The same per-character transform as the other decoders, with its own five keys chosen by
		// index modulo 5.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int keyChar;
			switch (index % 5) {
			case 0:
				keyChar = 18;
				break;
			case 1:
				keyChar = 68;
				break;
			case 2:
				keyChar = 106;
				break;
			case 3:
				keyChar = 89;
				break;
			default:
				keyChar = 46;
			}
			chars[index] = (char) (chars[index] ^ keyChar);
		}
		return new String(chars).intern();
	}
	
	static {
		// Runs once at class load, so the keys exist before any method of the view uses them.
		lookupKey = decodeLookup("");
		lookupStrings = new String[] {
				decodeLookup(""),
				decodeLookup(""),
				decodeLookup(""),
				decodeLookup(""),
				decodeLookup(""),
				decodeLookup(""),
				decodeLookup("")
		};
	}
}
