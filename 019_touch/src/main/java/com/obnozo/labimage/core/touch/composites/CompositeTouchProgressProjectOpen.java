/*
 * Opens a project as the work behind the progress spinner: runProcess performs everything on the
 * display thread, passing the stored parameter array to a platform command and then making an
 * outer ancestor of the main composite visible again. Progress jumps by 50 before the command
 * runs. The method always reports success, so showNextComposite, supplied by subclasses, always
 * follows. The header is a fixed message.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage.core.touch.external.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

public abstract class CompositeTouchProgressProjectOpen extends CompositeTouchProgress
{


    /**
     * Stored as given and placed whole as one map value; this class never reads or copies its
     * elements.
     */
    private Object[] projectParams;

    protected CompositeTouchProgressProjectOpen(Composite parent, Object[] params, ILITouchProcess touchProcess)
    {
        // No device is passed; runProcess ignores its argument.
        super(parent, null, touchProcess);
        this.projectParams = params;

    }

    @Override
    protected boolean runProcess(DeviceInstance deviceInstance)
    {
        // The whole job runs inside syncExec because it touches widgets; the worker thread waits
        // until it finishes.
        LIHelperPlatform.getDisplay().syncExec(new Runnable()
        {
            private static final String[] strings;

            // Decodes the parameter key and the command id
            static
            {
                // Fills slot 0 first and then slot 1, publishing to strings only after the second.
                String[] values = new String[2];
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
                                        key = 23;
                                        break;
                                    case 1:
                                        key = 107;
                                        break;
                                    case 2:
                                        key = 94;
                                        break;
                                    case 3:
                                        key = 107;
                                        break;
                                    default:
                                        key = 64;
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

            @Override
            public void run()
            {
                // The map carries a single entry, the whole projectParams array under the key in
                // strings[0].
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put(strings[0], projectParams);
                // This adds 50 and clears the status text. Because it already runs on the display
                // thread, refresh's syncExec executes at once.
                worked(50);
                LIHelperPlatform.executeCommand(strings[1], parameters);
                // Walks exactly four parents up from the main composite, so a change in widget
                // nesting depth would show the wrong control.
                LIStartViewTouch.getMainComposite().getParent().getParent().getParent().getParent().setVisible(true);

            }
        });
        // Returns true unconditionally; the command result is ignored, so showCompositeOnError is
        // never chosen here.
        return true;
    }

    /* (non-Javadoc)
     * @see com.obnozo.labimage.core.touch.external.LICompositeTouch#getHeaderText()
     */
    @Override
    public String getHeaderText()
    {
        return Messages.AbstractCompositeTouchProgressProjectOpen_0;
    }

}
