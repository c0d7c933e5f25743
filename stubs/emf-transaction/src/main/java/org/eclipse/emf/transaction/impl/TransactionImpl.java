// Stand-in for EMF transaction (org.eclipse.emf.transaction.impl.TransactionImpl): a transaction of an editing domain.
// A read-write one records the changes of the resource set (an EMF change recorder) from start to end, for rollback and
// undo; the outermost one (or one nested in a read-only one) also collects the notifications for the listeners.
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionImpl implements Transaction {

	private final InternalTransactionalEditingDomain domain;
	private final boolean readOnly;
	private final Map<Object, Object> options;
	private final List<Notification> notifications = new ArrayList<Notification>();
	private Transaction parent;
	private ChangeRecorder recorder;
	private ChangeDescription change;
	private boolean active;
	private boolean root;

	public TransactionImpl(TransactionalEditingDomain domain, boolean readOnly, Map<?, ?> options) {
		this.domain = (InternalTransactionalEditingDomain) domain;
		this.readOnly = readOnly;
		this.options = options == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<Object, Object>(options));
	}

	/** Opens the transaction once no other thread has one open on the domain. */
	public void start() throws InterruptedException {
		parent = domain.activate(this);
		active = true;
		root = !readOnly && (parent == null || ((TransactionImpl) parent).isReadOnly());
		if (!readOnly)
			recorder = new Recorder(domain.getResourceSet());
	}

	public Map<?, ?> getOptions() {
		return options;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** The notifications of the changes so far (of an outermost transaction). */
	public List<Notification> getNotifications() {
		return notifications;
	}

	public ChangeDescription getChangeDescription() {
		return change;
	}

	public void commit() throws RollbackException {
		if (!active)
			return;
		if (root) {
			try {
				domain.precommit(this);
			} catch (RollbackException e) {
				rollback();
				throw e;
			}
		}
		close();
		if (root)
			domain.postcommit(this);
	}

	public void rollback() {
		if (!active)
			return;
		endRecording();
		if (change != null)
			change.apply();
		change = null;
		notifications.clear();
		active = false;
		domain.deactivate(this, parent);
	}

	private void close() {
		endRecording();
		active = false;
		domain.deactivate(this, parent);
	}

	private void endRecording() {
		if (recorder != null) {
			change = recorder.endRecording();
			recorder.dispose();
			recorder = null;
		}
	}

	/** Records the changes; the outermost transaction also keeps their notifications. */
	private final class Recorder extends ChangeRecorder {
		Recorder(ResourceSet resourceSet) {
			super(resourceSet);
		}

		@Override
		public void notifyChanged(Notification notification) {
			if (root && isRecording())
				notifications.add(notification);
			super.notifyChanged(notification);
		}
	}
}
