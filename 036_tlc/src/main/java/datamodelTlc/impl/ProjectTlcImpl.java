/*
 * Project model object for TLC plates: it keeps all project behaviour and reports the TLC
 * package's project class as its EMF type.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;
import datamodelTlc.DatamodelTlcPackage;
import datamodelTlc.ProjectTlc;
import org.eclipse.emf.ecore.EClass;

public class ProjectTlcImpl extends ProjectImpl implements ProjectTlc {
	protected ProjectTlcImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelTlcPackage.Literals.PROJECT_TLC;
	}

} // ProjectTlcImpl
