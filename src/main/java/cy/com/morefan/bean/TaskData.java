/*
 * Serializable so a task can travel in Intent extras between screens.
 */
package cy.com.morefan.bean;

import java.io.Serializable;

public class TaskData extends BaseData implements Serializable {
	public int id, position;
	public boolean isFav;
	public String storeId, title, imgUrl;
}
