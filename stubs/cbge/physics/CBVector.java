/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge.physics;

/**
 * An immutable vector: every operation returns a new one.
 */
public class CBVector {

	private final double[] v;

	public CBVector(double... v) {
		this.v = v.clone();
	}

	public double get(int i) {
		return v[i];
	}

	public int getInt(int i) {
		return (int) Math.round(v[i]);
	}

	public CBVector add(CBVector o) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = v[i] + o.v[i];
		return new CBVector(r);
	}

	public CBVector sub(CBVector o) {
		return add(o.scale(-1));
	}

	public CBVector scale(double f) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++)
			r[i] = v[i] * f;
		return new CBVector(r);
	}
}
