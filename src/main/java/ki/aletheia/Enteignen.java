package ki.aletheia;

/**
 * Flips the opposing stone s without turning it.
 */
class Enteignen extends Aneignen {

	public Enteignen(int s, int x, int y) {
		super(s,x,y,Aletheia.flip(s));
	}
	
}
