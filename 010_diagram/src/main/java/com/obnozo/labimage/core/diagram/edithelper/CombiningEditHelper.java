/*
 * Builds the "instead" command for GMF edit requests by merging a command stored in the request
 * parameters with the result of the base helper's instead-command logic. The create and destroy
 * hooks return null, so the helper adds no semantic commands of its own. getInsteadCommand takes
 * the stored command out of the request before it delegates. It then returns whichever command
 * exists, or a composite that runs the stored one first. A static toggle read at the start decides
 * whether a combined result also flips the shared editor flag.
 */
package com.obnozo.labimage.core.diagram.edithelper;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.edithelper.AbstractEditHelper;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

/**
 * Edit helper that combines a command passed in the request parameters with the instead command.
 */
public class CombiningEditHelper extends AbstractEditHelper {

    /**
     * When this is nonzero at the start of getInsteadCommand, each call that builds a composite
     * flips LIEditorUtil.editFlag once.
     */
    public static int toggleFlag = 0;

    // keys to store Commands in IRequest parameters
    public static final String insteadParamKey = decode("");

    public CombiningEditHelper() {
        super();
    }

    /**
     * This hook and the next three return null, so these request kinds get no command from this
     * helper.
     */
    @Override
    protected ICommand getDestroyReferenceCommand(DestroyReferenceRequest req) {
        return null;
    }

    @Override
    protected ICommand getDestroyElementCommand(DestroyElementRequest req) {
        return null;
    }

    @Override
    protected ICommand getCreateRelationshipCommand(CreateRelationshipRequest req) {
        return null;
    }

    @Override
    protected ICommand getCreateCommand(CreateElementRequest req) {
        return null;
    }

    @Override
    protected ICommand getInsteadCommand(IEditCommandRequest req) {
        // The toggle is read before delegating, so a change made during the superclass call does
        // not affect this call.
        int previousToggle = toggleFlag;
        ICommand firstCommand = (ICommand) req
                .getParameter(CombiningEditHelper.insteadParamKey);
        // The parameter is cleared before delegating, so the stored command is taken out once and
        // does not stay on the request.
        req.setParameter(CombiningEditHelper.insteadParamKey, null);
        ICommand thirdCommand = super.getInsteadCommand(req);

        // If only one of the two commands exists, it is returned unchanged; if both are null, the
        // result is null.
        if (firstCommand == null)
            return thirdCommand;

        if (thirdCommand == null)
            return firstCommand;

        // A composite runs its children in the order they were added, so the stored command
        // executes before the superclass's command.
        CompositeCommand combiningCommand = new CompositeCommand(null);
        combiningCommand.add(firstCommand);
        combiningCommand.add(thirdCommand);

        // toggles the editor flag while the toggle flag is set
        if(previousToggle != 0){
            LIEditorUtil.editFlag = !LIEditorUtil.editFlag;
        }

        return combiningCommand;
    }

    // Decodes the string constants of this class.
    private static String decode(String value) {
        // Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and
        // the result is interned.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
