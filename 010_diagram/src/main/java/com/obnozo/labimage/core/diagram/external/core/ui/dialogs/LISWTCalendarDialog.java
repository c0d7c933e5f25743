package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarListener;

public class LISWTCalendarDialog {

    private Display   display;
    private Shell     shell;
    private SWTCalendar swtcal;
    /**
     * Creates the calendar dialog.
     * @param display an instance of a Display
     */
    public LISWTCalendarDialog(final Display display) {
    	
		int openAlt = LIAbstractTitleAreaDialogSaveBounds.openCount;
        this.display = display;
        shell = 
            new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
        shell.setLayout(new RowLayout());
        swtcal = new SWTCalendar(shell);

		if (openAlt != 0) {
			LIEditorUtil.invertedEditorFlag = !LIEditorUtil.invertedEditorFlag;
		}    
	}

    /**
     * Opens the calendar dialog and runs the event loop until it is closed.
     */
    public void open() {
    	
		int openAlt = LIAbstractTitleAreaDialogSaveBounds.openCount;
        shell.pack();
        shell.open();
        // with a non-zero counter one event is dispatched before the first check
        if (openAlt != 0) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }
    
    /**
     * Returns the calendar instance representing the date selected in the 
     * dialog
     * @return Returns the calendar selected.
     */
    public Calendar getCalendar() {
    	
        return swtcal.getCalendar();
    }
    
    /**
     * Sets the default date displayed in the dialog
     * @param defaultDate The date to be used as the default date.
     */
    public void setDate(final Date defaultDate) {
    	
        Calendar defaultCal = Calendar.getInstance();
        defaultCal.setTime(defaultDate);
        
        swtcal.setCalendar(defaultCal);
    }

    /**
     * Adds a SWTCalendarListener to the dialog whose dateChanged event
     * will be triggered whenever the user chooses a calendar date.
     * 
     * @param listener A SWTCalendarListener.
     */
    public void addDateChangedListener(final SWTCalendarListener listener) {
    	
        swtcal.addSWTCalendarListener(listener);
    }
}
