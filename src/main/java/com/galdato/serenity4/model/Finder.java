package com.galdato.serenity4.model;

import java.util.List;

/**
 * Finds items inside {@link List} by ID.
 * Available searches for:
 *  position by ID
 *  entity by ID
 *  position by entity (entity.ID)
 *  entity by entity (entity.ID)
 */
public class Finder<T>
{
	List<T> list;

	public static <T> Finder with(List<T> list)
	{
		return new Finder<>(list);
	}

	/**
	 * Keeps scanning after a match, so with duplicate IDs the last index wins. Returns -1 for a
	 * null list or no match. Items that are not Identifiable are skipped.
	 */
	public int findPosition(int id)
	{
		int result = -1;

		if (list != null)
			for (int i = 0; i<list.size(); i++)
				if (list.get(i) instanceof Identifiable && ((Identifiable)list.get(i)).getId() == id) result = i;

		return result;
	}

	public Finder(List<T> list)
	{
		this.list = list;
	}

	public Identifiable getFromList(int id)
	{
		if (list != null)
		{
			// Returns the first match, unlike findPosition, which returns the last. Null if
			// nothing matches.
			for (T t : list)
			{
				if (t instanceof Identifiable && ((Identifiable) t).getId() == id)
				{
					return ((Identifiable) t);
				}
			}
		}
		return null;
	}

	public int findPosition(Identifiable item)
	{
		// item must not be null.
		return findPosition(item.getId());
	}

	public Identifiable getFromList(Identifiable item)
	{
		if (list != null)
		{
			for (T t : list)
			{
				if (t instanceof Identifiable && ((Identifiable) t).getId() == item.getId())
				{
					return ((Identifiable) t);
				}
			}
		}
		return null;
	}
}
