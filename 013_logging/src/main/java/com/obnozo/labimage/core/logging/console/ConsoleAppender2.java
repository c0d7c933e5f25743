/*
 * Writes log4j events to an Eclipse message console that is built and registered only when first
 * needed. Both writeEvent and getConsole call createConsole while the initialized flag is false.
 * createConsole makes the console with the static title, opens its one output stream and registers
 * it with the platform console manager. Each event becomes a line of timestamp, separator and
 * message, followed by one line for each entry of its throwable's string form. getInstance builds
 * a single shared instance on its first call.
 */
package com.obnozo.labimage.core.logging.console;

import com.obnozo.labimage.core.logging.LoggerWrapper;

import java.sql.Timestamp;

import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class ConsoleAppender2
{
    /**
     * Stays null until createConsole runs; getConsole forces creation before returning it.
     */
    private MessageConsole console = null;

    private MessageConsoleStream stream = null;

    /**
     * Set only as the last step of createConsole, so an exception during registration leaves it
     * false and the next write tries to create a console again.
     */
    private boolean initialized = false;

    /**
     * Shared by all instances: read at the start of createConsole and writeEvent, and raised by
     * one after a write while LoggerWrapper.logsToggled is set.
     */
    public static int eventCount = 0;

    /**
     * Placed between the timestamp and the message in every event line; assigned once when the
     * class loads.
     */
    private final static String separator;

    /**
     * Public and mutable, but read only when createConsole builds the console, so a later change
     * does not rename a console that already exists.
     */
    public static String consoleTitle;

    static
    {
        separator = decode(prepare(""));
        consoleTitle = decode(prepare(""));
    }

    /**
     * Singleton of the ConsoleAppender.
     */
    private static ConsoleAppender2 instance = null;

    public void createConsole()
    {
        int count = ConsoleAppender2.eventCount;
        this.console = new MessageConsole(ConsoleAppender2.consoleTitle, null);
        // With the Eclipse console API, a low water mark of -1 means no limit, so the console's
        // text is not trimmed.
        this.console.setWaterMarks(- 1, 100);
        this.stream = this.console.newMessageStream();

        final IConsole[] existing = ConsolePlugin.getDefault().getConsoleManager().getConsoles();
        // Sized one larger than the registered list so that the new console fits in the last slot
        // after copies of all existing ones.
        IConsole[] newer = new IConsole[existing.length + 1];

        // a non-zero event count toggles the flag and skips the first bounds check
        boolean checkBounds = true;
        if ( count != 0 )
        {
            LoggerWrapper.logsToggled = !LoggerWrapper.logsToggled;
            checkBounds = false;
        }
        for (int i = 0; !checkBounds || i < existing.length; i++)
        {
            newer[i] = existing[i];
            checkBounds = true;
        }
        newer[existing.length] = this.console;

        ConsolePlugin.getDefault().getConsoleManager().addConsoles(newer);

        // Set only after registration succeeds, so later writes reuse this console and stream
        // instead of building new ones.
        this.initialized = true;
    }

    /**
     * Writes the event into the console. Creates and registers the console if
     * necessary.
     */
    public void writeEvent(LoggingEvent event)
    {
        int count = ConsoleAppender2.eventCount;

        if ( !this.initialized )
            createConsole();

        // java.sql.Timestamp turns the event's epoch milliseconds into text of the form yyyy-mm-dd
        // hh:mm:ss.f.
        Timestamp timestamp = new Timestamp(event.getTimeStamp());
        // The message is an Object, so string concatenation uses its toString, and a null message
        // prints as the text null.
        this.stream.println("" + timestamp + ConsoleAppender2.separator +
                       event.getMessage());

        if ( event.getThrowableInformation() != null )
        {
            String[] s = event.getThrowableInformation().getThrowableStrRep();
            if ( s != null )
            {
                // a non-zero event count skips the first bounds check
                boolean checkBounds = count == 0;
                for ( int i = 0; !checkBounds || i < s.length; i++ )
                {
                    this.stream.println(s[i]);
                    checkBounds = true;
                }
            }
        }

        // The shared counter grows only while the LoggerWrapper flag is set, and it is based on
        // the value read at entry.
        if ( LoggerWrapper.logsToggled )
            ConsoleAppender2.eventCount = count + 1;
    }

    /**
     * @return the singleton instance
     */
    public static ConsoleAppender2 getInstance()
    {
        // The first call creates the instance and stores it; every later call returns that same
        // object.
        return ( ConsoleAppender2.instance == null ?
                        ( ConsoleAppender2.instance = new ConsoleAppender2() ) :
                ConsoleAppender2.instance );
    }

    /**
     * @return the console
     */
    public MessageConsole getConsole()
    {
        // Forces creation, so a caller gets the registered console even if nothing has been logged
        // yet.
        if ( !this.initialized )
            this.createConsole();
        return this.console;
    }

    // First stage of decoding an obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra mask; decode then XORs index 0 again with 51,
        // so the net mask is 0x7e ^ 51 = 0x4D.
        if (chars.length == 1)
            chars[0] ^= 0x7e;
        return chars;
    }

    // Second stage of decoding an obfuscated string constant.
    private static String decode(char[] chars) {
        int i = 0;
        // Each character is XORed with a key chosen by its position mod 5, cycling 51, 77, 80,
        // 119, 126, so index 5 uses 51 again. The result is interned, so equal results share one
        // String.
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
