/*
 * Shows a full-size SWT composite that starts a subclass-supplied process on a background thread
 * at its first paint. While the process runs, it draws a rotating ring of segments with an
 * optional percentage, ellipse and status line. Progress comes either from subclasses through
 * worked and setProgress, or from the platform-wide notifier through progressChanged. The
 * constructor registers that listener and dispose removes it. When the percentage is unknown, a
 * timer task advances the counter so the ring keeps turning. Every update ends in refresh, which
 * redraws on the display thread, and the process result is handed back there to pick
 * showNextComposite or showCompositeOnError.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressChangedListener;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.helper.external.LIProgressNotifier;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.Activator;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class CompositeTouchProgress extends LICompositeTouch implements PaintListener, LIProgressChangedListener
{
    /**
     * Accumulated percentage counter. Only its value mod 100 shapes the segment fade, so it may
     * grow past 100 while the timer runs.
     */
    private int    progress         = 0;
    private String statusText;
    /**
     * One Timer per instance runs every scheduled ProgressTask on the timer's own background
     * thread, not on the display thread.
     */
    private Timer  timer            = new Timer();
    /**
     * Non-null only while the indeterminate animation runs; drawSpinner hides the numeric
     * percentage whenever it is set.
     */
    private ProgressTask progressTask;
    private DeviceInstance deviceInstance;
    /**
     * Guards paintControl so runProcess is started exactly once per instance, on the first paint.
     */
    private boolean firstPaint      = true;
    /**
     * Degrees between spinner segments: 360 / 15 gives 24 segments.
     */
    private int    rotationStep     = 15;
    private static final String[] strings;

    // Decodes the string constants used by this class
    static
    {
        // Slots fill in the order 0, 1, 2, 3 by chaining next from -1 through 0, 1 and 2; the
        // array is published to strings only in the last case.
        String[] values = new String[4];
        String[] target = values;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true)
        {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length == 1)
            {
                state = 0;
            }
            else
            {
                state = 1;
            }
            while (true)
            {
                if (state == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int key;
                        switch (pos % 5)
                        {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 81;
                                break;
                            case 2:
                                key = 99;
                                break;
                            case 3:
                                key = 20;
                                break;
                            default:
                                key = 68;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0)
                        {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos)
                {
                    String decoded = new String(buffer).intern();
                    switch (current)
                    {
                        case 0:
                            target[index] = decoded;
                            target = values;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = values;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            strings = values;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = values;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Each tick adds 100 / (360 / 15) = 100 / 24 = 4 by integer division. Scheduled every 100 ms,
     * progress mod 100 therefore wraps after 25 ticks, about 2.5 seconds per fade cycle.
     */
    class ProgressTask extends TimerTask
    {
        @Override
        public void run()
        {
            progress += 100 / (360 / rotationStep);
            refresh();
        }
    };

    /**
     * Called on the worker thread started in paintControl, never on the display thread, so
     * implementations must use syncExec for widget access; true selects showNextComposite and
     * false selects showCompositeOnError.
     */
    protected abstract boolean runProcess(DeviceInstance deviceInstance);

    /**
     * Turns all four shared start-view buttons off instead of enabling any of them.
     */
    @Override
    public void enableButtons()
    {
    	LIStartViewTouch.buttonTouchHelp.setEnabled(false);
    	LIStartViewTouch.buttonTouchHome.setEnabled(false);
    	LIStartViewTouch.buttonTouchPreferences.setEnabled(false);
    	LIStartViewTouch.buttonTouchShutdown.setEnabled(false);
    }

    /**
     * DOUBLE_BUFFERED keeps the frequent redraws from flickering. Registering with
     * LIProgressNotifier makes this widget receive global progress events until dispose removes
     * it. Subclasses in this package pass null for deviceInstance.
     */
    protected CompositeTouchProgress(Composite parent, DeviceInstance deviceInstance, ILITouchProcess touchProcess)
    {
        super(parent, SWT.DOUBLE_BUFFERED, touchProcess);

        this.deviceInstance = deviceInstance;

        this.setLayout(new GridLayout());
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        this.addPaintListener(this);
        LIProgressNotifier.addProgressListener(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
     */
    @Override
    public void paintControl(PaintEvent e)
    {
        // The first paint only launches the work and returns, so the first frame shows no spinner;
        // every later paint draws it.
        if (firstPaint)
        {
            firstPaint = false;
            // A separate thread keeps the display thread free to repaint while runProcess blocks.
            // syncExec brings the result back because the follow-up composites are widgets.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    final boolean success = runProcess(deviceInstance);
                    LIHelperPlatform.getDisplay().syncExec(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            handleResult(success);
                        }
                    });
                }
            }).start();
            return;
        }

        drawSpinner(e.gc);
    }

    private void handleResult(boolean success)
    {
        if (success)
        {
            showNextComposite();
        }
        else
        {
            showCompositeOnError();
        }
    }

    /**
     * Geometry scales with the widget. For example, with height 600 and width 800: radiusOuter
     * 120, lineStrokeWidth 120/4/5 = 6, radiusInner (120-60)/2 = 30, band width 680, outerDiameter
     * 1190, ellipseStrokeWidth 12, startX 60 and startY 300-144/2 = 228.
     */
    private void drawSpinner(GC gc)
    {
        gc.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
        gc.setAntialias(SWT.ON);

        int radiusOuter = (int) (0.20f * getBounds().height);
        int lineStrokeWidth = radiusOuter / 4 / 5;
        int radiusInner = (radiusOuter - 2 * (radiusOuter / 4)) / 2;
        int width = (int) (0.85f * getBounds().width);
        int outerDiameter = (int) (1.75f * width);
        int ellipseStrokeWidth = (int) (0.02f * getBounds().height);
        int startX = getBounds().width / 2 - width / 2;
        int startY = getBounds().height / 2 - (ellipseStrokeWidth + radiusOuter + ellipseStrokeWidth) / 2;



        // Preference flags are read on every paint, so changing one takes effect at the next
        // redraw.
        IPreferenceStore ts = Activator.getDefault().getPreferenceStore();

        // draw ellipse
        if(ts.getBoolean(strings[1]))
        {
	        // The ellipse is two arcs of a tall ellipse, each clipped to half of the band at alpha
	        // 51. The bottom arc is shifted up so that its lower edge meets the band.
	        gc.setLineWidth(ellipseStrokeWidth);
	        gc.setAlpha(51);
	        gc.setClipping(startX, startY - (int)(0.5 * ellipseStrokeWidth), width, (ellipseStrokeWidth + radiusOuter + ellipseStrokeWidth) / 2 + (int)(0.5 * ellipseStrokeWidth));    // Top
	        gc.drawArc(startX, startY, width, outerDiameter, 0, 180);
	        gc.setClipping(startX, startY + (ellipseStrokeWidth + radiusOuter + ellipseStrokeWidth) / 2, width, (ellipseStrokeWidth + radiusOuter + ellipseStrokeWidth) / 2 + ellipseStrokeWidth);       // Bottom
	        gc.drawArc(startX, startY - outerDiameter + (ellipseStrokeWidth + radiusOuter + ellipseStrokeWidth), width, outerDiameter, 0, -180);
	        // Clipping must be reset here, or the text and segments below would be cut to the
	        // bottom band.
	        gc.setClipping((Rectangle)null);
        }

        // draw text
        gc.setFont(JFaceResources.getFont(strings[2]));

        if(ts.getBoolean(strings[0]))
        {
	        gc.setAlpha(204);
	        // The number appears only when no timer is running, that is, for determinate progress.
	        if (progressTask == null)
	        {
	            String progressString = progress+"";
	            gc.drawString(progressString, getBounds().width / 2 - gc.textExtent(progressString).x / 2, getBounds().height / 2 - gc.textExtent(progressString).y / 2, true);
	        }
        }

        // The status line sits below the band, at startY plus the band height plus one text-line
        // height.
        if(ts.getBoolean(strings[3]) && statusText != null)
        {
	        // Status text
	        gc.drawString(statusText, getBounds().width / 2 - gc.textExtent(statusText).x / 2, startY + ellipseStrokeWidth + radiusOuter + ellipseStrokeWidth + gc.textExtent(statusText).y, true);
        }

        // draw progress bars
        gc.setLineCap(SWT.CAP_ROUND);
        gc.setLineWidth(lineStrokeWidth);
        gc.setForeground(LIHelperTouchGui.getColor(COLOR.SELECTION));

        // Each segment is translated to the centre, pushed out by radiusInner along its angle and
        // rotated, then drawn radiusOuter/4 long. Alpha falls with progress; for example, at
        // progress 40 the segment at i = 0 gets 255 + 0 - 102 = 153.
        for (int i = 0; i < 360; i += rotationStep)
        {
            final int angle = i + 180;
            Transform transform = new Transform(getDisplay());
            transform.translate(getBounds().width / 2, getBounds().height / 2);
            transform.translate(-(int) (radiusInner * Math.sin(Math.toRadians(angle))), (int) (radiusInner * Math.sin(Math.toRadians(90 - angle))));
            transform.rotate(angle);
            gc.setTransform(transform);
            int alpha = 255 + (int) ((255 * i / 360) - (progress % 100 * 2.55));
            gc.setAlpha(alpha);
            gc.drawLine(0, 0, 0, radiusOuter / 4);
            // Transform holds a native resource, so each one is disposed inside the loop rather
            // than left to the garbage collector.
            transform.dispose();
        }
    }


    /* (non-Javadoc)
     * @see com.obnozo.labimage.core.touch.external.LICompositeTouch#getHeaderText()
     */
    @Override
    public String getHeaderText()
    {
        return super.getHeaderText();
    }

    @Override
    public void dispose()
    {
        // Unregistering before super.dispose stops the notifier and paint system from calling into
        // a disposed widget.
        removePaintListener(this);
        LIProgressNotifier.removeProgressListener(this);

        super.dispose();
    }

    /* (non-Javadoc)
     * @see com.obnozo.labimage.core.helper.external.LIProgressChangedListener#progressChanged(com.obnozo.labimage.core.helper.external.LIProgressEvent)
     */
    @Override
    public void progressChanged(LIProgressEvent iProgressEvent)
    {
    	// A new progress run first cancels any running animation. A negative percent then starts a
    	// fresh timer task immediately, at a 100 ms period. setProgress(-1, …) resets the counter
    	// to 0 and sets the status text.
    	if (iProgressEvent.isNewProgress())
        {
            if (progressTask != null)
            {
                progressTask.cancel();
                progressTask = null;
            }
            if (iProgressEvent.getPercent() < 0)
            {
                if (progressTask == null)
                {
                    progressTask = new ProgressTask();
                    timer.schedule(progressTask, 0, 100);
                }
                else
                {
                    return;
                }
            }

            setProgress(-1, iProgressEvent.getText());
            return;
        }

        // A negative percent on a running progress only swaps the status text without redrawing;
        // it appears at the next paint, such as the next timer tick.
        if (iProgressEvent.getPercent() < 0)
        {
            statusText = iProgressEvent.getText();
            return;
        }

        // Positive percents accumulate rather than replace: two events of 30 give 60. A percent of
        // 0 resets the counter.
        setProgress(iProgressEvent.getPercent(), iProgressEvent.getText());
    }

    protected void worked(int amount)
    {
        // The status is replaced by an empty but non-null string, so an enabled status line draws
        // nothing.
        setProgress(amount, new String());
    }

    protected void setProgress(int amount, String newStatusText)
    {
        // Any amount of 0 or below resets the counter to 0; positive amounts are added.
        if (amount > 0)
        {
            progress += amount;
        }
        else
        {
            progress = 0;
        }

        this.statusText = newStatusText;

        refresh();
    }

    /**
     * syncExec blocks background callers until the redraw is queued, and runs directly when
     * already on the display thread. The disposed check covers timer ticks and worker calls
     * arriving after dispose. update flushes pending paints before redraw queues a new one.
     */
    private void refresh()
    {
        LIHelperPlatform.getDisplay().syncExec(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isDisposed())
                {
                    update();
                    redraw();
                }
            }
        });

    }

    public abstract void showNextComposite();

    public abstract void showCompositeOnError();

	/**
	 * @return the deviceInstanceClone
	 */
	protected DeviceInstance getDeviceInstanceClone()
	{
		// Returns the very reference given to the constructor; no copy is made here.
		return deviceInstance;
	}

}
