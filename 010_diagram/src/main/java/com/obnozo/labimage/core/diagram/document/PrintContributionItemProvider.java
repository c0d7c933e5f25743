/*
 * Creates a rendered print preview action when asked for one specific action id and passes every
 * other id to the base provider; the id is built once when the class loads.
 */
package com.obnozo.labimage.core.diagram.document;

import org.eclipse.gmf.runtime.common.ui.services.action.contributionitem.AbstractContributionItemProvider;
import org.eclipse.gmf.runtime.common.ui.util.IWorkbenchPartDescriptor;
import org.eclipse.gmf.runtime.diagram.ui.printing.render.actions.EnhancedPrintActionHelper;
import org.eclipse.gmf.runtime.diagram.ui.printing.render.actions.RenderedPrintPreviewAction;
import org.eclipse.jface.action.IAction;

/**
 * Register the {@link RenderedPrintPreviewAction}.
 * 
 */
public class PrintContributionItemProvider extends AbstractContributionItemProvider {

    /** action id for which a {@link RenderedPrintPreviewAction} is created. */
    private static final String printPreviewId;
    /**
     * Each character is XORed with a value from a five-entry cycle picked by its index mod 5, then
     * the result is interned.
     */
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0;i<chars.length;i++)
        {
          chars[i] = (char) (chars[i]^(i%5==0?120:i%5==1?84:i%5==2?112:i%5==3?73:110));
        }
        printPreviewId = new String(chars).intern();
    }
    
    @Override
    protected IAction createAction(String actionId,
            IWorkbenchPartDescriptor partDescriptor) {
        if (actionId.equals(printPreviewId)) {
            // A new action with its own helper is created on each matching request.
            return new RenderedPrintPreviewAction(new EnhancedPrintActionHelper());
        }
        return super.createAction(actionId, partDescriptor);
    }

}
