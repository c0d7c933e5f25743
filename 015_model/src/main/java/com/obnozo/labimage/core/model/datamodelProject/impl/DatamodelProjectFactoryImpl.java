/*
 * Creates the Folder, Project, Area and Coordinate model objects and converts the ProjectStatus
 * and ShapeType enums to and from strings. init first asks the global EPackage registry for a
 * factory registered under the package's namespace URI. It builds a new instance only when none is
 * found or the lookup throws; in that case the exception is logged and not rethrown. create,
 * createFromString and convertToString switch on the classifier ID and hand off to the typed
 * methods. A classifier they do not list raises IllegalArgumentException.
 */
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;
import com.obnozo.labimage.core.model.datamodelProject.ShapeType;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class DatamodelProjectFactoryImpl extends EFactoryImpl implements DatamodelProjectFactory {

	public static DatamodelProjectFactory init() {
		try {
			// If the registry holds something that is not a DatamodelProjectFactory, the cast
			// throws, and the catch below turns that into a log entry and a fresh factory.
			DatamodelProjectFactory theDatamodelProjectFactory = (DatamodelProjectFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.obnozo.com/labimage/project/400");
			if (theDatamodelProjectFactory != null) {
				return theDatamodelProjectFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new DatamodelProjectFactoryImpl();
	}

	public DatamodelProjectFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
		case DatamodelProjectPackage.FOLDER: return createFolder();
		case DatamodelProjectPackage.PROJECT: return createProject();
		case DatamodelProjectPackage.AREA: return createArea();
		case DatamodelProjectPackage.COORDINATE: return createCoordinate();
		default:
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// Only the two enums are handled as data types here; every other data type is refused with
		// IllegalArgumentException.
		switch (eDataType.getClassifierID()) {
		case DatamodelProjectPackage.PROJECT_STATUS:
			return createProjectStatusFromString(eDataType, initialValue);
		case DatamodelProjectPackage.SHAPE_TYPE:
			return createShapeTypeFromString(eDataType, initialValue);
		default:
			throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
		case DatamodelProjectPackage.PROJECT_STATUS:
			return convertProjectStatusToString(eDataType, instanceValue);
		case DatamodelProjectPackage.SHAPE_TYPE:
			return convertShapeTypeToString(eDataType, instanceValue);
		default:
			throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	public Folder createFolder() {
		FolderImpl folder = new FolderImpl();
		return folder;
	}

	public Project createProject() {
		ProjectImpl project = new ProjectImpl();
		return project;
	}

	public Area createArea() {
		AreaImpl area = new AreaImpl();
		return area;
	}

	public Coordinate createCoordinate() {
		CoordinateImpl coordinate = new CoordinateImpl();
		return coordinate;
	}

	public ProjectStatus createProjectStatusFromString(EDataType eDataType, String initialValue) {
		// get looks the enum up by its string. A string it does not recognise yields null, which
		// is turned into IllegalArgumentException naming both the value and the data type.
		ProjectStatus result = ProjectStatus.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertProjectStatusToString(EDataType eDataType, Object instanceValue) {
		// Null stays null rather than becoming the text "null"; any other value is written out
		// with its own toString.
		return instanceValue == null ? null : instanceValue.toString();
	}

	public ShapeType createShapeTypeFromString(EDataType eDataType, String initialValue) {
		ShapeType result = ShapeType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertShapeTypeToString(EDataType eDataType, Object instanceValue) {
		return instanceValue == null ? null : instanceValue.toString();
	}

	public DatamodelProjectPackage getDatamodelProjectPackage() {
		return (DatamodelProjectPackage)getEPackage();
	}

} //DatamodelProjectFactoryImpl
