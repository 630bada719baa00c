/*
 * One shared instance of the login state, read and written directly by screens.
 */
package cy.com.morefan.bean;

public class UserData {
	private static UserData userData = new UserData();
	public String loginCode;
	public boolean isLogin;
	public int favCount;

	public static UserData getUserData() {
		return userData;
	}
}
