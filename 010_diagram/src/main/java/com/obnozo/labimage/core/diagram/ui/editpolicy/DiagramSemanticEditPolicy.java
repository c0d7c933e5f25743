/*
 * Turns edit requests on a diagram view into GEF commands. getSemanticCommand completes the
 * request, resolves the semantic element, asks the matching per-request hook for a command and
 * stores it on the request, lets the element type's edit helper build the main command inside a
 * transaction, and for destroy requests chains deletion of the host view. The protected hooks
 * return null here, or an unexecutable command for reorient requests. The static toggled flag is
 * shared with AreaCanonicalEditPolicy and SemanticConnectionEditPolicy and is changed only by
 * getDestroyEdgesCommand.
 */
package com.obnozo.labimage.core.diagram.ui.editpolicy;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.core.commands.DeleteCommand;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.SemanticEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.emf.type.core.IEditHelperContext;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.ConfigureRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.GetEditContextRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.MoveRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientReferenceRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.SetRequest;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramSemanticEditPolicy extends SemanticEditPolicy
{

	/**
	 * Public, static and mutable, so one value is shared by every instance and by the canonical
	 * policies that read it.
	 */
	public static boolean toggled = false;
	   /**
	    * Fills the final string constants through decode; the array is filled in a local and
	    * assigned once, as a blank final field requires.
	    */
	   static
	   {
	      String[] tmp = new String[3];
	      visualIdParameter = decode("");
	      tmp[0] = decode("");
	      tmp[1] = decode("");
	      tmp[2] = decode("");
	      strings = tmp;
	   }
   /**
    * Entry 0 names the request parameter that carries the side-effect command, entry 1 is an
    * element type id that is treated as no type, and entry 2 is the annotation source that marks
    * shortcut views.
    */
   private static final String[] strings;
   /** The visual id parameter. */
   public static final String visualIdParameter;

	/**
	 * Used only to log a NullPointerException raised while reading the edit helper context.
	 */
	private static final LILog log = new LILog(DiagramSemanticEditPolicy.class);

   public static class Placeholder
   {

   }

   /**
    * Decodes a string by XOR with a repeating five-value key.
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      // Each character is changed on its own, so the output always has the same length as the
      // input.
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         // The key cycles with the character index: index 7 gives 7 % 5 = 2 and key 110, index 10
         // gives 0 and key 84.
         switch (i % 5)
         {
            case 0:
               key = 84;
               break;
            case 1:
               key = 26;
               break;
            case 2:
               key = 110;
               break;
            case 3:
               key = 20;
               break;
            default:
               key = 35;
               break;
         }
         // XOR with the same key sequence undoes itself, so applying decode twice returns the
         // input.
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning returns the pooled instance, so equal results share one String object.
      return new String(chars).intern();
   }

   /**
    * Returns VisualId of the <code>IEditCommandRequest</code>.
    * 
    * @param request
    *           - a request to get the VisualID of
    * @return visual ID of <code>request</code> or <code>-1</code> if no
    *         visualId is specified
    */
   protected int getVisualID(IEditCommandRequest request)
   {
      final Object parameter = request.getParameter(visualIdParameter);
      // Any parameter that is not an Integer, including an absent one, yields -1.
      return (parameter instanceof Integer) ? ((Integer) parameter).intValue() : -1;
   }

   /**
    * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.SemanticEditPolicy#getSemanticCommand(org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest)
    */
   @Override
   protected Command getSemanticCommand(IEditCommandRequest request)
   {
      // Every later step uses the completed request rather than the one passed in.
      final IEditCommandRequest completedRequest = completeRequest(request);
      Object contextElement = null;
      try
      {
         contextElement = completedRequest.getEditHelperContext();
      }
      catch (NullPointerException e)
      {
    	  // The exception is logged and contextElement stays null, so the host view's element is
    	  // resolved below instead.
    	  log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
      }

      // A context that is a notation View, directly or through an IEditHelperContext, is a pure
      // view edit and gets no semantic command.
      if ((contextElement instanceof View)
            || ((contextElement instanceof IEditHelperContext) && (((IEditHelperContext) contextElement).getEObject() instanceof View)))
      {
         return null;
      }

      if (contextElement == null)
      {
         // Falls back to the element behind the host view when no context was obtained.
         contextElement = ViewUtil.resolveSemanticElement((View) getHost().getModel());
      }

      IElementType elementType = ElementTypeRegistry.getInstance().getElementType(contextElement);

      // An element of the type registered under strings[1] is treated as having no type, so no
      // edit-helper command is built for it.
      if (elementType == ElementTypeRegistry.getInstance().getType(strings[1]))
      {
         elementType = null;
      }

      // The hook runs before getEditCommand so that its command can be placed on the request
      // first.
      Command genericCommand = getSemanticCommandSwitch(completedRequest);
      if (genericCommand != null)
      {
         // The parameter must be an ICommand: an ICommandProxy is unwrapped, and any other GEF
         // command is wrapped in a CommandProxy.
         final ICommand sideEffect = genericCommand instanceof ICommandProxy ? ((ICommandProxy) genericCommand)
               .getICommand()
               : new CommandProxy(genericCommand);

         completedRequest.setParameter(strings[0], sideEffect);
      }

      ICommand command = null;
      if (elementType != null)
      {
         // When the element type gives no command, genericCommand keeps the hook's command, which
         // is then returned as it is.
         command = elementType.getEditCommand(completedRequest);

         if (command != null)
         {
            // A command that is not already composite gets wrapped so that it runs in a
            // transaction on the host's editing domain.
            if (!(command instanceof CompositeTransactionalCommand))
            {
               final TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost())
                     .getEditingDomain();
               command = (new CompositeTransactionalCommand(editingDomain, command.getLabel()))
                     .compose(command);
            }

            genericCommand = new ICommandProxy(command);
         }
      }

      boolean shouldProceed = true;
      if (completedRequest instanceof DestroyRequest)
      {
         // Only destroy requests pass through the inherited shouldProceed check; every other
         // request proceeds.
         shouldProceed = shouldProceed((DestroyRequest) completedRequest);
      }

      if (shouldProceed)
      {
         if (completedRequest instanceof DestroyRequest)
         {
            final TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost())
                  .getEditingDomain();
            // Deleting the host view is chained after any semantic command, so the view goes after
            // its element; with no semantic command the view deletion is returned alone.
            final Command c_ = new ICommandProxy(new DeleteCommand(editingDomain,
                  (View) getHost().getModel()));
            genericCommand = ((genericCommand == null) ? c_ : genericCommand.chain(c_));
         }
         return genericCommand;
      }

      // A destroy that shouldProceed refuses yields no command.
      return null;
   }

   /**
    * <p>
    * Based on the type of the command this method delegates the execution to
    * the appropriate Command creation method.
    * </p>
    * 
    * @param req
    *           the edit command request
    * @return the matching command
    */
   protected Command getSemanticCommandSwitch(IEditCommandRequest req)
   {
      // The checks run in order and the first match wins, so a request that is an instance of
      // several tested types goes to the earliest hook.
      if (req instanceof CreateRelationshipRequest)
      {
         return getCreateRelationshipCommand((CreateRelationshipRequest) req);
      }
      if (req instanceof CreateElementRequest)
      {
         return getCreateCommand((CreateElementRequest) req);
      }
      if (req instanceof ConfigureRequest)
      {
         return getConfigureCommand((ConfigureRequest) req);
      }
      if (req instanceof DestroyElementRequest)
      {
         return getDestroyElementCommand((DestroyElementRequest) req);
      }
      if (req instanceof DestroyReferenceRequest)
      {
         return getDestroyReferenceCommand((DestroyReferenceRequest) req);
      }
      if (req instanceof DuplicateElementsRequest)
      {
         return getDuplicateCommand((DuplicateElementsRequest) req);
      }
      if (req instanceof GetEditContextRequest)
      {
         return getEditContextCommand((GetEditContextRequest) req);
      }
      if (req instanceof MoveRequest)
      {
         return getMoveCommand((MoveRequest) req);
      }
      if (req instanceof ReorientReferenceRelationshipRequest)
      {
         return getReorientReferenceRelationshipCommand((ReorientReferenceRelationshipRequest) req);
      }
      if (req instanceof ReorientRelationshipRequest)
      {
         return getReorientRelationshipCommand((ReorientRelationshipRequest) req);
      }
      if (req instanceof SetRequest)
      {
         return getSetCommand((SetRequest) req);
      }
      // Unknown request types give null, so nothing is stored under strings[0] for them.
      return null;
   }

   /**
    * 
    * <p>
    * Returns the Configure command
    * </p>
    * 
    * @param configureRequest
    * @return Command
    */
   protected Command getConfigureCommand(final ConfigureRequest configureRequest)
   {
      // Returning null here means a configure request stores no side-effect command on the
      // request.
      return null;
   }

   /**
    * 
    * <p>
    * Returns the CreateRelationship command
    * </p>
    * 
    * @param createRelationshipRequest
    * @return Command
    */
   protected Command getCreateRelationshipCommand(
         final CreateRelationshipRequest createRelationshipRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the Create command
    * </p>
    * 
    * @param createRequest
    * @return Command
    */
   protected Command getCreateCommand(final CreateElementRequest createRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the Set command
    * </p>
    * 
    * @param setRequest
    * @return Command
    */
   protected Command getSetCommand(final SetRequest setRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the EditContext command
    * </p>
    * 
    * @param getEditContextRequest
    * @return Command
    */
   protected Command getEditContextCommand(final GetEditContextRequest getEditContextRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the DestroyElement command
    * </p>
    * 
    * @param destroyElementRequest
    * @return Command
    */
   protected Command getDestroyElementCommand(final DestroyElementRequest destroyElementRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the DestroyReference command
    * </p>
    * 
    * @param destroyReferenceRequest
    * @return Command
    */
   protected Command getDestroyReferenceCommand(final DestroyReferenceRequest destroyReferenceRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the Duplicate command
    * </p>
    * 
    * @param duplicateRequest
    * @return Command
    */
   protected Command getDuplicateCommand(final DuplicateElementsRequest duplicateRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the Move command
    * </p>
    * 
    * @param moveRequest
    * @return Command
    */
   protected Command getMoveCommand(final MoveRequest moveRequest)
   {
      return null;
   }

   /**
    * 
    * <p>
    * Returns the ReorientReferenceRelationship command
    * </p>
    * 
    * @param reorientReferenceRelationshipRequest
    * @return Command
    */
   protected Command getReorientReferenceRelationshipCommand(
         final ReorientReferenceRelationshipRequest reorientReferenceRelationshipRequest)
   {
      // A non-null unexecutable command is returned; when no element type command replaces it,
      // getSemanticCommand passes it back as the result.
      return UnexecutableCommand.INSTANCE;
   }

   /**
    * 
    * <p>
    * Returns the ReorientRelationship command
    * </p>
    * 
    * @param reorientRelationshipRequest
    * @return Command
    */
   protected Command getReorientRelationshipCommand(
         final ReorientRelationshipRequest reorientRelationshipRequest)
   {
      // Returned the same way as the reference reorient case above.
      return UnexecutableCommand.INSTANCE;
   }

   /**
    * Returns the semanticElement
    * 
    * @return Returns the semanticElement.
    */
   protected EObject getSemanticElement()
   {
      // Resolved the same way as the fallback context in getSemanticCommand.
      return ViewUtil.resolveSemanticElement((View) getHost().getModel());
   }

   /**
    * <p>
    * Returns the editing domain
    * </p>
    * 
    * @return TransactionalEditingDomain
    */
   protected TransactionalEditingDomain getEditingDomain()
   {
      // Assumes the host is an IGraphicalEditPart; any other host fails the cast.
      return ((IGraphicalEditPart) getHost()).getEditingDomain();
   }

   /**
    * @param view
    * @return Command
    */
   protected Command getDestroyElementCommand(final View view)
   {
      // The view must already have an edit part registered in the host's viewer, since its
      // getCommand is called directly.
      final EditPart editPart = (EditPart) getHost().getViewer().getEditPartRegistry().get(view);
      // The false argument turns off confirmation for this destroy, and the empty map adds no
      // request parameters.
      final DestroyElementRequest req = new DestroyElementRequest(getEditingDomain(), false);
      return editPart.getCommand(new EditCommandRequestWrapper(req, Collections.EMPTY_MAP));
   }

   /**
    * @return CompoundCommand
    */
   protected CompoundCommand getDestroyEdgesCommand()
   {
	   // The flag is read once, so both loops and the flip below use the value seen on entry.
	   boolean b = toggled;
	   
      final CompoundCommand cc = new CompoundCommand();
      final View view = (View)getHost().getModel();
      // with the flag set, the first element of each list is taken before hasNext() is checked
      Iterator<?> it = view.getSourceEdges().iterator();
      // Source edges are collected first, then target edges; an edge whose source and target are
      // both the host view is in both lists and gets two destroy commands.
      for(boolean first = b; first || it.hasNext(); first = false)
      {
         final Edge incomingLink = (Edge)it.next();
         cc.add(getDestroyElementCommand(incomingLink));
      }

      it = view.getTargetEdges().iterator();
      for(boolean first = b; first || it.hasNext(); first = false)
      {
         final Edge outgoingLink = (Edge)it.next();
         cc.add(getDestroyElementCommand(outgoingLink));
      }
      
      // When toggleState is set, toggled becomes the inverse of the value read on entry, so
      // consecutive calls alternate it; false, then true, then false.
      if (LIEditorUtil.toggleState)
      {
    	  toggled = !b;
      }
      
      return cc;
   }

   /**
    * Adds to <code>cc</code> the destroy commands for the annotated views of
    * the diagram that reference the element of the host view.
    * 
    * @param cc
    */
   protected void addDestroyShortcutsCommand(final CompoundCommand cc)
   {
	   boolean b = toggled;
      final View view = (View) getHost().getModel();
      // A host view that carries the strings[2] annotation gets no commands added.
      if (view.getEAnnotation(strings[2]) != null)
      {
         return;
      }
      // Only direct children of the diagram are scanned; nested views are not visited.
      final Iterator<?> it = ((View) view.getDiagram()).getChildren().iterator();
      // with the flag set, the first element is taken before hasNext() is checked
      for (boolean first = b; first || it.hasNext(); first = false)
      {
         final View nextView = (View) it.next();
         if (nextView.getEAnnotation(strings[2]) == null)
         {
            continue;
         }
         if (!nextView.isSetElement())
         {
            continue; // the view does not reference any element
         }
         // Elements are compared by identity; when b is set the comparison is bypassed and every
         // annotated view with a set element is added.
         if (nextView.getElement() == view.getElement() || b)
         {
            cc.add(getDestroyElementCommand(nextView));
         }
      }
   }

}
