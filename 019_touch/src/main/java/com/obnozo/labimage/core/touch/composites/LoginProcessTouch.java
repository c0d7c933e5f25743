/*
 * Logs a user in behind the progress spinner. On the worker thread, runProcess builds a parameter
 * map from the user, the password and a fixed 0. It announces an indeterminate progress event and
 * then runs a platform command. A null or empty-string result counts as success and leads to
 * StartCompositeTouch. Any other result counts as failure and leads to LoginTouch carrying
 * errorMessage.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage.core.touch.external.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

public class LoginProcessTouch extends CompositeTouchProgress
{
    /**
     * Returned as the header text.
     */
    private String title;
    /**
     * Set only when the command returns a String. It stays null if the command returned some other
     * failing object.
     */
    private String errorMessage;
    private String user;
    private String password;
    private static final String[] strings;

    // Decodes the parameter keys and the command id
    static
    {
        // Fills slots 0 to 3 in order through the next chain and publishes the array only in the
        // last case.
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
                                key = 40;
                                break;
                            case 1:
                                key = 58;
                                break;
                            case 2:
                                key = 9;
                                break;
                            case 3:
                                key = 121;
                                break;
                            default:
                                key = 121;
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
     * The credentials are kept until runProcess puts them into the command parameters.
     */
    public LoginProcessTouch(Composite parent, DeviceInstance deviceInstance, ILITouchProcess touchProcess, String title, String user, String password)
    {
        super(parent, deviceInstance, touchProcess);
        this.title = title;
        this.user = user;
        this.password = password;
    }

    /* (non-Javadoc)
     * @see com.obnozo.labimage.core.touch.external.LICompositeTouch#getHeaderText()
     */
    @Override
    public String getHeaderText()
    {
        return title;
    }

    /* (non-Javadoc)
     * @see com.obnozo.labimage.core.touch.composites.CompositeTouchProgress#runProcess(com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance)
     */
    @Override
    protected boolean runProcess(DeviceInstance deviceInstance)
    {
        // Keys come from slots 0, 2 and 3; slot 1 is used as the command id, not as a key.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(strings[0], user);
        parameters.put(strings[2], password);
        // The int 0 is autoboxed to an Integer.
        parameters.put(strings[3], 0);

        // A percent of -1 marks progress as unknown; when progressChanged receives it as new
        // progress, it starts the spinner timer.
        LIProgressEvent LIProgressEvent = new LIProgressEvent(null, this, Messages.CompositeTouchProgressLogin_0, -1, false, true);
        LIHelperPlatform.showProgressInformation(LIProgressEvent);

        // Runs on the worker thread and blocks until the command returns.
        Object result = LIHelperPlatform.executeCommand(strings[1], parameters);

        if(result instanceof String)
        {
            // Even an empty string is stored; the success path below never reads it.
            errorMessage = (String) result;
        }

        // Null or "" means success. A non-empty String, or any non-String object, falls through to
        // failure.
        if(result == null || (result instanceof String && ((String) result).isEmpty()))
        {
            return true;
        }

        return false;
    }

    @Override
    public void showNextComposite()
    {
        // Runs on the display thread via handleResult and replaces the main composite.
        LIStartViewTouch.updateMainComposite(new StartCompositeTouch(LIStartViewTouch.getMainComposite()));
    }

    @Override
    public void showCompositeOnError()
    {
        // Shows the login screen again with the stored message, which is null when the command
        // returned a non-String object.
        LIStartViewTouch.updateMainComposite(new LoginTouch(LIStartViewTouch.getMainComposite(), errorMessage));
    }
}
