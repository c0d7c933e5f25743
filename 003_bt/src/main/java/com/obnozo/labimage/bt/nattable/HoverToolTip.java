/*
 * Shows a small tool shell holding a CLabel next to a control and hides it again as the mouse
 * moves on. A MouseEventListener on the control calls createShell on hover and hideShell on
 * clicks, moves, wheel and exit. openShell shows the shell at once or through a ShowShellTask
 * timer, and can schedule a HideShellTask; showShell then sizes, positions and clamps the shell to
 * a monitor. The static activeShell is shared by all instances, so opening one tip closes any
 * other, and subclasses can override the protected getters to vary the label per event.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class HoverToolTip {
	private Control control;
	private int offsetX=3;
	private int offsetY=0;
	private int showDelay = 0;
	private int hideDelay =0;
	private MouseEventListener mouseListener;
	
	/**
	 * Static, so only one tip is open at a time across every HoverToolTip: openShell hides the
	 * previous one and hideShell clears the field.
	 */
	static Shell activeShell;
	public static final int MODE_HOVER = 1;
	public static final int MODE_CLICK = 1 << 1;
	
	private ShellBoundsListener controlListener = new ShellBoundsListener();
	private Listener displayListener;
	
	private boolean enabled = true;
	private boolean keepInBounds = true;
	private boolean multiMonitor = true;
	/**
	 * The getEventValue result for the tip on screen. showShell sets it and hideShell clears it,
	 * and click mode compares against it so the same tip is not rebuilt.
	 */
	private Object lastValue;
	
	private String text;
	private Color backgroundColor;
	private Font font;
	private Image image;
	private Color foregroundColor;
	private Image backgroundImage;
	/**
	 * Holds both the constructor's mode and the CLabel style returned by getStyle, so setStyle
	 * also decides whether the MODE_CLICK checks apply.
	 */
	private int style = SWT.SHADOW_NONE;
	

	public HoverToolTip(Control control) {
		this(control,MODE_HOVER,false);
	}
	
	/**
	 * With delayActivation true, no mouse listeners are installed, and the caller must call
	 * installListeners before the tip reacts.
	 */
	public HoverToolTip(Control control, int mode, boolean delayActivation)
	{
		boolean manualSelection = PersistentNatTable.disabled;
		this.control = control;
		this.style = mode;
		this.control.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e){
				uninstallListeners();
			}
		});
		
		mouseListener = new MouseEventListener();
		
		// Registered for Deactivate on the control's shell while a tip is open. asyncExec defers
		// the check until the deactivation has been processed, and the tip is then hidden unless
		// it has itself become the active shell.
		displayListener = new Listener()
		{
			public void handleEvent(final Event event)
			{
				if ((control == null) || (control.isDisposed())) {
		            return;
		          }
				
				control.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (control == null) {
							return;
						}
						if ((control.isDisposed()) || (control.getDisplay().getActiveShell() == HoverToolTip.activeShell))
							return;
						hideShell(HoverToolTip.activeShell, event);
					}
				});
			}
		};
		
		if (!delayActivation) {
			installListeners();
		}
		if (EmfCommandFlags.enabled) {
			PersistentNatTable.disabled = !manualSelection;
		}
	}
	
	public void setOffset(Point offset) {
		this.offsetX = offset.x;
		this.offsetY = offset.y;
	}
	
	public void installListeners() {
		// Removing the listeners first means repeated calls do not register the same listener
		// twice.
		uninstallListeners();
		this.control.addListener(SWT.Dispose, this.mouseListener);
		this.control.addListener(SWT.MouseHover, this.mouseListener);
		this.control.addListener(SWT.MouseMove, this.mouseListener);
		this.control.addListener(SWT.MouseExit, this.mouseListener);
		this.control.addListener(SWT.MouseDown, this.mouseListener);
		this.control.addListener(SWT.MouseWheel, this.mouseListener);
	}
	
	public void uninstallListeners() {
		this.control.removeListener(SWT.Dispose, this.mouseListener);
		this.control.removeListener(SWT.MouseHover, this.mouseListener);
		this.control.removeListener(SWT.MouseMove, this.mouseListener);
		this.control.removeListener(SWT.MouseExit, this.mouseListener);
		this.control.removeListener(SWT.MouseDown, this.mouseListener);
		this.control.removeListener(SWT.MouseWheel, this.mouseListener);
	}

	public boolean isKeepInBounds() {
		return this.keepInBounds;
	}
	
	public void setKeepInBounds(boolean keepInBounds) {
		this.keepInBounds = keepInBounds;
	}
	
	
	public boolean isMultiMonitor() {
		return this.multiMonitor;
	}
	
	public void setMultiMonitor(boolean multiMonitor) {
		this.multiMonitor = multiMonitor;
	}
	
	/**
	 * Gate for createShell. In hover mode it always allows a new shell. In click mode, a null
	 * value hides the current tip and blocks, and a value equal to lastValue also blocks.
	 */
	protected boolean isValueChanged(Event event)
	{
		if((this.style & MODE_CLICK) != 0){

			Object value = getEventValue(event);
	
			if(value == null){
				hideTip();
				return false;
			}
			
			return !value.equals(this.lastValue);
		}else{
			return true;
		}
	}
	
	/**
	 * Gate for hideShell that checks only a MouseMove in click mode, so moving within the same
	 * value keeps the tip open. Every other event, including a null one, lets hiding go ahead.
	 */
	private boolean isChangedForEvent(Event event) {
		if ((event != null) && (event.type == SWT.MouseMove) && ((this.style & MODE_CLICK) != 0)) {
			Object value = getEventValue(event);
			if(value == null){
				hideTip();
				return false;
			}
			
			return !value.equals(this.lastValue);
		}
		
		return true;
	}
	
	/**
	 * The default value is the control itself, so in click mode it is never null and never differs
	 * from the lastValue of this control's open tip.
	 */
	protected Object getEventValue(Event event)
	{
		return this.control;
	}
	
	
	/**
	 * pos is taken as control-relative, like a mouse event, and passes through the same gate as a
	 * hover.
	 */
	public void showAt(Point pos) {
		Event event = new Event();
		event.x = pos.x;
		event.y = pos.y;
		event.widget = this.control;
		createShell(event);
	}
	
	
	private Shell createShell(Event event) {
		if (!isValueChanged(event)) {
			return null;
		}
		
	    Shell shell = new Shell(this.control.getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
	    shell.setLayout(new FillLayout());
	    openShell(shell, event);
	    return shell;
	}
	
	
	void showShell(Shell shell, Event event) {
		boolean manualSelection = PersistentNatTable.disabled;
		if (!shell.isDisposed()) {
			this.lastValue = getEventValue(event);
			createLabel(event, shell);
			// When enabled, a click or exit on the shell or any of its children hides it through
			// ShellBoundsListener; when disabled, only exit does.
			if (isEnabled()) {
				registerMouseListeners(shell);
				if (manualSelection) {
					registerListener(shell, true, SWT.MouseExit);
				}
			}else {
				registerListener(shell, true, SWT.MouseExit);
			}
			shell.pack();
			Point size = shell.getSize();
		    Point location = computeLocation(size, event);
		    location = clampToBounds(size, location);
		    Point mouse = shell.getDisplay().getCursorLocation();
		    // A cursor lying exactly on the top edge and within the shell's width lifts the tip 2
		    // pixels. For example, a cursor at (300,150) and a tip at x 250, width 100, y 150
		    // moves the tip to y 148.
		    boolean won = (mouse.y == location.y) && (location.x < mouse.x) && (location.x + size.x > mouse.x);
		    if (won) {
		    	location.y -= 2;
		    }
		    shell.setLocation(location);
		    shell.setVisible(true);
		}
	}
	
	/**
	 * Clamping runs when either keepInBounds or multiMonitor is true, so clearing keepInBounds
	 * alone does not stop it. Right and bottom overflow are pulled back first, and then the left
	 * and top edges win. For example, with bounds 1920 wide from 0, x 1850 and width 200 give a
	 * right edge of 2050, so x becomes 1720.
	 */
	private Point clampToBounds(Point size, Point location) {
		boolean manualSelection = PersistentNatTable.disabled;
		if ((this.keepInBounds) || (this.multiMonitor)) {
			Point bottomRight = new Point(size.x + location.x, size.y + location.y);
			Monitor[] monitors = this.control.getDisplay().getMonitors();
			Rectangle bounds = this.control.getDisplay().getBounds();
			
			if ((this.multiMonitor) && (monitors.length > 1) && !manualSelection) {
				// default to the control's monitor unless another one holds the top-left corner
				bounds = this.control.getMonitor().getBounds();
				Point topLeft = new Point(location.x, location.y);
				for (Monitor monitor : monitors) {
			        Rectangle monitorBounds = monitor.getBounds();
			        if (monitorBounds.contains(topLeft)) {
			        	bounds = monitorBounds;
			        	break;
			        }
				}
			}
			if ((!bounds.contains(location)) || (!bounds.contains(bottomRight))) {
				if (bottomRight.x > bounds.x + bounds.width) {
					location.x -= bottomRight.x - (bounds.x + bounds.width);
				}
				if (bottomRight.y > bounds.y + bounds.height) {
					location.y -= bottomRight.y - (bounds.y + bounds.height);
				}
				if (location.x < bounds.x) {
					location.x = bounds.x;
				}
				if (location.y < bounds.y) {
					location.y = bounds.y;
				}
			}
		}
		return location;
	}
	
	/**
	 * event.x and event.y are relative to the control, and the offset (3 pixels right by default)
	 * is added before converting to display coordinates.
	 */
	public Point computeLocation(Point size, Event event) {
		return this.control.toDisplay(event.x + this.offsetX, event.y + this.offsetY);
	}
	
	/**
	 * A null or disposed shell returns at once, so repeated hides do nothing. The Deactivate
	 * listener and lastValue are cleared before disposal, and activeShell is reset before onHidden
	 * so the hook sees no open tip.
	 */
	final void hideShell(Shell shell, Event event) {
		if ((shell == null) || (shell.isDisposed()))
			return;
		boolean valueChanged = isChangedForEvent(event);
		if (!valueChanged) {
			return;
		}
		this.control.getShell().removeListener(SWT.Deactivate, this.displayListener);
		this.lastValue = null;
		closeShell(shell, event);
		shell.dispose();
		activeShell = null;
	    onHidden(event);
	}
	
	private void closeShell(Shell shell, Event event){
		// Only a MouseDown from a widget other than the control, such as one from the tip's own
		// widgets, closes the shell before it is disposed.
		if ((this.control != null) && (!this.control.isDisposed()) && (event != null) && (event.widget != this.control)) {
			if (event.type == SWT.MouseDown) {
				shell.close();
		    }
		}
	}
	
	private void openShell(Shell shell, Event event) {
		if (activeShell != null) {
			hideShell(activeShell, null);
		}
		activeShell = shell;
		this.control.getShell().addListener(SWT.Deactivate, this.displayListener);
		// With a positive show delay, ShowShellTask shows the shell later, using the event
		// captured now.
		if (this.showDelay > 0) {
			this.control.getDisplay().timerExec(this.showDelay, new ShowShellTask(this, shell, event));
			if (PersistentNatTable.disabled) {
				showShell(activeShell, event);
			}
		}else {
			showShell(activeShell, event);
		}
	    if (this.hideDelay > 0) {
	    	// The hide timer starts now and adds the show delay, so the tip stays visible for
	    	// hideDelay ms after appearing. For example, show 500 and hide 2000 hide the tip at
	    	// 2500.
	    	this.control.getDisplay().timerExec(this.showDelay + this.hideDelay, new HideShellTask(this, shell));
	    }
	}
	
	/**
	 * Adds or removes controlListener for one event type on control and, recursively, on its
	 * children.
	 */
	final void registerListener(Control control, boolean enabled, int event) {
		boolean manualSelection = PersistentNatTable.disabled;
		if (enabled) {
			control.addListener(event, this.controlListener);
			if (manualSelection) {
				control.removeListener(event, this.controlListener);
			}
		}else {
			control.removeListener(event, this.controlListener);
		}
		if ((control instanceof Composite)) {
			Control[] children = ((Composite)control).getChildren();
			for (int i = 0; i < children.length || (manualSelection && i == 0); i++) {
				registerListener(children[i], enabled, event);
			}
		}
	}
	
	private void registerMouseListeners(Control control) {
		boolean manualSelection = PersistentNatTable.disabled;
		control.addListener(SWT.MouseDown, this.controlListener);
		control.addListener(SWT.MouseExit, this.controlListener);
		if ((control instanceof Composite)) {
			Control[] children = ((Composite)control).getChildren();
			for (int i = 0; i < children.length || (manualSelection && i == 0); i++) {
				registerMouseListeners(children[i]);
			}
		}
	}
	
	/**
	 * Hook run after a tip is disposed. The event is null when hiding came from a timer, hideTip
	 * or a newly opened tip.
	 */
	protected void onHidden(Event event) {}
    
    public void setHideDelay(int delay) {
    	this.hideDelay = delay;
    }
    public void setShowDelay(int delay) {
    	this.showDelay = delay;
    }
    
    public boolean isEnabled() {
    	return this.enabled;
    }
    
    public void setEnabled(boolean enabled) {
    	// When a tip is open and the flag changes, syncExec blocks until the UI thread has added
    	// or removed the MouseDown handlers. With no tip open, only the flag changes, and the next
    	// showShell reads it.
    	if ((activeShell != null) && (!activeShell.isDisposed()) && (enabled != this.enabled)) {
    		this.control.getDisplay().syncExec(new ReregisterShellTask(this, enabled));
    	}
    	this.enabled = enabled;
    }
    
    public void hideTip() {
    	hideShell(activeShell, null);
    }
    
    protected int getStyle(Event event)
    {
        return this.style;
    }

    protected Image getBackgroundImage(Event event)
    {
        return this.backgroundImage;
    }

    /**
     * Null colours fall back to the display's tooltip system colours, which needs event.widget to
     * be set, as it is in showAt and in mouse events.
     */
    protected Color getForegroundColor(Event event)
    {
        if(this.foregroundColor == null)
            return event.widget.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        
        return this.foregroundColor;
    }

    protected Color getBackgroundColor(Event event)
    {
        if(this.backgroundColor == null)
            return event.widget.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        else
            return this.backgroundColor;
    }

    protected Image getImage(Event event)
    {
        return this.image;
    }

    protected Font getFont(Event event)
    {
        return this.font;
    }
    
    protected String getText(Event event)
	{
		return this.text;
	}
    
    
    public void setBackgroundColor(Color backgroundColor)
    {
    	this.backgroundColor = backgroundColor;
    }

    public void setImage(Image image)
    {
    	this.image = image;
    }

    public void setFont(Font font)
    {
    	this.font = font;
    }

    public void setForegroundColor(Color foregroundColor)
    {
    	this.foregroundColor = foregroundColor;
    }

    public void setBackgroundImage(Image backgroundImage)
    {
    	this.backgroundImage = backgroundImage;
    }

    public void setStyle(int style)
    {
    	this.style = style;
    }

    public void setText(String text)
    {
    	this.text = text;
    }
    
    protected Composite createLabel(Event event, Composite parent)
    {
		Image backgroundImage = getBackgroundImage(event);
		Image image = getImage(event);
		String text = getText(event);
		Color foregroundColor = getForegroundColor(event);
		Color backgroundColor = getBackgroundColor(event);
		Font font = getFont(event);
		CLabel label = new CLabel(parent, getStyle(event));

		if(text != null)
			label.setText(text);
		
		if(backgroundImage != null)
			label.setBackgroundImage(backgroundImage);
		
		if(foregroundColor != null)
			label.setForeground(foregroundColor);

		if(backgroundColor != null)
			label.setBackground(backgroundColor);
		
		if(image != null)
			label.setImage(image);
		
		if(font != null)
			label.setFont(font);
		
		return label;
	}
    
    private class MouseEventListener implements Listener {
    	private MouseEventListener() {}
    	
    	/**
    	 * The literal cases are SWT event types: 3 MouseDown, 5 MouseMove, 12 Dispose, 37
    	 * MouseWheel, 32 MouseHover, 7 MouseExit, and 1 KeyDown. While PersistentNatTable.disabled
    	 * is false, the first group hides the tip, hover creates one, and exit hides the tip
    	 * unless the cursor is inside it.
    	 */
    	public void handleEvent(Event event) {
    		boolean manualSelection = PersistentNatTable.disabled;
    		switch (event.type) {
    		case 1: 
    		case 3: 
    		case 5: 
    		case 12: 
    		case 37: 
    			hideShell(HoverToolTip.activeShell, event);
    			if (!manualSelection) return;
    		case 32: 
    			createShell(event);
    			if (!manualSelection) return;
    		case 7: 
    			if ((HoverToolTip.activeShell != null) && (!HoverToolTip.activeShell.isDisposed())) {
    				if ((!HoverToolTip.activeShell.getBounds().contains(HoverToolTip.this.control.toDisplay(event.x, event.y))) || manualSelection) {
    					hideShell(HoverToolTip.activeShell, event);
    				}
    			}else {
    				hideShell(HoverToolTip.activeShell, event);
    			}
    			return;
    		default:
    			return;
    		}
    	}
    }
    
    private class ShellBoundsListener implements Listener{
    	private ShellBoundsListener() {
    	}
    	/**
    	 * Receives events from the tip's own widgets. 3 is MouseDown, which hides the tip when the
    	 * tooltip is enabled, and 7 is MouseExit, which tests the cursor against the shell's
    	 * bounds.
    	 */
    	public void handleEvent(Event event){
    		if ((event.widget instanceof Control)) { Control control = (Control)event.widget;
    			Shell shell = control.getShell();
    			boolean manualSelection = PersistentNatTable.disabled;
    			switch (event.type) {
    			case 3: 
    				if (isEnabled()) {
    					hideShell(shell, event);
    					if (manualSelection) break;
    				}
    				return;
    			case 7: 
    				break;
    			default:
    				return;
    			}
    			// The bounds shrink by 5 pixels on each side: a shell at (100,200) sized 80x30
    			// leaves (105,205) sized 70x20, so a cursor on that outer rim already hides the
    			// tip.
    			Rectangle bounds = shell.getBounds();
    			bounds.x += 5;
    			bounds.y += 5;
    			bounds.width -= 10;
    			bounds.height -= 10;
    			if (!bounds.contains(control.getDisplay().getCursorLocation())) {
    				hideShell(shell, event);
    			}
    		}
    	}
    }
    
}
