/*
 * Holds an integer pair used as a map key; equals and hashCode compare by value, so two Pos with
 * the same i and j find the same entry.
 */
package basis;

import java.io.Serializable;

/**
 * Axiale Koordinate eines Feldes; Schlüssel der Feld-Maps.
 */
public class Pos implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int i;
	public int j;

	public Pos(int i, int j)
	{
		this.i = i;
		this.j = j;
	}

	public Pos copy()
	{
		return new Pos(i, j);
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof Pos))
			return false;
		Pos p = (Pos) o;
		return i == p.i && j == p.j;
	}

	@Override
	public int hashCode()
	{
		// Different pairs can share a hash, for example (0,31) and (1,0) both give 31; equals
		// still tells them apart.
		return 31*i+j;
	}
}
