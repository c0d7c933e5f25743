/*
 * A strip area that holds an id, a strip image and an analysis image as byte arrays, contained
 * lists of bands, results and variables, and a test reference with a sub-test name. It also holds
 * two contained marker areas, a plain source-image reference, and cavity and charge strings.
 * Length is derived, not stored: getLength decodes the strip image with LIImageBlobConverter and
 * caches the width against the array it read. Setters fire EMF SET events with ids 7 to 20, which
 * the reflective switches reuse; id 10, length, is read-only there.
 */
package datamodelbt.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;
import datamodelbt.DatamodelbtPackage;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class AreaBtStripImpl extends AreaImpl implements AreaBtStrip {
	/**
	 * String defaults are all null, so eIsSet reduces to a null check for id, subTest, cavity and
	 * charge.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	/**
	 * Arrays are stored and returned as the same reference the setter received. Replacing the
	 * array is what lets getLength notice a new image.
	 */
	protected static final byte[] IMAGE_EDEFAULT = null;

	protected byte[] image = IMAGE_EDEFAULT;

	protected static final byte[] IMAGE_ANALYSIS_EDEFAULT = null;

	protected byte[] imageAnalysis = IMAGE_ANALYSIS_EDEFAULT;

	/**
	 * The three lists are null until their getter first runs. eIsSet reads these fields directly,
	 * so checking never creates them.
	 */
	protected EList<AreaBtBand> bands;

	protected EList<Result> results;

	protected EList<Variable> variables;

	/**
	 * Plain reference: setTest assigns without inverse calls, so the Test stays wherever it is
	 * contained.
	 */
	protected Test test;

	protected static final String SUB_TEST_EDEFAULT = null;

	protected String subTest = SUB_TEST_EDEFAULT;

	/**
	 * Both markers are contained areas. Their setters register this strip as container through the
	 * EOPPOSITE_FEATURE_BASE offset with ids 16 and 17.
	 */
	protected Area rfZeroMarker;

	protected Area rfOneMarker;

	/**
	 * Plain reference like test. The image is not contained by this strip.
	 */
	protected ExtendedImage sourceImage;

	protected static final String CAVITY_EDEFAULT = null;

	protected String cavity = CAVITY_EDEFAULT;

	protected static final String CHARGE_EDEFAULT = null;

	protected String charge = CHARGE_EDEFAULT;

	protected AreaBtStripImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_STRIP;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldId, id));
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] newImage) {
		byte[] oldImage = image;
		image = newImage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldImage, image));
	}

	public byte[] getImageAnalysis() {
		return imageAnalysis;
	}

	public void setImageAnalysis(byte[] newImageAnalysis) {
		byte[] oldImageAnalysis = imageAnalysis;
		imageAnalysis = newImageAnalysis;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldImageAnalysis, imageAnalysis));
	}

	/**
	 * Plain fields outside the EMF feature set, holding the array the width was last read from and
	 * that width. They start as null and 0, which matches a strip with no image.
	 */
	private byte[] lengthImage;

	private int length;

	/**
	 * The length of a strip is the width of its strip image in pixels, read again only when the
	 * image changes.
	 */
	public int getLength() {
		// Compares references, not contents. For example, setting a new 200-pixel-wide image means
		// the next call decodes once and caches 200, and later calls skip decoding. Replace the
		// array rather than editing it in place if the width must be read again.
		if (image != lengthImage) {
			lengthImage = image;
			// A null image gives 0 without decoding. Otherwise the whole blob is converted to an
			// image just to read its width.
			length = image == null ? 0 : LIImageBlobConverter.convertToImagePlus(image).getWidth();
		}
		return length;
	}

	public EList<AreaBtBand> getBands() {
		if (bands == null) {
			// Containment list with feature id 11. Adding a band makes this strip its container
			// and removes the band from any earlier one.
			bands = new EObjectContainmentEList<AreaBtBand>(AreaBtBand.class, this, 11);
		}
		return bands;
	}

	public EList<Result> getResults() {
		if (results == null) {
			// Containment lists for results (id 12) and variables (id 13) follow the same lazy
			// pattern as bands.
			results = new EObjectContainmentEList<Result>(Result.class, this, 12);
		}
		return results;
	}

	public EList<Variable> getVariables() {
		if (variables == null) {
			variables = new EObjectContainmentEList<Variable>(Variable.class, this, 13);
		}
		return variables;
	}

	public Test getTest() {
		return test;
	}

	/**
	 * No inverse calls, so the test is only pointed at, unlike the contained markers below.
	 */
	public void setTest(Test newTest) {
		Test oldTest = test;
		test = newTest;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldTest, test));
	}

	public String getSubTest() {
		return subTest;
	}

	public void setSubTest(String newSubTest) {
		String oldSubTest = subTest;
		subTest = newSubTest;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldSubTest, subTest));
	}

	public Area getRfZeroMarker() {
		return rfZeroMarker;
	}

	/**
	 * Sets the field and appends a SET event to msgs, or makes the event the chain when msgs is
	 * null. The marker's container is not touched, and the caller must dispatch the returned
	 * chain.
	 */
	public NotificationChain basicSetRfZeroMarker(Area newRfZeroMarker, NotificationChain msgs) {
		Area oldRfZeroMarker = rfZeroMarker;
		rfZeroMarker = newRfZeroMarker;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 16, oldRfZeroMarker, newRfZeroMarker);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setRfZeroMarker(Area newRfZeroMarker) {
		// Only a real change does inverse work. The old marker is released from this strip, the
		// new one gets this strip as container and leaves any earlier one, then the field is set
		// and all gathered events fire together. Setting the same marker again only sends a touch
		// event, with equal old and new values, when listeners are attached.
		if (newRfZeroMarker != rfZeroMarker) {
			NotificationChain msgs = null;
			if (rfZeroMarker != null)
				msgs = ((InternalEObject)rfZeroMarker).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 16, null, msgs);
			if (newRfZeroMarker != null)
				msgs = ((InternalEObject)newRfZeroMarker).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 16, null, msgs);
			msgs = basicSetRfZeroMarker(newRfZeroMarker, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, newRfZeroMarker, newRfZeroMarker));
	}

	public Area getRfOneMarker() {
		return rfOneMarker;
	}

	/**
	 * Same pattern as the zero marker, under feature id 17.
	 */
	public NotificationChain basicSetRfOneMarker(Area newRfOneMarker, NotificationChain msgs) {
		Area oldRfOneMarker = rfOneMarker;
		rfOneMarker = newRfOneMarker;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 17, oldRfOneMarker, newRfOneMarker);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setRfOneMarker(Area newRfOneMarker) {
		if (newRfOneMarker != rfOneMarker) {
			NotificationChain msgs = null;
			if (rfOneMarker != null)
				msgs = ((InternalEObject)rfOneMarker).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 17, null, msgs);
			if (newRfOneMarker != null)
				msgs = ((InternalEObject)newRfOneMarker).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 17, null, msgs);
			msgs = basicSetRfOneMarker(newRfOneMarker, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, newRfOneMarker, newRfOneMarker));
	}

	public ExtendedImage getSourceImage() {
		return sourceImage;
	}

	public void setSourceImage(ExtendedImage newSourceImage) {
		ExtendedImage oldSourceImage = sourceImage;
		sourceImage = newSourceImage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldSourceImage, sourceImage));
	}

	public String getCavity() {
		return cavity;
	}

	public void setCavity(String newCavity) {
		String oldCavity = cavity;
		cavity = newCavity;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldCavity, cavity));
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String newCharge) {
		String oldCharge = charge;
		charge = newCharge;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldCharge, charge));
	}

	/**
	 * Runs as contained objects leave this strip. Bands, results and variables are dropped from
	 * their lists without calling back, and a departing marker only clears its field. A marker
	 * stores EOPPOSITE_FEATURE_BASE minus 16 or 17 as its container feature, which maps back to
	 * the ids 16 and 17 here.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 11:
				return ((InternalEList<?>)getBands()).basicRemove(otherEnd, msgs);
			case 12:
				return ((InternalEList<?>)getResults()).basicRemove(otherEnd, msgs);
			case 13:
				return ((InternalEList<?>)getVariables()).basicRemove(otherEnd, msgs);
			case 16:
				return basicSetRfZeroMarker(null, msgs);
			case 17:
				return basicSetRfOneMarker(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				return getId();
			case 8:
				return getImage();
			case 9:
				return getImageAnalysis();
			// Goes through getLength, so reading length reflectively can decode the image once
			// after it changed.
			case 10:
				return getLength();
			case 11:
				return getBands();
			case 12:
				return getResults();
			case 13:
				return getVariables();
			case 14:
				return getTest();
			case 15:
				return getSubTest();
			case 16:
				return getRfZeroMarker();
			case 17:
				return getRfOneMarker();
			case 18:
				return getSourceImage();
			case 19:
				return getCavity();
			case 20:
				return getCharge();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				setId((String)newValue);
				return;
			case 8:
				setImage((byte[])newValue);
				return;
			case 9:
				setImageAnalysis((byte[])newValue);
				return;
			// List ids replace the whole list. clear releases the current members from this strip
			// and addAll adopts the given ones, so newValue must be a collection of the matching
			// element type.
			case 11:
				getBands().clear();
				getBands().addAll((Collection<? extends AreaBtBand>)newValue);
				return;
			case 12:
				getResults().clear();
				getResults().addAll((Collection<? extends Result>)newValue);
				return;
			case 13:
				getVariables().clear();
				getVariables().addAll((Collection<? extends Variable>)newValue);
				return;
			case 14:
				setTest((Test)newValue);
				return;
			case 15:
				setSubTest((String)newValue);
				return;
			// Markers go through their setters so containment and inverse notifications stay in
			// step with the field.
			case 16:
				setRfZeroMarker((Area)newValue);
				return;
			case 17:
				setRfOneMarker((Area)newValue);
				return;
			case 18:
				setSourceImage((ExtendedImage)newValue);
				return;
			case 19:
				setCavity((String)newValue);
				return;
			case 20:
				setCharge((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets each feature to its default. The lists are emptied, and the markers are set to null
	 * through their setters, so the old marker is released from this strip.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setId(ID_EDEFAULT);
				return;
			case 8:
				setImage(IMAGE_EDEFAULT);
				return;
			case 9:
				setImageAnalysis(IMAGE_ANALYSIS_EDEFAULT);
				return;
			case 11:
				getBands().clear();
				return;
			case 12:
				getResults().clear();
				return;
			case 13:
				getVariables().clear();
				return;
			case 14:
				setTest((Test)null);
				return;
			case 15:
				setSubTest(SUB_TEST_EDEFAULT);
				return;
			case 16:
				setRfZeroMarker((Area)null);
				return;
			case 17:
				setRfOneMarker((Area)null);
				return;
			case 18:
				setSourceImage((ExtendedImage)null);
				return;
			case 19:
				setCavity(CAVITY_EDEFAULT);
				return;
			case 20:
				setCharge(CHARGE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 8:
				// For the arrays this is only a null check, so an array holding no bytes still
				// counts as set.
				return IMAGE_EDEFAULT == null ? image != null : !IMAGE_EDEFAULT.equals(image);
			case 9:
				return IMAGE_ANALYSIS_EDEFAULT == null ? imageAnalysis != null : !IMAGE_ANALYSIS_EDEFAULT.equals(imageAnalysis);
			case 10:
				// Unlike the other cases this calls getLength and may decode the image. A strip
				// with no image, or a zero-width one, reports length unset.
				return getLength() != 0;
			case 11:
				return bands != null && !bands.isEmpty();
			case 12:
				return results != null && !results.isEmpty();
			case 13:
				return variables != null && !variables.isEmpty();
			case 14:
				return test != null;
			case 15:
				return SUB_TEST_EDEFAULT == null ? subTest != null : !SUB_TEST_EDEFAULT.equals(subTest);
			case 16:
				return rfZeroMarker != null;
			case 17:
				return rfOneMarker != null;
			case 18:
				return sourceImage != null;
			case 19:
				return CAVITY_EDEFAULT == null ? cavity != null : !CAVITY_EDEFAULT.equals(cavity);
			case 20:
				return CHARGE_EDEFAULT == null ? charge != null : !CHARGE_EDEFAULT.equals(charge);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the parent's text. Otherwise only the four strings are appended, and
		// the arrays, lists and references are left out.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", subTest: ");
		result.append(subTest);
		result.append(", cavity: ");
		result.append(cavity);
		result.append(", charge: ");
		result.append(charge);
		result.append(')');
		return result.toString();
	}

} // AreaBtStripImpl
