package com.obnozo.labimage.core.uadm.db.external;

import com.obnozo.labimage.core.uadm.db.a.c;

public class LICustomHibernateResourceFactory extends c {

	public static final String PROTOCOLL_NAME = "";

}
