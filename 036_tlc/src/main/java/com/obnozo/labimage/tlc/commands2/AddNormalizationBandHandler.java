package com.obnozo.labimage.tlc.commands2;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import datamodelTlc.AreaTlcPeak;

import java.util.ArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class AddNormalizationBandHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {

	public static Object executeNormalizationCommand(int i, int ii, int iii){
		ICommandService cS = (ICommandService)
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(
                ICommandService.class);
		
		
		IHandlerService hS = (IHandlerService)
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(
                IHandlerService.class);
		
		Command cmd = cS.getCommand(strings[2]);
		try {
			IParameter roiIndParam = cmd.getParameter(strings[3]);
			IParameter laneIndParam = cmd.getParameter(strings[0]);
			IParameter bandIndParam = cmd.getParameter(strings[1]);
			
			Parameterization roiIndPara = new Parameterization(roiIndParam, ""+i);
			Parameterization laneIndPara = new Parameterization(laneIndParam, ""+ii);
			Parameterization bandIndParam2 = new Parameterization(bandIndParam, ""+iii);
			
			ParameterizedCommand normalizePCmd = new ParameterizedCommand(cmd, new Parameterization[]{roiIndPara, laneIndPara, bandIndParam2});
			
			
			try {
				Object obj = hS.executeCommand(normalizePCmd, null);
				return obj;
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (NotEnabledException e) {
				e.printStackTrace();
			} catch (NotHandledException e) {
				e.printStackTrace();
			}
			
			
		} catch (NotDefinedException e1) {
			e1.printStackTrace();
		}
		
		
		return null;
	}
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		
		int intRoi = 0;
		int intLane = 0;
		int intBand = 0;
		String roi = null;
		String lane = null;
		String band = null;
		
		try {
			roi = event.getParameter(strings[3]);
			intRoi = Integer.parseInt(roi);
			--intRoi;
			
			lane = event.getParameter(strings[0]);
			intLane = Integer.parseInt(lane);
			--intLane;
			
			band = event.getParameter(strings[1]);
			intBand = Integer.parseInt(band);
			--intBand;
		} catch (NumberFormatException e) {
		}
		
		//Check if image editor is open and returns content
		final ILIEditor currEditor = LIEditorUtil.getLastEditor();

		if(currEditor instanceof OutlineDiagramEditor  && ((OutlineDiagramEditor) currEditor).getDiagramEditPart() instanceof ImageDiagramEditPart) {
			@SuppressWarnings("unchecked")
			ArrayList<RoiEditPart> roiList = ((ImageDiagramEditPart)((OutlineDiagramEditor)currEditor).getDiagramEditPart()).getFilteredChildrenForRois();
			
			if(intRoi >= 0 && intRoi < roiList.size()){
				@SuppressWarnings("unchecked")
				ArrayList<Lane1DEditPart> laneList = ((RoiEditPart)roiList.get(intRoi)).getFilteredChildrenForLanes();
				
				if(intLane >= 0 && intLane < laneList.size()){
					@SuppressWarnings("unchecked")
					ArrayList<PeakBandEditPart> bandList = ((Lane1DEditPart)laneList.get(intLane)).getBandChildren();
					
					if(intBand >= 0 && intBand < bandList.size()){
						PeakBandEditPart editPart = bandList.get(intBand);
						final AreaTlcPeak band2Add = (AreaTlcPeak)(AreaTypeTlcUtils.getBandFromEditPart(editPart));
						final PeakBandEditPart bandEditPart = editPart;
						
						final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(band2Add.eResource().getResourceSet());
						GlpLogElementCommand glpCom = new GlpLogElementCommand(bandEditPart, 14, 42, null);
						
						RecordingCommand command = new RecordingCommand(editingDomain, Messages.AddNormalizationBandTool_commandName) {
							protected void doExecute() {
				
								band2Add.setNormMarker(true);
								
							}

							
						};
						editingDomain.getCommandStack().execute(command);
						glpCom.execute();
						
						return CommandResult.newOKCommandResult();
					} else {
						return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidBand+(intBand+1));
					}
				} else {
					return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidLane+(intLane+1));
				}
			} else {
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi+(intRoi+1));
			}
		} else { //Macro requires a running image editor
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
		}
		


	}

	
	private static final String[] strings = {
		decode("^\u0010YN"), decode("^\u0014^4<(O^\u0004\u0011_@UyUO^\u0004\u0011"),
		decode("^\u0000\u000b_^4<<^\u0004\u0011_@UyUO^\u0004\u0011"),
		decode("^\u001c_\b@\u0011^r_!")
	};

	// The strings above are stored XOR-masked and unmasked when the class is loaded
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ maskAt(index));
		}
		return new String(chars).intern();
	}

	private static int maskAt(int index) {
		switch (index % 5) {
			case 0:
				return 41;
			case 1:
				return 46;
			case 2:
				return 113;
			case 3:
				return 37;
			default:
				return 24;
		}
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID() {
		return -1;
	}

}
