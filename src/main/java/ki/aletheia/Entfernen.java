package ki.aletheia;

/**
 * Takes a stone off its field without putting it into the inventory; str reads "x yN".
 */
class Entfernen extends Zug {

	private int x;
	private int y;
	private int s;
	
	public Entfernen(int s, int x, int y) {
		this.x = x;
		this.y = y;
		this.s = s;
		str = x+" "+y+"N";
	}

	@Override
	public void doZug(Brett brett) {
		brett.get(x,y).s = -1;
	}

	@Override
	public void undoZug(Brett brett) {
		brett.get(x,y).s = s;
	}

}
