/*
 * Lets NatTable drive a FlatScrollBar by forwarding each IScroller call unchanged to the wrapped
 * bar; the adapter keeps no state of its own, so every read reflects the bar's current value.
 */
package com.obnozo.labimage.core.touch.internal.nattable;

import com.codeaffine.eclipse.swt.widget.scrollbar.FlatScrollBar;

import org.eclipse.nebula.widgets.nattable.viewport.IScroller;
import org.eclipse.swt.widgets.Listener;

/**
 * Adapts a {@link FlatScrollBar} to the NatTable {@link IScroller} interface.
 */
public class ScrollBarAdapter implements IScroller<FlatScrollBar> {

    /**
     * Must be non-null: each method calls through it without a check.
     */
    private FlatScrollBar scrollBar;

    public ScrollBarAdapter(FlatScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    @Override
    public FlatScrollBar getUnderlying() {
        return this.scrollBar;
    }

    @Override
    public boolean isDisposed() {
        // Reports the bar's disposal, letting callers stop using the adapter after the widget is
        // gone.
        return this.scrollBar.isDisposed();
    }

    @Override
    public void addListener(int eventType, Listener listener) {
        // Listeners go straight onto the bar; the adapter keeps no record of them.
        this.scrollBar.addListener(eventType, listener);
    }

    @Override
    public void removeListener(int eventType, Listener listener) {
        this.scrollBar.removeListener(eventType, listener);
    }

    @Override
    public int getSelection() {
        return this.scrollBar.getSelection();
    }

    @Override
    public void setSelection(int selection) {
        // Selection, maximum, thumb and the increments are passed through without range checks
        // here, so any clamping is left to the bar.
        this.scrollBar.setSelection(selection);
    }

    @Override
    public int getMaximum() {
        return this.scrollBar.getMaximum();
    }

    @Override
    public void setMaximum(int maximum) {
        this.scrollBar.setMaximum(maximum);
    }

    @Override
    public int getPageIncrement() {
        return this.scrollBar.getPageIncrement();
    }

    @Override
    public void setPageIncrement(int pageIncrement) {
        this.scrollBar.setPageIncrement(pageIncrement);
    }

    @Override
    public int getThumb() {
        return this.scrollBar.getThumb();
    }

    @Override
    public void setThumb(int thumb) {
        this.scrollBar.setThumb(thumb);
    }

    @Override
    public int getIncrement() {
        return this.scrollBar.getIncrement();
    }

    @Override
    public void setIncrement(int increment) {
        this.scrollBar.setIncrement(increment);
    }

    @Override
    public boolean getEnabled() {
        return this.scrollBar.getEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled and visible states are likewise read from and written to the bar directly.
        this.scrollBar.setEnabled(enabled);
    }

    @Override
    public boolean getVisible() {
        return this.scrollBar.getVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        this.scrollBar.setVisible(visible);
    }

}
