package macro.external.presentation;

import java.util.Comparator;

import org.eclipse.core.commands.Category;

/**
 * Orders command categories for presentation: a part names the priority of
 * its categories, the lower one comes first.
 */
public abstract class AbstractCategoryPriorities implements Comparator<Category> {

	protected abstract int getPriority(Category category);

	@Override
	public int compare(Category first, Category second) {
		return Integer.compare(getPriority(first), getPriority(second));
	}
}
