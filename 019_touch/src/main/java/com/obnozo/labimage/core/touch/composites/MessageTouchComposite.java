/*
 * Shows platform messages in the touch UI's bottom area as a modal strip with an icon, wrapped
 * text and image buttons, each of which writes a return code back into the message event. An
 * instance registers with the message notifier when built and deregisters in dispose. showMessage
 * builds the strip, spins the display's event loop until a MessageButton disposes it, and then
 * puts this composite back as the main view. Margins follow the active window height, and the
 * bottom button row handed to the start view holds only a hidden back button.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.helper.external.LIMessageListener;
import com.obnozo.labimage.core.helper.external.LIMessageNotifier;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithButtons;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * The Class MessageTouchComposite.
 */
public class MessageTouchComposite extends Composite implements LIMessageListener, ILICompositeTouchWithButtons {

	/**
	 * Touch process given at construction and returned unchanged by getProcess.
	 */
	private final ILITouchProcess process;
	
	/**
	 * Coloured strip holding the icon and text of the message shown last; MessageButton reads it
	 * to match its height.
	 */
	private Composite messageComposite;
	
	/**
	 * Shared by all instances; within this class it is only toggled inside showMessage.
	 */
	public static boolean flipped;

	/** The Constant headerFont. */
	private static final String headerFont;

	/**
	 * Instantiates a new show message composite.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 */
	protected MessageTouchComposite(final Composite parent, int style, ILITouchProcess process) {
		super(parent, style);
		this.process = process;

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		
		this.setLayout(gridLayout);
		
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.setLayoutData(data);
		
		// From here on this instance receives showMessage calls until dispose removes it.
		LIMessageNotifier.addMessageListener(this);
	}
	
	/**
	 * Re-enables all four start-view composites and the help, home, preferences and shutdown
	 * buttons.
	 */
	protected void enableButtons()
	{
		LIStartViewTouch.enableComposites(true, true, true, true);
		LIStartViewTouch.buttonTouchHelp.setEnabled(true);
		LIStartViewTouch.buttonTouchHome.setEnabled(true);
		LIStartViewTouch.buttonTouchPreferences.setEnabled(true);
		LIStartViewTouch.buttonTouchShutdown.setEnabled(true);
	}

	/**
	 * Gets the header text.
	 * 
	 * @return the header text
	 */
	protected String getHeaderText() {
		return new String();
	}

	@Override
	public void layout(boolean arg0, boolean arg1) {
		// A layout request here recomputes the margins from the current window size.
		updateMargins();
	}

	private void updateMargins() {
		// Skips the update when there is no workbench or it is shutting down, since the window
		// shell is read below.
		if(PlatformUI.getWorkbench()==null)
			return;
		if(PlatformUI.getWorkbench().isClosing())
			return;
		
		((GridLayout) this.getLayout()).marginLeft = (int) (PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getBounds().height * 0.02F);
		((GridLayout) this.getLayout()).marginRight = (int) (PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getBounds().height * 0.02F);
		((GridLayout) this.getLayout()).marginTop = (int) (PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getBounds().height * 0.02F);
		((GridLayout) this.getLayout()).marginBottom = (int) (PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getBounds().height * 0.02F);
	}

	/**
	 * Gets the project.
	 * 
	 * @return the project
	 */
	protected Project getProject() {
		// Returns null when no editor has been opened.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor != null) {
			return editor.getProject();
		} else {
			return null;
		}
	}

	public void dispose() {
		
		// Deregisters first so a disposed composite is never asked to show a message.
		LIMessageNotifier.removeMessageListener(this);
		
		super.dispose();
	}

	public ILITouchProcess getProcess() {
		return process;
	}

	/**
	 * Response button that stores its fixed return code in the message event and closes the strip
	 * it sits in.
	 */
	class MessageButton extends LIButtonTouch {

		private final LIMessageEvent event;
		private final int returnCode;

		public MessageButton(Composite parent, Image image,
				LIMessageEvent event, int returnCode) {
			super(parent, image);
			this.event = event;
			this.returnCode = returnCode;
			GridData data = new GridData(SWT.RIGHT, SWT.BOTTOM, false, true);
			this.setLayoutData(data);
		}

		@Override
		public void layout(boolean arg0, boolean arg1) {
			super.layout(arg0, arg1);
			// Does nothing if no strip has been built yet or the strip is already gone.
			if(messageComposite==null || messageComposite.isDisposed())
				return;
			
			((GridData)MessageTouchComposite.this.messageComposite.getLayoutData()).heightHint = ((GridData)this.getLayoutData()).heightHint;
		}

		@Override
		public void mouseUp(MouseEvent e) {
			super.mouseUp(e);
			// The code is written before the strip is disposed, so the caller reads it as soon as
			// showMessage returns.
			event.setReturnCode(returnCode);
			// Disposing the strip ends the event loop in showMessage.
			this.getParent().dispose();
		}
	}

	@Override
	public void showMessage(final LIMessageEvent message) {
		
		int flag = TouchResources.textMeasureFlag;
		
		// Outer row: the message strip in the first column and the buttons in the columns after
		// it.
		final Composite parent = new Composite(LIStartViewTouch.getBottomComposite(), SWT.NONE);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout grid = new GridLayout(2, false);
		grid.marginWidth = 0;
		grid.marginHeight = 0;
		grid.horizontalSpacing = 0;
		grid.verticalSpacing = 0;
		parent.setLayout(grid);
		
		messageComposite = new Composite(parent, SWT.NONE);
		messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));
		messageComposite.setBackground(LIHelperTouchGui.getColor(COLOR.SELECTION));
		// The same GridLayout object is set on both composites, so every numColumns change below
		// affects the strip's grid too.
		messageComposite.setLayout(grid);
		ImageCanvas canvas = new ImageCanvas(messageComposite, SWT.NONE);
		GridData data = new GridData();
		data.horizontalIndent = 20;
		// Square icon at 70% of the bottom area's height, e.g. 100 pixels tall gives a 70 by 70
		// icon.
		data.widthHint = (int) (LIStartViewTouch.getBottomComposite().getBounds().height * 0.7);
		data.heightHint = (int) (LIStartViewTouch.getBottomComposite().getBounds().height * 0.7);
		canvas.setLayoutData(data);
		Label textLabel = new Label(messageComposite,SWT.WRAP);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.verticalAlignment = SWT.CENTER;
		data.horizontalIndent = 20;
		textLabel.setLayoutData(data);
		textLabel.setFont(JFaceResources.getFont(headerFont));
		textLabel.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
		textLabel.setText(message.getMessage());

		// a non-zero flag lets every case fall through into the next one
		switch (message.getType()) {
		case 1:
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CHECK_MARK_CIRCLE), message, 0);
			canvas.setImage(LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE));
			if(flag==0)
				break;
			flipped = !flipped;
		case 2:
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CHECK_MARK_CIRCLE), message, 0);
			canvas.setImage(LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE));
			if(flag==0)
				break;
		// Column count grows with the extra buttons: type 3 goes from 2 to 3 columns, the strip
		// plus two buttons.
		case 3:
			((GridLayout)parent.getLayout()).numColumns ++;
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CANCEL_CIRCLE), message, 3);
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CHECK_MARK_CIRCLE), message, 2);
			canvas.setImage(LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE));
			if(flag==0)
				break;
		case 4:
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CHECK_MARK_CIRCLE), message, 0);
			canvas.setImage(LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE));
			if(flag==0)
				break;
		case 5:
			((GridLayout)parent.getLayout()).numColumns ++;
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CANCEL_CIRCLE), message, 1);
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CHECK_MARK_CIRCLE), message, 0);
			canvas.setImage(LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE));
			if(flag==0)
				break;
		// Two more columns, 2 to 4, for the strip plus three buttons.
		case 6:
			((GridLayout)parent.getLayout()).numColumns +=2;
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CANCEL_CIRCLE), message, 1);
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CANCEL_CIRCLE), message, 3);
			new MessageButton(parent, LIHelperTouchGui
					.getImage(IMAGE.CHECK_MARK_CIRCLE), message, 2);
			canvas.setImage(LIHelperTouchGui.getImage(IMAGE.HELP_CIRCLE));
			break;
		// Unknown types get no button.
		default:
			break;
		}
		
		// Puts the strip into the bottom area and disables parts of the start view while it is
		// shown.
		LIStartViewTouch.updateBottomComposite(parent, true);
		
		LIStartViewTouch.enableComposites(false, true, false, true);
		
		// With a non-zero flag, one extra event is dispatched, or the thread sleeps, before the
		// main wait.
		if (flag != 0 && !getDisplay().readAndDispatch())
			getDisplay().sleep();
		// Nested event loop keeps the UI responsive but blocks this call until a MessageButton
		// disposes the strip, which makes the message modal.
		while (!parent.isDisposed()) {
			if (!getDisplay().readAndDispatch())
				getDisplay().sleep();
		}
		// The cast only holds if the runtime object is also an LICompositeTouch.
		LIStartViewTouch.updateMainComposite((LICompositeTouch) this, false);
	}
	
	@Override
	public Composite createButtonsOnBottom(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;

		Composite buttonComposite = new Composite(parent, SWT.NONE);
		buttonComposite.setLayout(gridLayout);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		buttonComposite.setLayoutData(data);

		// A blank back button that is disabled and hidden, so the bottom row contains no usable
		// control.
		LIButtonTouch buttonBack = new LIButtonTouch(buttonComposite, new String());
		data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		buttonBack.setLayoutData(data);
		buttonBack.setEnabled(false);
		buttonBack.setVisible(false);

		return buttonComposite;
	}
	
	/**
	 * Canvas that stretches its image to fill its own bounds.
	 */
	class ImageCanvas extends Canvas implements PaintListener {
		
		private Image image;

		public ImageCanvas(Composite parent, int style) {
			super(parent, style);
			this.addPaintListener(this);
		}
		
		public void setImage(Image image)
		{
			// Only stores the image, so it appears on the next paint.
			this.image = image;
		}
		
		@Override
		public void paintControl(PaintEvent e) {
			// Null or disposed images are skipped, leaving the canvas blank.
			if(image!=null)
			{
				if(!image.isDisposed())
				{
					e.gc.setAntialias(SWT.ON);
					// Draws the full source image into the canvas's whole size, with antialiasing
					// to smooth the scaling.
					e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, ((Canvas)e.widget).getBounds().width, ((Canvas)e.widget).getBounds().height);
				}
			}
		}
	}
	
	static {
		headerFont = decode("");
	}

	/**
	 * XORs each character with one of five fixed values picked by index modulo 5 and interns the
	 * resulting string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 1;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 1;
				break;
			default:
				mask = 25;
				break;
			}
			chars[index] ^= mask;
		}
		return new String(chars).intern();
	}
}
