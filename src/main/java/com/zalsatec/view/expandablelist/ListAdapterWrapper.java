/*
 * Forwards every ListAdapter call, including observer registration, to the adapter given to the
 * constructor, so subclasses override only the calls they change.
 */
package com.zalsatec.view.expandablelist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * A BaseAdapter based WrapperListAdapter implementation which simply delegates all calls to the wrapped adapter and
 * returns it from getWrappedAdapter().
 */
public abstract class ListAdapterWrapper extends BaseAdapter implements WrapperListAdapter {

	/**
	 * Set once by the constructor and used by every method; a null argument makes each delegating
	 * call throw a NullPointerException.
	 */
	protected ListAdapter wrappedAdapter;

	public ListAdapterWrapper(ListAdapter wrapped) {
		this.wrappedAdapter = wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return this.wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return this.wrappedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return this.wrappedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return this.wrappedAdapter.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return this.wrappedAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.wrappedAdapter.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return this.wrappedAdapter.getViewTypeCount();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return this.wrappedAdapter;
	}

	@Override
	public boolean hasStableIds() {
		return this.wrappedAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return this.wrappedAdapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return this.wrappedAdapter.isEnabled(position);
	}

	/**
	 * Observers go to the wrapped adapter, not to the wrapper's own BaseAdapter observable, so
	 * change notifications reach the list only when the wrapped adapter sends them;
	 * notifyDataSetChanged called on the wrapper itself has no observers to reach.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		this.wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		this.wrappedAdapter.unregisterDataSetObserver(observer);
	}
}
