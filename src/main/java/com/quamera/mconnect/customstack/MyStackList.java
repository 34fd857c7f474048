/*
 * ArrayList used as a last-in-first-out stack, pushing and popping at the list's end.
 */
package com.quamera.mconnect.customstack;

import java.util.ArrayList;

public class MyStackList<E> extends ArrayList<E>
{
	private static final long	serialVersionUID	= 1L;

	public E pop()
	{
		E obj;

		// An empty stack yields null rather than throwing.
		if (this.size() == 0)
		{
			obj = null;
		}
		else
		{
			obj = this.get(this.size() - 1);
			this.remove(this.size() - 1);
		}

		return obj;
	}

	public void push(E item)
	{
		this.add(item);
	}

}
