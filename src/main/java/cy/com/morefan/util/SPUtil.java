/*
 * Writes one boolean or int to a named private SharedPreferences file; commit writes to disk
 * before returning.
 */
package cy.com.morefan.util;

import android.content.Context;

public class SPUtil {
	public static void saveBooleanToSpByName(Context context, String spName, String key, boolean value) {
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static void saveIntToSpByName(Context context, String spName, String key, int value) {
		context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
