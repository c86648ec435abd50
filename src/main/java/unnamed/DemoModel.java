/*
 * Chat SDK model that always reports debug mode, uses the package name as process name, and whose
 * closeDB does nothing.
 */
package unnamed;

import android.content.Context;

import com.nordavel.yuenr.message.DefaultHXSDKModel;

public class DemoModel extends DefaultHXSDKModel {

	public DemoModel(Context context) {
		super(context);
	}

	@Override
	public boolean isDebugMode() {
		return true;
	}

	public void closeDB() {
	}

	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}

}
