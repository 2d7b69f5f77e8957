/*
 * A Vector that tells an optional listener about changes made through add, addAll and remove(int),
 * passing the operation name and its result. Only these three overrides send notifications.
 */
package com.galvafen.gamedata.utils;

import java.util.Collection;
import java.util.Vector;

public class PreserveVector<E> extends Vector<E> {

	/**
	 * When null, no notifications are sent; it is set and cleared by the two methods below.
	 */
	private DataChangeListener dataChangeListener;

	/**
	 * The listener runs inside the synchronized method and so holds this vector's lock. For add
	 * and addAll it receives the boolean result; for remove it receives the removed element.
	 */
	@Override
	public synchronized boolean add(E object) {
		boolean added = super.add(object);
		if(dataChangeListener != null){
			dataChangeListener.onDataChange("add", added);
		}
		return added;
	}

	@Override
	public synchronized boolean addAll(Collection<? extends E> collection) {
		boolean added = super.addAll(collection);
		if(dataChangeListener != null){
			dataChangeListener.onDataChange("addAll", added);
		}
		return added;
	}
	@Override
	public synchronized E remove(int index) {
		E removed = super.remove(index);
		if(dataChangeListener != null){
			dataChangeListener.onDataChange("remove", removed);
		}
		return removed;
	}
	
	public void removeDatachangeListener(){
		this.dataChangeListener = null;
	}
	
	public void setDataChangeListener(DataChangeListener dataChangeListener){
		this.dataChangeListener = dataChangeListener;
	}
	
	public interface DataChangeListener{
		void onDataChange(String role,Object obj);
	}
}
