/*
 * Tests the touch StartView without a running platform. Before all tests it supplies an extension
 * registry if none exists and routes the workbench and the activator to one in-memory preference
 * store that names the touch perspective as default. It also builds a bare Workbench whose window
 * during init returns the test shell. Each test creates a fresh start view, sends MouseUp events
 * to its help, message and preferences buttons, and checks which page the main stack shows. The
 * view and window are static and shared, so startView disposes the previous view and its shown
 * page first.
 */
package com.obnozo.labimage.core.touch.startview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.touch.Activator;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.helper.external.LIMessageNotifier;
import com.obnozo.labimage.core.touch.composites.StartCompositeTouch;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithPreferences;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.util.PrefUtil;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The touch start view as the workbench creates it when the touch perspective is the default.
 */
class StartViewTest {

	/**
	 * One store serves both the workbench preference callback and the activator, so the default
	 * perspective set here is what both read.
	 */
	static final PreferenceStore PREFERENCES = new PreferenceStore();
	static Shell window;

	/** A workbench with only its display and active window, in-memory preferences for it and the activator. */
	@BeforeAll
	static void platform() throws Exception {
		// A registry is created only when none is set; the same token object serves as master and
		// user token.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		window = new Shell(Display.getDefault());
		window.setSize(800, 600);
		PREFERENCES.setValue(IWorkbenchPreferenceConstants.DEFAULT_PERSPECTIVE_ID, "com.obnozo.labimage.core.touch.perspective");
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return PREFERENCES;
			}
			public void savePreferences() {
			}
		});
		set(Activator.class, null, "plugin", new Activator() {
			public IPreferenceStore getPreferenceStore() {
				return PREFERENCES;
			}
		});
		// Workbench is allocated without running its constructor. Only the fields these tests
		// reach are then filled by reflection: display, the initialization flag, the e4 context,
		// the window and the static instance.
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
		set(Workbench.class, workbench, "display", Display.getDefault());
		set(Workbench.class, workbench, "initializationDone", true);
		org.eclipse.e4.core.contexts.IEclipseContext context = org.eclipse.e4.core.contexts.EclipseContextFactory.create();
		// The presentation engine is a proxy whose every method returns null.
		context.set(org.eclipse.e4.ui.workbench.IPresentationEngine.class.getName(), Proxy.newProxyInstance(StartViewTest.class.getClassLoader(),
				new Class<?>[] { org.eclipse.e4.ui.workbench.IPresentationEngine.class }, (p, m, a) -> null));
		set(Workbench.class, workbench, "e4Context", context);
		set(Workbench.class, workbench, "windowWhileInit", Proxy.newProxyInstance(StartViewTest.class.getClassLoader(),
				new Class<?>[] { IWorkbenchWindow.class }, (p, m, a) -> m.getName().equals("getShell") ? window : null));
		set(Workbench.class, null, "instance", workbench);
	}

	@AfterAll
	static void close() {
		window.dispose();
	}

	/**
	 * Sets a field of any visibility by reflection; target is null for a static field.
	 */
	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * The page the main composite's StackLayout currently shows.
	 */
	private static Control top() {
		return ((StackLayout) StartView.getMainComposite().getLayout()).topControl;
	}

	private static Composite view;

	/** A new start view, as the workbench creates it; the pages of the one before are closed. */
	private static void startView() {
		// The previous view's shown page and the view itself are disposed before a new one is
		// built on the shared window.
		if (view != null) {
			top().dispose();
			view.dispose();
		}
		view = new Composite(window, SWT.NONE);
		// The part control gets a composite nested inside view, so disposing view later takes it
		// along.
		new StartView().createPartControl(new Composite(new Composite(view, SWT.NONE), SWT.NONE));
	}

	@Test
	void startViewGoesFullScreenOnTheTilesAndHelpTogglesItsPageOverThem() {
		startView();
		// Creating the view switches the window to full screen.
		assertTrue(window.getFullScreen());
		Control tiles = top();
		assertTrue(tiles instanceof StartCompositeTouch); // no user identification required

		// The first help release stacks the HelpComposite over the tiles; the second brings back
		// the same tiles instance.
		StartView.helpButton.notifyListeners(SWT.MouseUp, new Event());
		assertTrue(top() instanceof StartView.HelpComposite); // the tiles have no help page of their own
		StartView.helpButton.notifyListeners(SWT.MouseUp, new Event());
		assertSame(tiles, top());
	}

	@Test
	void aQuestionOfThePlatformIsAnsweredInTheBottomPanelOfTheShownPage() {
		startView();
		LICompositeTouch page = new LICompositeTouch(StartView.getMainComposite());
		LIStartViewTouch.updateMainComposite(page);
		LIMessageEvent question = new LIMessageEvent(3, "Close?");
		// fireMessageChanged does not return until the question is answered. A timer 200 ms later
		// therefore presses the last LIButtonTouch of the page shown in the content stack, the
		// check mark.
		Display.getDefault().timerExec(200, () -> {
			List<Control> answers = new ArrayList<Control>();
			for (Control c : ((Composite) ((StackLayout) StartView.getContentComposite().getLayout()).topControl).getChildren())
				if (c instanceof LIButtonTouch)
					answers.add(c);
			answers.get(answers.size() - 1).notifyListeners(SWT.MouseUp, new Event()); // the check mark
		});
		LIMessageNotifier.fireMessageChanged(question);
		// Answering leaves return code 2 on the event, keeps the shown page and re-enables the
		// help button.
		assertEquals(2, question.getReturnCode());
		assertSame(page, top());
		assertTrue(StartView.helpButton.isEnabled()); // the buttons are given back
	}

	@Test
	void preferencesTogglesThePagesOwnPanelInPlaceOfItsButtons() {
		startView();
		// A page offering preferences, whose panel is an empty composite.
		class Page extends LICompositeTouch implements ILICompositeTouchWithPreferences {
			Page() {
				super(StartView.getMainComposite());
			}
			public Composite createPreferenceComposite(Composite parent) {
				return new Composite(parent, SWT.NONE);
			}
		}
		LIStartViewTouch.updateMainComposite(new Page());
		StackLayout bottom = (StackLayout) StartView.getContentComposite().getLayout();
		Control buttons = bottom.topControl;
		// Preferences swaps the content stack's top from the button bar to a new panel inside the
		// content composite. A second release restores the button bar and disposes the panel.
		StartView.preferencesButton.notifyListeners(SWT.MouseUp, new Event());
		Control panel = bottom.topControl;
		assertTrue(panel != buttons && panel.getParent() == StartView.getContentComposite());
		StartView.preferencesButton.notifyListeners(SWT.MouseUp, new Event());
		assertSame(buttons, bottom.topControl);
		assertTrue(panel.isDisposed());
	}
}
