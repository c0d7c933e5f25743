/*
 * Action bar contributor for the diagram editor. After the inherited setup it hides and removes
 * every toolbar item, empties the wrapped submenus and drops the global save handler. It registers
 * delete, zoom in and zoom out, plus three more zoom retarget actions.
 */
package com.obnozo.labimage.core.diagram.editor;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.gmf.runtime.common.ui.action.global.GlobalActionId;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramActionBarContributor;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.RetargetAction;

public abstract class AbstractLabimagingActionBarContributor extends DiagramActionBarContributor {
  /**
   * Ids by position: 1 is the 100 % zoom action, 0 the fit action and 2 the zoom tool.
   */
  private static final String[] retargetActionIds =
      { decode(""), decode(""), decode("") };

  // Undo the XOR obfuscation of a string literal.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Keys cycle with period five: index 6 uses 49 because 6 % 5 is 1.
      switch (i % 5) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 93;
          break;
        default:
          key = 5;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void init(IActionBars bars) {
    // Runs first so the inherited items exist before they are removed.
    super.init(bars);

    IToolBarManager mgr = bars.getToolBarManager();

    for (IContributionItem item : mgr.getItems()) {
      item.setVisible(false);
      mgr.remove(item);
    }

    for (IContributionItem menuItem : bars.getMenuManager().getItems()) {
      // Only menus wrapped in a SubContributionItem are emptied; the menus themselves stay in the
      // bar.
      if ((menuItem instanceof SubContributionItem)) {
        menuItem = ((SubContributionItem) menuItem).getInnerItem();

        if ((menuItem instanceof MenuManager)) {
          ((MenuManager) menuItem).removeAll();
        }

      }
    }
    // A null handler unhooks save from these action bars.
    bars.setGlobalActionHandler(GlobalActionId.SAVE, null);
  }

  @Override
  public ActionRegistry getActionRegistry() {
    return super.getActionRegistry();
  }

  @Override
  protected void buildActions() {
    super.buildActions();

    addRetargetAction(new DeleteRetargetAction());
    addRetargetAction(new ZoomInRetargetAction());
    addRetargetAction(new ZoomOutRetargetAction());

    // The last argument is the JFace action style: 1 is a push button, and 2 (used for the zoom
    // tool) is a check box.
    addRetargetAction(new RetargetAction(retargetActionIds[1], Messages.AbstractLabimagingActionBarContributor_zoom100ActionLabel, 1));

    addRetargetAction(new RetargetAction(retargetActionIds[0], Messages.AbstractLabimagingActionBarContributor_zoomFitActionLabel, 1));

    addRetargetAction(new RetargetAction(retargetActionIds[2], Messages.AbstractLabimagingActionBarContributor_ZoomToolText, 2));
  }
}
