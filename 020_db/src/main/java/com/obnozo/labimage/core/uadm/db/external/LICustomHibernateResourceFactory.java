/*
 * Subclass of UADMResourceFactory whose only addition is a public protocol-name constant.
 */
package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.a.UADMResourceFactory;

public class LICustomHibernateResourceFactory extends UADMResourceFactory {

	public static final String PROTOCOLL_NAME = "";

}
