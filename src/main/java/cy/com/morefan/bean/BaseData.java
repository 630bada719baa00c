/*
 * Common supertype so UserService can return task and prentice arrays alike.
 */
package cy.com.morefan.bean;

public class BaseData {
}
