package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.SessionInfo;

/**
 * This class provides static access to the session of the logged in user: the user name, the
 * schema (user database) and the time stamp of the last user activity. The login sets them.
 */
public class LIHelperUadm extends SessionInfo {

	public static String getUser() {
		return getSystemProperty();
	}

	public static void setUser(String user) {
		setSystemProperty(user);
	}

	public static String getSchema() {
		return getHostName();
	}

	public static void setSchema(String schema) {
		setHostName(schema);
	}

	public static long getUserStamp() {
		return getTimestamp();
	}

	public static void setUserStamp(long stamp) {
		setTimestamp(stamp);
	}
}
