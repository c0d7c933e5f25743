/* Stand-in for Micro-Manager's MMCoreJ (mmcorej), whose native core no registry serves: only what the project calls. */
package mmcorej;

import java.util.ArrayList;

/** A list of strings as the core hands it out. */
public class StrVector {

	private final ArrayList<String> values = new ArrayList<String>();

	public long size() {
		return values.size();
	}

	public String get(int i) {
		return values.get(i);
	}

	public void add(String value) {
		values.add(value);
	}
}
