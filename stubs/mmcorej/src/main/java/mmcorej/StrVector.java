/* Stand-in for Micro-Manager's MMCoreJ (mmcorej), whose native core no registry serves: only what the project calls. */
package mmcorej;

import java.util.ArrayList;
import java.util.Collection;

/** A list of strings as the core hands it out. */
public class StrVector {

	private final ArrayList<String> values;

	StrVector(Collection<String> values) {
		this.values = new ArrayList<String>(values);
	}

	public long size() {
		return values.size();
	}

	public String get(int i) {
		return values.get(i);
	}
}
