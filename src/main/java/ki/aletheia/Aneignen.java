package ki.aletheia;

/**
 * Turns the opposing stone s into rot, an orientation of its flipped stone; str reads "x yS" followed
 * by rot.
 */
class Aneignen extends Zug {

	private int x;
	private int y;
	private int s;
	private int rot;
	
	public Aneignen(int s, int x, int y, int rot) {
		this.x = x;
		this.y = y;
		this.s = s;
		this.rot = rot;
		str = x+" "+y+"S"+rot;
	}

	@Override
	public void doZug(Brett brett) {
		brett.get(x,y).s = rot;
	}

	@Override
	public void undoZug(Brett brett) {
		brett.get(x,y).s = s;
	}

}
