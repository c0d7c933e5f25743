// Stand-in for EMF transaction (org.eclipse.emf.transaction.NotificationFilter): selects notifications by event type,
// feature or notifier; filters combine with and/or.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.notify.Notification;

public abstract class NotificationFilter {

	/** Every notification that is no touch. */
	public static final NotificationFilter NOT_TOUCH = new NotificationFilter() {
		@Override
		public boolean matches(Notification notification) {
			return !notification.isTouch();
		}
	};

	public abstract boolean matches(Notification notification);

	public static NotificationFilter createEventTypeFilter(final int eventType) {
		return new NotificationFilter() {
			@Override
			public boolean matches(Notification notification) {
				return notification.getEventType() == eventType;
			}
		};
	}

	/** Notifications of the feature with the given ID of a notifier of the given class. */
	public static NotificationFilter createFeatureFilter(final Class<?> ownerClass, final int featureId) {
		return new NotificationFilter() {
			@Override
			public boolean matches(Notification notification) {
				return ownerClass.isInstance(notification.getNotifier()) && notification.getFeatureID(ownerClass) == featureId;
			}
		};
	}

	public static NotificationFilter createNotifierFilter(final Object notifier) {
		return new NotificationFilter() {
			@Override
			public boolean matches(Notification notification) {
				return notification.getNotifier() == notifier;
			}
		};
	}

	public NotificationFilter and(final NotificationFilter other) {
		return new NotificationFilter() {
			@Override
			public boolean matches(Notification notification) {
				return NotificationFilter.this.matches(notification) && other.matches(notification);
			}
		};
	}

	public NotificationFilter or(final NotificationFilter other) {
		return new NotificationFilter() {
			@Override
			public boolean matches(Notification notification) {
				return NotificationFilter.this.matches(notification) || other.matches(notification);
			}
		};
	}
}
