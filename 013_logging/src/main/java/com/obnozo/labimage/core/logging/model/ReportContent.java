package com.obnozo.labimage.core.logging.model;

import com.obnozo.labimage.core.logging.LoggerWrapper;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.smtp.MemoryAppender;

import java.util.ArrayList;

import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.ui.internal.ConfigurationInfo;

/**
 * The ReportContent builds the mail content for logging emails. This includes
 * the application name, the error log entries, system information and the
 * events recently recorded in the application.
 * 
 */
public class ReportContent
{

    /**
     * Builds the report content as string and returns it.
     * 
     * @return The complete error report content.
     */
    public String buildReport()
    {
        StringBuffer contentBuffer = new StringBuffer();

        contentBuffer.append(ReportContent.labels[0] +
                        LoggerWrapper.getApplicationName() +
                        ReportContent.newline);
        contentBuffer.append(LoggerWrapper.collectErrorLogEntries());
        contentBuffer.append(this.getSystemInfo() + ReportContent.newline);
        contentBuffer.append(this.getRecentEvents() + ReportContent.newline);

        return contentBuffer.toString();
    }

    /**
     * Returns system information as string which can be used for the email
     * content.
     * 
     * @return The string with system information.
     */
    private String getSystemInfo()
    {
        try
        {
            return ConfigurationInfo.getSystemSummary();
        }
        catch ( Exception e )
        {
            return ReportContent.labels[1];
        }
    }

    /**
     * Returns the events recorded by the MemoryAppender as string which can be
     * used for the email content.
     * 
     * @return The string with the recent events.
     */
    private String getRecentEvents()
    {
        int count = LogArchiver.sentCount;

        String events = LILogMessages.EventMailContent_lastEventsLabel;
        ArrayList<LoggingEvent> eventCopy = MemoryAppender.events;
        // a non-zero sent count skips the first bounds check of each loop
        boolean checkEvents = count == 0;
        for ( int i = 0; !checkEvents || i < eventCopy.size(); i++ )
        {
            checkEvents = true;
            events += ( (LoggingEvent) eventCopy.get(i)).getMessage()
                            .toString() + ReportContent.newline;
            if ( ( (LoggingEvent) eventCopy.get(i)).getThrowableStrRep() != null )
            {
                String[] throwableStrRep = ( (LoggingEvent) eventCopy.get(i))
                                .getThrowableStrRep();
                boolean checkLines = count == 0;
                for ( int j = 0; !checkLines || j < throwableStrRep.length; j++ )
                {
                    checkLines = true;
                    events += throwableStrRep[j] +
                                    ReportContent.newline;
                }
            }
        }
        return events;
    }

    private final static String newline;

    private final static String[] labels;

    static
    {
        newline = ReportContent.decode("");
        labels = new String[2];
        ReportContent.labels[0] = ReportContent.decode("");
        ReportContent.labels[1] = ReportContent.decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
