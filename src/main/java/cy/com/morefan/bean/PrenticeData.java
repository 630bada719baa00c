/*
 * A prentice row; UserService fills the public fields from same-named JSON keys.
 */
package cy.com.morefan.bean;

public class PrenticeData extends BaseData {
	public int id, contribution;
	public String name, time;

	@Override
	public String toString() {
		return name + "  " + time + "  贡献:" + contribution;
	}
}
