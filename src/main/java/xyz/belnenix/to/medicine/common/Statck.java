/*
 * A generic last-in-first-out stack backed by an ArrayList whose last element is the top.
 */
package xyz.belnenix.to.medicine.common;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

public class Statck<E> {
	private List<E> pool = new ArrayList<E>();

	public void clear() {
		pool.clear();
	}

	public boolean isEmpty() {
		return pool.isEmpty();
	}

	public E getTopObjcet() {
		// Returns null on an empty stack, whereas pop throws EmptyStackException.
		return isEmpty() ? null : pool.get(pool.size() - 1);
	}

	public E pop() {
		if (isEmpty())
			throw new EmptyStackException();
		return pool.remove(pool.size() - 1);
	}

	public void push(E e) {
		pool.add(e);
	}

	public int getStatckSize() {
		return isEmpty() ? 0 : pool.size();
	}

}
