// Stand-in for EMF transaction (org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl): an adapter factory
// editing domain whose transactions exclude each other across threads (one lock, re-entered by nested transactions)
// and whose listeners get the filtered notifications of each outermost read-write transaction at its commit.
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalCommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain implements InternalTransactionalEditingDomain {

	private final ReentrantLock lock = new ReentrantLock();
	private final List<ResourceSetListener> listeners = new CopyOnWriteArrayList<ResourceSetListener>();
	private final DomainAdapter domainAdapter = new DomainAdapter();
	private volatile Transaction activeTransaction;
	private String id;

	public TransactionalEditingDomainImpl(AdapterFactory adapterFactory, TransactionalCommandStack stack) {
		this(adapterFactory, stack, new ResourceSetImpl());
	}

	public TransactionalEditingDomainImpl(AdapterFactory adapterFactory, TransactionalCommandStack stack, ResourceSet resourceSet) {
		super(adapterFactory, stack, resourceSet);
		stack.setEditingDomain(this);
		resourceSet.eAdapters().add(domainAdapter);
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void addResourceSetListener(ResourceSetListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeResourceSetListener(ResourceSetListener listener) {
		listeners.remove(listener);
	}

	public Object runExclusive(Runnable read) throws InterruptedException {
		Transaction transaction = startTransaction(true, null);
		try {
			read.run();
		} finally {
			try {
				transaction.commit();
			} catch (RollbackException e) {
				// a read-only transaction has no pre-commit listeners
			}
		}
		// Always null in this stub, even when the runnable is a RunnableWithResult; EMF returns
		// that runnable's result when the transaction did not roll back, and null only otherwise.
		return null;
	}

	public Transaction getActiveTransaction() {
		return activeTransaction;
	}

	public Transaction startTransaction(boolean readOnly, Map<?, ?> options) throws InterruptedException {
		TransactionImpl transaction = new TransactionImpl(this, readOnly, options);
		transaction.start();
		return transaction;
	}

	public Transaction activate(Transaction transaction) throws InterruptedException {
		lock.lockInterruptibly();
		Transaction parent = activeTransaction;
		activeTransaction = transaction;
		return parent;
	}

	public void deactivate(Transaction transaction, Transaction parent) {
		activeTransaction = parent;
		lock.unlock();
	}

	public void precommit(TransactionImpl transaction) throws RollbackException {
		for (ResourceSetListener listener : listeners) {
			if (listener.isPostcommitOnly())
				continue;
			List<Notification> notifications = filter(transaction.getNotifications(), listener.getFilter());
			if (!notifications.isEmpty()) {
				Command trigger = listener.transactionAboutToCommit(new ResourceSetChangeEvent(this, transaction, notifications));
				if (trigger != null && trigger.canExecute())
					trigger.execute();
			}
		}
	}

	public void postcommit(TransactionImpl transaction) {
		for (ResourceSetListener listener : listeners) {
			if (listener.isPrecommitOnly())
				continue;
			List<Notification> notifications = filter(transaction.getNotifications(), listener.getFilter());
			if (!notifications.isEmpty()) {
				try {
					listener.resourceSetChanged(new ResourceSetChangeEvent(this, transaction, notifications));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static List<Notification> filter(List<Notification> notifications, NotificationFilter filter) {
		List<Notification> result = new ArrayList<Notification>();
		for (Notification notification : new ArrayList<Notification>(notifications))
			if (filter == null || filter.matches(notification))
				result.add(notification);
		return result;
	}

	public void dispose() {
		listeners.clear();
		resourceSet.eAdapters().remove(domainAdapter);
		((TransactionalCommandStack) commandStack).dispose();
	}

	/** Marks the resource set as the one of this domain. */
	private final class DomainAdapter extends AdapterImpl {
		@Override
		public boolean isAdapterForType(Object type) {
			return type == TransactionalEditingDomain.class;
		}

		TransactionalEditingDomain getDomain() {
			return TransactionalEditingDomainImpl.this;
		}
	}

	/** Makes editing domains with a transactional command stack and finds the domain of a resource set. */
	public static class FactoryImpl implements TransactionalEditingDomain.Factory {

		public TransactionalEditingDomain createEditingDomain() {
			return new TransactionalEditingDomainImpl(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE),
					new TransactionalCommandStackImpl());
		}

		public TransactionalEditingDomain getEditingDomain(ResourceSet rset) {
			for (Object adapter : rset.eAdapters())
				if (adapter instanceof DomainAdapter)
					return ((DomainAdapter) adapter).getDomain();
			return null;
		}
	}
}
