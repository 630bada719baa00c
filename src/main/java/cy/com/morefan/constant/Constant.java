/*
 * BASE_URL ends in a slash because UserService appends the action name directly.
 */
package cy.com.morefan.constant;

public class Constant {
	public static final String BASE_URL = "http://localhost:8686/";
	public static final String IMAGE_PATH_STORE = "store";
}
